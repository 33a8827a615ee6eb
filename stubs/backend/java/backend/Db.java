// Stand-in for the shop backend: the in-memory state (loaded from /backend/seed.json, OSS uploads included) and helpers tests can use.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.IMStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every record is a JsonObject whose keys are the app's JSON field names (plus a few internal ones).
 * Collections are keyed by record id. Lock on this object when reading it from another thread.
 */
public final class Db {
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Shops and dealers (shopType SMALL_B / DEALER). */
    public final Map<String, JsonObject> shops = new LinkedHashMap<>();
    /** Categories {id, name, parentId, idPath}. */
    public final Map<String, JsonObject> categories = new LinkedHashMap<>();
    /** Goods with skuList (approved goods; status UP/DOWN/DELETE). */
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Goods audit records {id, shopId, goodsId, auditStatus TO_AUDIT/REJECT/PASS, rejectReason, createTime, content}. */
    public final Map<String, JsonObject> audits = new LinkedHashMap<>();
    /** Freight templates {id, shopId, name, type PREPAYMENT/POSTAGE, firstCharge, renewCharge}. */
    public final Map<String, JsonObject> templates = new LinkedHashMap<>();
    public final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    /** Favourites {id, userId, favoriteType GOODS/SHOP/DEALER, businessId, favoriteTime}. */
    public final Map<String, JsonObject> favorites = new LinkedHashMap<>();
    /** Cart lines {id, userId, shopId, goodsId, skuId, num, goodsSpec}. */
    public final Map<String, JsonObject> carts = new LinkedHashMap<>();
    /** Orders with their lines under "products". */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final Map<String, JsonObject> afterSales = new LinkedHashMap<>();
    public final Map<String, JsonObject> comments = new LinkedHashMap<>();
    public final Map<String, JsonObject> notices = new LinkedHashMap<>();
    /** Bank cards (CardInfoResponse fields). */
    public final Map<String, JsonObject> cards = new LinkedHashMap<>();
    /** Wallet flows {id, userId, addTime, type IN/OUT, businessType, businessId, businessDesc, money}. */
    public final Map<String, JsonObject> flows = new LinkedHashMap<>();
    public final Map<String, JsonObject> withdrawals = new LinkedHashMap<>();
    /** IM groups owned by shops {groupId, businessId, businessType, ownerAccount, type, name, introduction, notification, faceUrl}. */
    public final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Default attributes per category id: [{attrName, attrValues[]}]. */
    public final Map<String, JsonArray> attributes = new LinkedHashMap<>();
    public final List<JsonObject> hotKeywords = new ArrayList<>();
    public final JsonArray expressCompanies = new JsonArray();
    public JsonObject appVersion = new JsonObject();
    public JsonObject customAttribute = new JsonObject();
    /** The app's OSS settings (pref oss_config, AliyunOssResponse fields); the endpoint is BackendServer.baseUrl(). */
    public JsonObject ossConfig = new JsonObject();
    /** Objects uploaded to the OSS stand-in: "bucket/key" → bytes. */
    public final Map<String, byte[]> ossObjects = new LinkedHashMap<>();

    /** token → user id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** phone → last SMS code sent. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** pay code → order ids it pays. */
    public final Map<String, List<String>> payCodes = new LinkedHashMap<>();
    /** user id → number of notices seen by the last notice/pull. */
    final Map<String, Integer> noticePulled = new LinkedHashMap<>();

    String baseUrl = "";
    private long seq = 100000;
    private final SecureRandom random = new SecureRandom();

    static Db seeded() {
        Db db = new Db();
        db.load();
        return db;
    }

    private void load() {
        JsonObject seed;
        try (InputStream in = Db.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend/seed.json not on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        fill(users, seed, "users");
        fill(shops, seed, "shops");
        fill(categories, seed, "categories");
        fill(goods, seed, "goods");
        fill(audits, seed, "audits");
        fill(templates, seed, "templates");
        fill(addresses, seed, "addresses");
        fill(favorites, seed, "favorites");
        fill(carts, seed, "carts");
        fill(orders, seed, "orders");
        fill(afterSales, seed, "afterSales");
        fill(comments, seed, "comments");
        fill(notices, seed, "notices");
        fill(cards, seed, "cards");
        fill(flows, seed, "flows");
        JsonObject attrs = Json.o(seed, "attributes");
        if (attrs != null) {
            for (String k : attrs.keySet()) {
                attributes.put(k, attrs.getAsJsonArray(k));
            }
        }
        hotKeywords.addAll(Json.objs(Json.a(seed, "hotKeywords")));
        expressCompanies.addAll(Json.a(seed, "expressCompanies"));
        if (Json.o(seed, "appVersion") != null) {
            appVersion = Json.o(seed, "appVersion");
        }
        if (Json.o(seed, "customAttribute") != null) {
            customAttribute = Json.o(seed, "customAttribute");
        }
        if (Json.o(seed, "ossConfig") != null) {
            ossConfig = Json.o(seed, "ossConfig");
        }

        IMStore.get().reset();
        for (JsonObject u : users.values()) {
            imPut(u);
        }
    }

    private static void fill(Map<String, JsonObject> map, JsonObject seed, String key) {
        for (JsonObject o : Json.objs(Json.a(seed, key))) {
            map.put(Json.s(o, "id"), o);
        }
    }

    void imPut(JsonObject u) {
        IMStore.get().putUser(Json.s(u, "id"), Json.s(u, "nickname", ""), Json.s(u, "headerImage", ""));
    }

    // ---- ids, time, codes ----

    synchronized String newId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomToken() {
        StringBuilder sb = new StringBuilder();
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int k = 0; k < 32; k++) {
            sb.append(abc.charAt(random.nextInt(abc.length())));
        }
        return sb.toString();
    }

