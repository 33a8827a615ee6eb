// Stand-in for the shop backend: small JSON helpers (Gson tree model) shared by the handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

final class Json {
    private Json() {
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String s(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                BigDecimal bd = p.getAsBigDecimal();
                return bd.scale() <= 0 || bd.stripTrailingZeros().scale() <= 0
                        ? bd.stripTrailingZeros().toPlainString() : bd.toPlainString();
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    /** Trimmed string, "" when missing. */
    static String t(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? "" : v.trim();
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        if (empty(v)) {
            return 0;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    static JsonObject o(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        if (o == null) {
            return new JsonArray();
        }
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            return new JsonArray();
        }
        return e.getAsJsonArray();
    }

    /** The array stored under k, created when missing. */
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray arr = new JsonArray();
            o.add(k, arr);
            return arr;
        }
        return e.getAsJsonArray();
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x != null && !x.isJsonNull()) {
                    out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                }
            }
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    static List<JsonObject> objs(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        if (arr == null) {
            return out;
        }
        for (JsonElement e : arr) {
            if (e != null && e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Iterable) {
            JsonArray arr = new JsonArray();
            for (Object x : (Iterable<?>) v) {
                arr.add(el(x));
            }
            return arr;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            if (kv[n + 1] != null) {
                o.add((String) kv[n], el(kv[n + 1]));
            }
        }
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) {
            o.remove(k);
        } else {
            o.add(k, el(v));
        }
    }

    /** Copies the listed keys from src (when present). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        if (src == null) {
            return o;
        }
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && !e.isJsonNull()) {
                o.add(k, e.deepCopy());
            }
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : items) {
            arr.add(e);
        }
        return arr;
    }

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Pages a list by the request's page {pageNum, pageSize}: {page:{...}, list:[...]} . */
    static JsonObject page(JsonObject req, List<? extends JsonElement> all) {
        JsonObject p = o(req, "page");
        int num = Math.max(1, p == null ? 1 : Math.max(1, i(p, "pageNum")));
        int size = p == null ? 10 : i(p, "pageSize");
        if (size <= 0) {
            size = 10;
        }
        int from = Math.min(all.size(), (num - 1) * size);
        int to = Math.min(all.size(), from + size);
        boolean next = to < all.size();
        JsonObject page = obj("pageNum", num, "pageSize", size, "total", all.size(),
                "hasNextPage", next, "nextPage", next ? num + 1 : num);
        return obj("page", page, "list", array(all.subList(from, to)));
    }

    /** The request's "model" object (paged requests), or the request itself. */
    static JsonObject model(JsonObject req) {
        JsonObject m = o(req, "model");
        return m != null ? m : new JsonObject();
    }
}
