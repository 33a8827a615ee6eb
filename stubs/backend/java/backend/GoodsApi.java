// Stand-in for the shop backend: categories, goods search and detail, merchant goods and audits, freight, comments.
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class GoodsApi {
    private GoodsApi() {
    }

    static void register(BackendServer s) {
        s.open("/app/goods/category/V1.0/tree", GoodsApi::categoryTree);
        s.open("/app/goods/V1.0/pageQuery", GoodsApi::pageQuery);
        s.open("/app/goods/V1.0/shopHomePage", GoodsApi::shopHomePage);
        s.open("/app/goods/V1.1/detail", GoodsApi::detail);
        s.route("/app/goods/attribute/V1.0/queryByCategory", GoodsApi::attributes);
        s.route("/app/goods/bindUser", GoodsApi::bindUser);
        s.open("/app/label/hotKeyword/V1.0/list", GoodsApi::hotKeywords);

        s.route("/app/goods/manage/V1.0/auditPage", GoodsApi::auditPage);
        s.route("/app/goods/manage/V1.0/page", GoodsApi::managePage);
        s.route("/app/goods/manage/V1.0/detail", GoodsApi::manageDetail);
        s.route("/app/goods/manage/V1.0/AuditDetail", GoodsApi::auditDetail);
        s.route("/app/goods/manage/V1.0/submitSave", GoodsApi::submitSave);
        s.route("/app/goods/manage/V1.0/del", GoodsApi::del);
        s.route("/app/goods/manage/V1.0/auditDel", GoodsApi::auditDel);
        s.route("/app/goods/manage/V1.0/top", GoodsApi::top);
        s.route("/app/goods/manage/V1.0/upAndDown", GoodsApi::upAndDown);

        s.route("/app/freight/V1.0/templatePage", GoodsApi::templatePage);
        s.open("/app/freight/V2.0/calFreight", GoodsApi::calFreight);

        s.open("/app/comment/productComment/V1.0/productCommentScoreCount", GoodsApi::scoreCount);
        s.open("/app/comment/productComment/V1.0/listByScore", GoodsApi::listByScore);
    }

    // ---- categories ----

    private static JsonElement categoryTree(Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonObject top : c.db.categories.values()) {
            if (!Json.empty(Json.s(top, "parentId"))) {
                continue;
            }
            JsonArray children = new JsonArray();
            for (JsonObject ch : c.db.categories.values()) {
                if (Json.s(top, "id").equals(Json.s(ch, "parentId"))) {
                    children.add(Json.obj("id", Json.s(ch, "id"), "name", Json.s(ch, "name"), "idPath", Json.s(ch, "idPath")));
                }
            }
            out.add(Json.obj("id", Json.s(top, "id"), "name", Json.s(top, "name"), "idPath", Json.s(top, "idPath"),
                    "children", children));
        }
        return out;
    }

    private static boolean inCategory(Db db, JsonObject g, String q) {
        if (Json.empty(q)) {
            return true;
        }
        JsonObject cat = db.category(Json.s(g, "categoryId"));
        if (q.equals(Json.s(g, "categoryId"))) {
            return true;
        }
        return cat != null && Json.s(cat, "idPath", "").startsWith(q);
    }

    // ---- search and detail ----

    static boolean ownsGoods(Ctx c, JsonObject g) {
        JsonObject shop = c.db.shops.get(Json.s(g, "shopId"));
        return c.user != null && shop != null && c.uid().equals(Json.s(shop, "userId"));
    }

    static boolean boundTo(JsonObject g, String uid) {
        return uid != null && Json.strs(g, "boundUsers").contains(uid);
    }

    private static JsonElement pageQuery(Ctx c) {
        JsonObject m = Json.model(c.m());
        String kw = Json.t(m, "searchKeyword");
        String type = Json.t(m, "goodsTypeCode");
        String shopId = Json.t(m, "shopId");
        String cat = Json.t(m, "categoryId");
        JsonObject sort = Json.o(m, "sort");
        String key = Json.t(sort, "key");
        boolean asc = "ASC".equalsIgnoreCase(Json.t(sort, "order"));
        if ("PRE_SELL".equals(key) || "SELL".equals(key) || "CUSTOM_MADE".equals(key)) {
            if (type.isEmpty()) {
                type = key;
            }
            key = "TIME";
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : c.db.goods.values()) {
            if (!"UP".equals(Json.s(g, "status"))) {
                continue;
            }
            String gt = Json.s(g, "goodsTypeCode", "");
            if ("PRI".equals(gt)) {
                if (!"PRI".equals(type) || !(ownsGoods(c, g) || boundTo(g, c.uid()))) {
                    continue;
                }
            } else if (!type.isEmpty() && !type.equals(gt)) {
                continue;
            }
            if (!shopId.isEmpty() && !shopId.equals(Json.s(g, "shopId"))) {
                continue;
            }
            if (!inCategory(c.db, g, cat)) {
                continue;
            }
            if (!kw.isEmpty() && !(Json.s(g, "title", "").contains(kw) || Json.s(g, "subTitle", "").contains(kw))) {
                continue;
            }
            found.add(g);
        }
        Comparator<JsonObject> cmp;
        switch (key) {
            case "SALE":
                cmp = Comparator.comparingInt(g -> Json.i(g, "saleNumber"));
                break;
            case "PRICE":
                cmp = Comparator.comparingDouble(Db::minPrice);
                break;
            case "RETURN_RATE":
                cmp = Comparator.comparingDouble(g -> Json.d(c.db.shops.get(Json.s(g, "shopId")), "returnRate"));
                break;
            default:
                cmp = Comparator.comparing(g -> Json.s(g, "createTime", ""));
        }
        found.sort(asc ? cmp : cmp.reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : found) {
            out.add(c.db.goodsInfo(g));
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement shopHomePage(Ctx c) {
        String shopId = Json.t(Json.model(c.m()), "shopId");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : c.db.shopGoods(shopId, Integer.MAX_VALUE)) {
            out.add(c.db.goodsInfo(g));
        }
        return Json.page(c.m(), out);
    }

    static boolean activityEnded(JsonObject g) {
        String end = Json.s(g, "activityEndTime");
        return "PRE_SELL".equals(Json.s(g, "goodsTypeCode")) && !Json.empty(end) && end.compareTo(Db.now()) <= 0;
    }

    static boolean activityStarted(JsonObject g) {
        String start = Json.s(g, "activityStartTime");
        return Json.empty(start) || start.compareTo(Db.now()) <= 0;
    }

    /** Whether the viewer may buy this goods now. */
    static boolean purchasable(Ctx c, JsonObject g) {
        if (!"UP".equals(Json.s(g, "status"))) {
            return false;
        }
        String type = Json.s(g, "goodsTypeCode");
        if ("PRE_SELL".equals(type) && (activityEnded(g) || !activityStarted(g))) {
            return false;
        }
        if ("PRI".equals(type)) {
            return boundTo(g, c.uid());
        }
        return true;
    }

    static JsonObject commentVo(Db db, JsonObject cm) {
        JsonObject o = Json.pick(cm, "id", "shopId", "goodsId", "orderCode", "productId", "goodsScore", "content",
                "shopScore", "expressScore", "createTime", "replyTime", "replyUser", "replyUserName", "replyContent",
                "userId", "specDesc");
        boolean anonymous = Json.b(cm, "anonymous");
        JsonObject u = db.users.get(Json.s(cm, "userId"));
        List<String> images = Json.strs(cm, "commentImages");
        o.addProperty("createTimeStr", Json.s(cm, "createTime", "").length() >= 10 ? Json.s(cm, "createTime").substring(0, 10) : "");
        o.addProperty("commentImages", String.join(",", images));
        o.add("commentImageArray", Json.el(images));
        o.addProperty("anonymous", anonymous ? "true" : "false");
        o.addProperty("userNickname", anonymous ? "匿名用户" : Json.s(u, "nickname", ""));
        o.addProperty("userHeaderImage", anonymous ? "" : Json.s(u, "headerImage", ""));
        return o;
    }

    static List<JsonObject> commentsOf(Db db, String goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cm : db.comments.values()) {
            if (goodsId.equals(Json.s(cm, "goodsId"))) {
                list.add(cm);
            }
        }
        list.sort((a, b) -> Json.s(b, "createTime", "").compareTo(Json.s(a, "createTime", "")));
        return list;
    }

    /** GoodsDetailsResponse for a goods (or an audit's goods content). */
    static JsonObject goodsDetail(Ctx c, JsonObject g) {
        JsonObject o = Json.pick(g, "id", "shopId", "title", "subTitle", "goodsTypeCode", "status", "activityStartTime",
                "activityEndTime", "images", "smallImage", "content", "expressType", "unifiedExpress", "expressTemplateId",
                "categoryId", "attribute", "attributeDesc", "attributeList");
        JsonObject shop = c.db.shops.get(Json.s(g, "shopId"));
        o.addProperty("shopType", Json.s(shop, "shopType"));
        o.addProperty("userId", Json.s(shop, "userId"));
        o.addProperty("minSellingPrice", Db.minPrice(g));
        o.addProperty("saleNumber", Json.i(g, "saleNumber"));
        o.addProperty("isTop", Json.i(g, "isTop"));
        o.addProperty("activityEnd", activityEnded(g));
        o.addProperty("purchasable", purchasable(c, g));
        if (!o.has("images")) {
            o.add("images", new JsonArray());
        }
        if (!o.has("attributeList")) {
            o.add("attributeList", new JsonArray());
        }
        JsonObject cat = c.db.category(Json.s(g, "categoryId"));
        if (cat != null) {
            o.addProperty("categoryName", Json.s(cat, "name"));
        }
        JsonObject tpl = c.db.templates.get(Json.s(g, "expressTemplateId"));
        if (tpl != null) {
            o.addProperty("expressTemplateName", Json.s(tpl, "name"));
            o.addProperty("expressTemplateType", Json.s(tpl, "type"));
        }
        JsonArray skus = new JsonArray();
        for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
            JsonObject s = sku.deepCopy();
            s.addProperty("goodsId", Json.s(g, "id"));
            int limit = Json.i(sku, "restrictionNum");
            s.addProperty("restrictionNum", limit);
            s.addProperty("restrictionNumText", limit > 0 ? "限购" + limit + "件" : "不限购");
            skus.add(s);
        }
        o.add("skuList", skus);
        if (shop != null) {
            o.add("shop", c.db.shopInfo(shop, c.uid()));
        }
        List<JsonObject> cms = commentsOf(c.db, Json.s(g, "id", ""));
        JsonArray items = new JsonArray();
        for (int k = 0; k < Math.min(2, cms.size()); k++) {
            items.add(commentVo(c.db, cms.get(k)));
        }
        o.add("comment", Json.obj("total", cms.size(), "items", items));
        return o;
    }

    private static JsonElement detail(Ctx c) throws ApiException {
        JsonObject g = c.db.goods.get(Json.s(c.m(), "id"));
        if (g == null || "DELETE".equals(Json.s(g, "status"))) {
            throw new ApiException("商品不存在或已删除");
        }
        return goodsDetail(c, g);
    }

    private static JsonElement attributes(Ctx c) {
        String id = Json.t(c.m(), "categoryId");
        JsonObject cat = c.db.category(id);
        JsonArray a = c.db.attributes.get(id);
        if (a == null && cat != null) {
            a = c.db.attributes.get(Json.s(cat, "parentId"));
        }
        if (a == null) {
            a = c.db.attributes.get("default");
        }
        return a == null ? new JsonArray() : a.deepCopy();
    }

    private static JsonElement bindUser(Ctx c) throws ApiException {
        JsonObject g = c.db.goods.get(Json.s(c.m(), "goodsId"));
        if (g == null) {
            throw new ApiException("商品不存在");
        }
        if (!"PRI".equals(Json.s(g, "goodsTypeCode"))) {
            throw new ApiException("只有私人定制商品可以指定用户");
        }
        if (!ownsGoods(c, g)) {
            throw new ApiException("无权操作该商品");
        }
        String uid = Json.t(c.m(), "userId");
        if (!c.db.users.containsKey(uid)) {
            throw new ApiException("用户不存在");
        }
        if (!boundTo(g, uid)) {
            Json.arr(g, "boundUsers").add(uid);
        }
        List<JsonElement> list = new ArrayList<>();
        list.add(c.db.goodsInfo(g));
        return Json.page(new JsonObject(), list);
    }

    private static JsonElement hotKeywords(Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonObject k : c.db.hotKeywords) {
            out.add(k.deepCopy());
        }
        return out;
    }

    // ---- merchant goods ----

    private static JsonObject manageItem(Ctx c, JsonObject g, String id, JsonObject audit) {
        JsonObject shop = c.db.shops.get(Json.s(g, "shopId"));
        int buyers = 0;
        for (JsonObject o : c.db.orders.values()) {
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                if (id.equals(Json.s(p, "goodsId"))) {
                    buyers++;
                }
            }
        }
        return Json.obj("id", id, "title", Json.s(g, "title"), "smallImage", Json.s(g, "smallImage", ""),
                "status", audit != null ? Json.s(audit, "auditStatus") : Json.s(g, "status"), "isTop", Json.i(g, "isTop"),
                "shopType", Json.s(shop, "shopType"),
                "createTime", audit != null ? Json.s(audit, "createTime") : Json.s(g, "createTime"),
                "minSellingPrice", Db.minPrice(g), "purchaseNumber", buyers, "saleNumber", Json.i(g, "saleNumber"),
                "totalStock", Db.totalStock(g), "rejectReason", audit == null ? null : Json.s(audit, "rejectReason"));
    }

    private static JsonElement auditPage(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        String status = Json.t(Json.model(c.m()), "auditStatus");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : c.db.audits.values()) {
            if (shopId.equals(Json.s(a, "shopId")) && (status.isEmpty() || status.equals(Json.s(a, "auditStatus")))) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Json.s(y, "createTime", "").compareTo(Json.s(x, "createTime", "")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject a : list) {
            out.add(manageItem(c, Json.o(a, "content"), Json.s(a, "id"), a));
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement managePage(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : c.db.goods.values()) {
            if (shopId.equals(Json.s(g, "shopId")) && !"DELETE".equals(Json.s(g, "status"))) {
                list.add(g);
            }
        }
        list.sort((x, y) -> Json.i(y, "isTop") != Json.i(x, "isTop") ? Json.i(y, "isTop") - Json.i(x, "isTop")
                : Json.s(y, "createTime", "").compareTo(Json.s(x, "createTime", "")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : list) {
            out.add(manageItem(c, g, Json.s(g, "id"), null));
        }
        return Json.page(c.m(), out);
    }

    private static JsonObject myGoods(Ctx c, String id) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        JsonObject g = c.db.goods.get(id);
        if (g == null || "DELETE".equals(Json.s(g, "status")) || !shopId.equals(Json.s(g, "shopId"))) {
            throw new ApiException("商品不存在");
        }
        return g;
    }

    private static JsonElement manageDetail(Ctx c) throws ApiException {
        return goodsDetail(c, myGoods(c, Json.s(c.m(), "id")));
    }

    private static JsonElement auditDetail(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        String id = Json.s(c.m(), "id");
        JsonObject a = c.db.audits.get(id);
        if (a != null && shopId.equals(Json.s(a, "shopId"))) {
            JsonObject content = Json.o(a, "content").deepCopy();
            if (Json.empty(Json.s(content, "id"))) {
                content.addProperty("id", id);
            }
            return Json.obj("id", id, "content", goodsDetail(c, content));
        }
        JsonObject g = c.db.goods.get(id);
        if (g != null && shopId.equals(Json.s(g, "shopId"))) {
            return Json.obj("id", id, "content", goodsDetail(c, g));
        }
        throw new ApiException("审核记录不存在");
    }

    private static String fullTime(String t) {
        if (Json.empty(t)) {
            return null;
        }
        t = t.trim();
        return t.length() == 16 ? t + ":00" : t;
    }

    private static JsonElement submitSave(Ctx c) throws ApiException {
        JsonObject shop = c.myShop();
        String shopId = Json.s(shop, "id");
        JsonObject m = c.m();
        String title = Json.t(m, "title");
        if (title.isEmpty()) {
            throw new ApiException("请填写商品名称");
        }
        String categoryId = Json.t(m, "categoryId");
        if (c.db.category(categoryId) == null) {
            throw new ApiException("请选择商品分类");
        }
        List<JsonObject> skus = Json.objs(Json.a(m, "skuList"));
        if (skus.isEmpty()) {
            throw new ApiException("请添加商品规格");
        }
        String type = Json.t(m, "goodsTypeCode");
        if (type.isEmpty()) {
            type = "SELL";
        }
        if ("PRE_SELL".equals(type) && (Json.empty(Json.s(m, "activityStartTime")) || Json.empty(Json.s(m, "activityEndTime")))) {
            throw new ApiException("请选择预售时间");
        }
        JsonArray skuList = new JsonArray();
        for (JsonObject sku : skus) {
            if (Json.d(sku, "price") <= 0) {
                throw new ApiException("规格" + Json.s(sku, "specDesc", "") + "的价格有误");
            }
            if (Json.i(sku, "stock") < 0) {
                throw new ApiException("规格" + Json.s(sku, "specDesc", "") + "的库存有误");
            }
            JsonObject s = sku.deepCopy();
            s.addProperty("price", Json.d(sku, "price"));
            s.addProperty("stock", Json.i(sku, "stock"));
            s.addProperty("restrictionNum", Json.i(sku, "restrictionNum"));
            skuList.add(s);
        }
        String expressType = Json.t(m, "expressType");
        if (expressType.isEmpty()) {
            expressType = "FREE";
        }
        JsonObject content = Json.obj("shopId", shopId, "categoryId", categoryId, "title", title,
                "subTitle", Json.s(m, "subTitle", ""), "goodsTypeCode", type,
                "activityStartTime", "PRE_SELL".equals(type) ? fullTime(Json.s(m, "activityStartTime")) : null,
                "activityEndTime", "PRE_SELL".equals(type) ? fullTime(Json.s(m, "activityEndTime")) : null,
                "smallImage", Json.s(m, "smallImage", ""), "images", Json.a(m, "images").deepCopy(),
                "content", Json.s(m, "content", ""), "expressType", expressType,
                "attribute", Json.s(m, "attribute", "FALSE"), "attributeDesc", Json.s(m, "attributeDesc", ""),
                "isTop", Json.i(m, "isTop"), "skuList", skuList, "attributeList", Json.a(m, "attributeList").deepCopy());
        if ("UNIFIED".equals(expressType)) {
            JsonObject u = Json.o(m, "unifiedExpressDto");
            if (u == null) {
                u = Json.o(m, "unifiedExpress");
            }
            content.add("unifiedExpress", Json.obj("firstCharge", Json.d(u, "firstCharge"), "renewCharge", Json.d(u, "renewCharge")));
        } else if ("TEMPLATE".equals(expressType)) {
            JsonObject tpl = c.db.templates.get(Json.s(m, "expressTemplateId"));
            if (tpl == null) {
                throw new ApiException("请选择运费模板");
            }
            content.addProperty("expressTemplateId", Json.s(tpl, "id"));
        }

        String auditId = Json.s(m, "auditId");
        String goodsId = Json.s(m, "id");
        JsonObject audit = null;
        if (!Json.empty(auditId)) {
            audit = c.db.audits.get(auditId);
            if (audit == null || !shopId.equals(Json.s(audit, "shopId"))) {
                throw new ApiException("审核记录不存在");
            }
            goodsId = Json.s(audit, "goodsId");
        } else if (!Json.empty(goodsId)) {
            myGoods(c, goodsId);
            for (JsonObject a : c.db.audits.values()) {
                if (goodsId.equals(Json.s(a, "goodsId"))) {
                    audit = a;
                }
            }
        } else {
            goodsId = null;
        }
        if (goodsId != null) {
            content.addProperty("id", goodsId);
        }
        if (audit == null) {
            String id = c.db.newId();
            audit = Json.obj("id", id, "shopId", shopId, "goodsId", goodsId);
            c.db.audits.put(id, audit);
        }
        audit.addProperty("auditStatus", "TO_AUDIT");
        audit.remove("rejectReason");
        audit.addProperty("createTime", Db.now());
        audit.add("content", content);
        return new JsonPrimitive(Json.s(audit, "id"));
    }

    private static JsonElement del(Ctx c) throws ApiException {
        for (String id : Json.strs(c.m(), "goodsIds")) {
            myGoods(c, id).addProperty("status", "DELETE");
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement auditDel(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        for (String id : Json.strs(c.m(), "auditIds")) {
            JsonObject a = c.db.audits.get(id);
            if (a == null || !shopId.equals(Json.s(a, "shopId"))) {
                throw new ApiException("审核记录不存在");
            }
            c.db.audits.remove(id);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement top(Ctx c) throws ApiException {
        int top = Json.i(c.m(), "top") == 1 ? 1 : 0;
        for (String id : Json.strs(c.m(), "ids")) {
            myGoods(c, id).addProperty("isTop", top);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement upAndDown(Ctx c) throws ApiException {
        String v = Json.t(c.m(), "upOrDown").toUpperCase();
        if (!"UP".equals(v) && !"DOWN".equals(v)) {
            throw new ApiException("操作类型错误");
        }
        for (String id : Json.strs(c.m(), "ids")) {
            myGoods(c, id).addProperty("status", v);
        }
        return new JsonPrimitive("true");
    }

    // ---- freight ----

    private static JsonElement templatePage(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : c.db.templates.values()) {
            if (shopId.equals(Json.s(t, "shopId"))) {
                out.add(Json.pick(t, "id", "name", "type", "firstCharge", "renewCharge"));
            }
        }
        return Json.page(c.m(), out);
    }

    /** Freight in yuan for num pieces of a goods: FREE 0, UNIFIED / TEMPLATE first charge + renew charge per extra piece. */
    static double freight(Db db, JsonObject g, int num) {
        String type = Json.s(g, "expressType", "FREE");
        JsonObject rule = null;
        if ("UNIFIED".equals(type)) {
            rule = Json.o(g, "unifiedExpress");
        } else if ("TEMPLATE".equals(type)) {
            rule = db.templates.get(Json.s(g, "expressTemplateId"));
        }
        if (rule == null || num <= 0) {
            return 0;
        }
        return Json.money(Json.d(rule, "firstCharge") + Json.d(rule, "renewCharge") * (num - 1));
    }

    private static JsonElement calFreight(Ctx c) {
        JsonArray items = new JsonArray();
        for (JsonObject it : Json.objs(Json.a(c.m(), "items"))) {
            String goodsId = Json.s(it, "goodsId");
            int num = Json.i(it, "num");
            JsonObject g = goodsId == null ? null : c.db.goods.get(goodsId);
            double cents = g == null ? 0 : Math.round(freight(c.db, g, Math.max(1, num)) * 100);
            items.add(Json.obj("goodsId", goodsId, "freightCost", cents));
        }
        return Json.obj("items", items);
    }

    // ---- comments ----

    private static JsonElement scoreCount(Ctx c) {
        int good = 0, general = 0, bad = 0;
        for (JsonObject cm : commentsOf(c.db, Json.t(c.m(), "goodsId"))) {
            int s = Json.i(cm, "goodsScore");
            if (s >= 4) {
                good++;
            } else if (s == 3) {
                general++;
            } else {
                bad++;
            }
        }
        return Json.obj("goodComment", good, "generalComment", general, "badComment", bad);
    }

    private static JsonElement listByScore(Ctx c) {
        JsonObject m = Json.model(c.m());
        int level = m.has("goodsScoreLevel") ? Json.i(m, "goodsScoreLevel") : 4;
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject cm : commentsOf(c.db, Json.t(m, "goodsId"))) {
            int s = Json.i(cm, "goodsScore");
            boolean keep = level == 3 ? s >= 4 : level == 2 ? s == 3 : level == 1 ? s <= 2 : true;
            if (keep) {
                out.add(commentVo(c.db, cm));
            }
        }
        return Json.page(c.m(), out);
    }
}