    // ---- accessors for tests ----

    /** The code sendSms last sent to this phone (null if none). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A valid token for this user (the current one, or a new one). Null for an unknown user. */
    public synchronized String tokenOf(String userId) {
        if (!users.containsKey(userId)) {
            return null;
        }
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(userId)) {
                return e.getKey();
            }
        }
        return issueToken(users.get(userId));
    }

    public synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    public synchronized JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(Json.s(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Platform audit stand-in: passes a goods audit, creating or updating the goods. Returns the goods id. */
    public synchronized String approveAudit(String auditId) {
        JsonObject a = audits.get(auditId);
        if (a == null) {
            return null;
        }
        JsonObject content = Json.o(a, "content").deepCopy();
        String goodsId = Json.s(a, "goodsId");
        JsonObject old = goodsId == null ? null : goods.get(goodsId);
        if (old == null) {
            goodsId = newId();
            content.addProperty("status", "UP");
            content.addProperty("saleNumber", 0);
            content.addProperty("createTime", now());
        } else {
            content.addProperty("status", Json.s(old, "status", "UP"));
            content.addProperty("saleNumber", Json.i(old, "saleNumber"));
            content.addProperty("createTime", Json.s(old, "createTime", now()));
            if (old.has("boundUsers")) {
                content.add("boundUsers", old.get("boundUsers"));
            }
        }
        content.addProperty("id", goodsId);
        for (JsonObject sku : Json.objs(Json.a(content, "skuList"))) {
            if (Json.empty(Json.s(sku, "id"))) {
                sku.addProperty("id", newId());
            }
            sku.addProperty("goodsId", goodsId);
        }
        goods.put(goodsId, content);
        audits.remove(auditId);
        JsonObject shop = shops.get(Json.s(content, "shopId"));
        if (shop != null) {
            addNotice(Json.s(shop, "userId"), "DEFAULT", "商品审核通过", "您的商品《" + Json.s(content, "title") + "》已审核通过",
                    "GOODS_PASS", null);
        }
        return goodsId;
    }

    // ---- users ----

    JsonObject userByToken(String token) {
        if (Json.empty(token)) {
            return null;
        }
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String issueToken(JsonObject user) {
        String token = randomToken();
        tokens.put(token, Json.s(user, "id"));
        return token;
    }

    JsonObject createUser(String phone) {
        String id = newId();
        JsonObject u = Json.obj("id", id, "mobile", phone, "userType", "NORMAL",
                "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "headerImage", "",
                "introduction", "", "createTime", now());
        users.put(id, u);
        imPut(u);
        return u;
    }

    // ---- notices ----

    JsonObject addNotice(String userId, String type, String title, String content, String businessType, JsonObject customParam) {
        if (userId == null) {
            return null;
        }
        String id = newId();
        JsonObject n = Json.obj("id", id, "userId", userId, "type", type, "title", title, "content", content,
                "createTime", now(), "image", "", "readStatus", "FALSE", "redirectUrl", "");
        if (businessType != null) {
            n.add("customMetaData", Json.obj("businessType", businessType, "actionTypeDesc", title,
                    "customParam", customParam == null ? new JsonObject() : customParam));
        }
        notices.put(id, n);
        return n;
    }

    // ---- shared views ----

    JsonObject category(String id) {
        return id == null ? null : categories.get(id);
    }

    static double minPrice(JsonObject g) {
        double min = -1;
        for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
            double p = Json.d(sku, "price");
            if (min < 0 || p < min) {
                min = p;
            }
        }
        return min < 0 ? 0 : min;
    }

    static double maxPrice(JsonObject g) {
        double max = 0;
        for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
            max = Math.max(max, Json.d(sku, "price"));
        }
        return max;
    }

    static int totalStock(JsonObject g) {
        int n = 0;
        for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
            n += Json.i(sku, "stock");
        }
        return n;
    }

    JsonObject sku(String skuId) {
        if (skuId == null) {
            return null;
        }
        for (JsonObject g : goods.values()) {
            for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
                if (skuId.equals(Json.s(sku, "id"))) {
                    return sku;
                }
            }
        }
        return null;
    }

    JsonObject goodsOfSku(String skuId) {
        if (skuId == null) {
            return null;
        }
        for (JsonObject g : goods.values()) {
            for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
                if (skuId.equals(Json.s(sku, "id"))) {
                    return g;
                }
            }
        }
        return null;
    }

    /** GoodsInfo list item. */
    JsonObject goodsInfo(JsonObject g) {
        double min = minPrice(g);
        return Json.obj("id", Json.s(g, "id"), "shopId", Json.s(g, "shopId"), "title", Json.s(g, "title"),
                "subTitle", Json.s(g, "subTitle"), "goodsTypeCode", Json.s(g, "goodsTypeCode"),
                "minSellingPrice", min, "maxSellingPrice", maxPrice(g), "smallImage", Json.s(g, "smallImage", ""),
                "saleNumber", Json.i(g, "saleNumber"), "price", min);
    }

    int favoriteCount(String type, String businessId) {
        int n = 0;
        for (JsonObject f : favorites.values()) {
            if (type.equalsIgnoreCase(Json.s(f, "favoriteType")) && businessId.equals(Json.s(f, "businessId"))) {
                n++;
            }
        }
        return n;
    }

    JsonObject favoriteOf(String userId, String type, String businessId) {
        if (userId == null || businessId == null) {
            return null;
        }
        for (JsonObject f : favorites.values()) {
            if (userId.equals(Json.s(f, "userId")) && type.equalsIgnoreCase(Json.s(f, "favoriteType"))
                    && businessId.equals(Json.s(f, "businessId"))) {
                        return f;
                    }
        }
        return null;
    }

    int fans(JsonObject shop) {
        String type = "DEALER".equals(Json.s(shop, "shopType")) ? "DEALER" : "SHOP";
        return Json.i(shop, "fans") + favoriteCount(type, Json.s(shop, "id"));
    }

    int shopSales(JsonObject shop) {
        int n = 0;
        for (JsonObject g : goods.values()) {
            if (Json.s(shop, "id").equals(Json.s(g, "shopId"))) {
                n += Json.i(g, "saleNumber");
            }
        }
        return n;
    }

    /** Goods anyone may see in lists: up, not private. */
    static boolean listed(JsonObject g) {
        return "UP".equals(Json.s(g, "status")) && !"PRI".equals(Json.s(g, "goodsTypeCode"));
    }

    List<JsonObject> shopGoods(String shopId, int max) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (shopId.equals(Json.s(g, "shopId")) && listed(g)) {
                all.add(g);
            }
        }
        all.sort((a, b) -> Json.i(b, "isTop") != Json.i(a, "isTop") ? Json.i(b, "isTop") - Json.i(a, "isTop")
                : Json.i(b, "saleNumber") - Json.i(a, "saleNumber"));
        for (JsonObject g : all) {
            if (out.size() >= max) {
                break;
            }
            out.add(g);
        }
        return out;
    }

    /** ShopInfo for a shop or dealer as seen by viewerId (may be null). */
    JsonObject shopInfo(JsonObject shop, String viewerId) {
        boolean dealer = "DEALER".equals(Json.s(shop, "shopType"));
        String id = Json.s(shop, "id");
        JsonObject fav = favoriteOf(viewerId, dealer ? "DEALER" : "SHOP", id);
        JsonArray shopGoods = new JsonArray();
        for (JsonObject g : shopGoods(id, 3)) {
            shopGoods.add(goodsInfo(g));
        }
        JsonObject o = Json.obj("id", id, "userId", Json.s(shop, "userId"), "shopType", Json.s(shop, "shopType"),
                "shopName", Json.s(shop, "shopName"), "shopIcon", Json.s(shop, "shopIcon", ""),
                "backgroundIcon", Json.s(shop, "backgroundIcon", ""), "shopLevel", Json.i(shop, "shopLevel"),
                "returnRate", Json.d(shop, "returnRate"), "fans", fans(shop), "area", Json.s(shop, "area", ""),
                "address", Json.s(shop, "address", ""), "lastLoginTimeDesc", Json.s(shop, "lastLoginTimeDesc", ""),
                "isFavorite", Json.obj("favorite", fav != null, "id", fav == null ? null : Json.s(fav, "id")),
                "shopGoods", shopGoods);
        if (dealer) {
            o.addProperty("dealerName", Json.s(shop, "shopName"));
            o.addProperty("dealerIcon", Json.s(shop, "shopIcon", ""));
            o.addProperty("dealerLevel", Json.i(shop, "shopLevel"));
        }
        return o;
    }

    JsonObject userOfShop(String shopId) {
        JsonObject shop = shops.get(shopId);
        return shop == null ? null : users.get(Json.s(shop, "userId"));
    }

}
