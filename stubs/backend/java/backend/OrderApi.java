// Stand-in for the shop backend: cart, checkout, orders, payment codes, after-sales, shipping, comments, merchant orders.
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    static final List<String> CUSTOM_STEPS = Arrays.asList("下单", "打样", "生产", "质检", "发货");
    static final List<String> PRESALE_STEPS = Arrays.asList("预售", "授权", "生产", "发货");

    static void register(BackendServer s) {
        s.route("/app/order/shoppingCard/V1.0/list", OrderApi::cartList);
        s.open("/app/order/shoppingCard/V1.0/skulist", OrderApi::skuList);
        s.route("/app/order/shoppingCard/V1.0/add", OrderApi::cartAdd);
        s.route("/app/order/shoppingCard/V1.0/update", OrderApi::cartUpdate);
        s.route("/app/order/shoppingCard/V1.0/del", OrderApi::cartDel);

        s.route("/app/order/V1.0/confirmOrder", OrderApi::confirmOrder);
        s.route("/app/order/V1.0/create", OrderApi::create);
        s.route("/app/order/V1.0/customCreate", OrderApi::customCreate);
        s.route("/app/order/V1.0/pay", OrderApi::pay);
        s.route("/app/order/V1.0/cancel", OrderApi::cancel);
        s.route("/app/order/V1.0/delete", OrderApi::delete);
        s.route("/app/order/V1.0/modify", OrderApi::modify);
        s.route("/app/order/V1.0/confirmReceiving", OrderApi::confirmReceiving);
        s.route("/app/order/V1.0/normalOrderCount", OrderApi::normalOrderCount);
        s.route("/app/order/V1.0/customAttribute", c -> c.db.customAttribute.deepCopy());
        s.route("/app/order/V1.0/pageConditionQuery", OrderApi::pageConditionQuery);
        s.route("/app/order/V1.0/getById", OrderApi::getById);
        s.route("/app/order/V1.0/productDetailInfo", OrderApi::productDetailInfo);

        s.route("/app/order/V1.0/afterSales", c -> afterSalesApply(c, false));
        s.route("/app/order/V1.0/swapGoods", c -> afterSalesApply(c, true));
        s.route("/app/order/V1.0/afterSalesOperation", OrderApi::afterSalesOperation);
        s.route("/app/order/V1.0/cancelApply", OrderApi::cancelApply);
        s.route("/app/order/V1.0/send", OrderApi::send);
        s.route("/app/order/V1.0/recycleSend", OrderApi::send);
        s.route("/app/order/V1.0/expressInfo", c -> c.db.expressCompanies.deepCopy());
        s.route("/app/comment/productComment/V1.0/productCommentSubmit", OrderApi::commentSubmit);

        s.route("/app/order/V1.0/orderManagePageQuery", OrderApi::orderManagePageQuery);
        s.route("/app/order/V1.0/orderManageSkuQuery", OrderApi::orderManageSkuQuery);
        s.route("/app/order/saas/V1.0/proofingSubmit", OrderApi::proofingSubmit);
        s.route("/app/order/saas/V1.0/bulkSubmit", OrderApi::bulkSubmit);
        s.route("/app/order/orderManage/V1.0/authorize", OrderApi::authorize);
        s.route("/app/order/orderManage/V1.0/orderFlow", OrderApi::orderFlow);
        s.route("/app/order/V1.0/modifyAddress", OrderApi::modifyAddressFlag);
        s.route("/app/order/V1.0/presaleBulkProxySend", OrderApi::presaleBulkProxySend);
        s.route("/app/order/V1.0/oneClickPlus", OrderApi::oneClickPlus);
        s.route("/app/order/V1.0/proxySendWdt", OrderApi::proxySendWdt);
        s.route("/app/order/V1.0/orderProxySendList", OrderApi::orderProxySendList);
        s.route("/app/order/V1.0/proxySendBulk", OrderApi::proxySendBulk);
        s.route("/app/order/V1.0/queryProofingIds", OrderApi::queryProofingIds);
    }

    static boolean customMode(String type) {
        return "custom".equals(type) || "CUSTOM_MADE".equals(type) || "PRI".equals(type);
    }

    // ---- cart ----

    private static JsonObject skuVo(JsonObject g, JsonObject sku, int num) {
        return Json.obj("id", Json.s(sku, "id"), "specDesc", Json.s(sku, "specDesc", ""), "price", Json.d(sku, "price"),
                "buyNumber", num, "stock", Json.i(sku, "stock"), "restrictionNum", Json.i(sku, "restrictionNum"),
                "images", Json.s(sku, "images", Json.s(g, "smallImage", "")));
    }

    private static JsonElement cartList(Ctx c) {
        String kw = Json.t(c.m(), "goodsKeyWord");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : c.db.carts.values()) {
            if (c.uid().equals(Json.s(line, "userId"))) {
                lines.add(0, line);
            }
        }
        for (JsonObject line : lines) {
            JsonObject g = c.db.goods.get(Json.s(line, "goodsId"));
            JsonObject sku = c.db.sku(Json.s(line, "skuId"));
            if (g == null || sku == null) {
                continue;
            }
            if (!kw.isEmpty() && !Json.s(g, "title", "").contains(kw)) {
                continue;
            }
            String shopId = Json.s(g, "shopId");
            JsonObject group = groups.get(shopId);
            if (group == null) {
                JsonObject shop = c.db.shops.get(shopId);
                group = Json.obj("shopId", shopId, "shopName", Json.s(shop, "shopName"), "userType", Json.s(shop, "shopType"),
                        "goods", new JsonArray());
                groups.put(shopId, group);
            }
            JsonObject item = Json.pick(g, "title", "smallImage", "status", "activityStartTime", "activityEndTime",
                    "goodsTypeCode", "expressType", "unifiedExpress");
            item.addProperty("id", Json.s(line, "id"));
            item.addProperty("goodsId", Json.s(g, "id"));
            item.addProperty("shopId", shopId);
            item.addProperty("purchasable", GoodsApi.purchasable(c, g));
            item.addProperty("activityEnd", GoodsApi.activityEnded(g));
            item.add("skuVo", skuVo(g, sku, Json.i(line, "num")));
            group.getAsJsonArray("goods").add(item);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            out.add(g);
        }
        return out;
    }

    private static JsonElement skuList(Ctx c) throws ApiException {
        JsonObject g = c.db.goods.get(Json.s(c.m(), "goodsId"));
        if (g == null) {
            g = c.db.goodsOfSku(Json.s(c.m(), "skuId"));
        }
        if (g == null) {
            throw new ApiException("商品不存在");
        }
        String selected = Json.s(c.m(), "skuId");
        JsonArray out = new JsonArray();
        for (JsonObject sku : Json.objs(Json.a(g, "skuList"))) {
            JsonObject o = skuVo(g, sku, 1);
            o.addProperty("selected", Json.s(sku, "id").equals(selected));
            out.add(o);
        }
        return out;
    }

    /** Checks that num pieces of the sku can be bought; returns the sku. */
    private static JsonObject checkBuy(Ctx c, JsonObject g, String skuId, int num) throws ApiException {
        if (g == null || "DELETE".equals(Json.s(g, "status"))) {
            throw new ApiException("商品不存在或已删除");
        }
        if (!GoodsApi.purchasable(c, g)) {
            throw new ApiException("商品《" + Json.s(g, "title") + "》当前不可购买");
        }
        JsonObject sku = null;
        for (JsonObject s : Json.objs(Json.a(g, "skuList"))) {
            if (Json.s(s, "id").equals(skuId)) {
                sku = s;
            }
        }
        if (sku == null) {
            throw new ApiException("请选择商品规格");
        }
        if (num <= 0) {
            throw new ApiException("购买数量有误");
        }
        if (num > Json.i(sku, "stock")) {
            throw new ApiException("商品《" + Json.s(g, "title") + "》库存不足");
        }
        int limit = Json.i(sku, "restrictionNum");
        if (limit > 0 && num > limit) {
            throw new ApiException("商品《" + Json.s(g, "title") + "》限购" + limit + "件");
        }
        return sku;
    }

    private static JsonElement cartAdd(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject g = c.db.goods.get(Json.s(m, "goodsId"));
        String skuId = Json.s(m, "skuId");
        int num = m.has("num") ? Json.i(m, "num") : 1;
        JsonObject line = null;
        for (JsonObject l : c.db.carts.values()) {
            if (c.uid().equals(Json.s(l, "userId")) && skuId != null && skuId.equals(Json.s(l, "skuId"))) {
                line = l;
            }
        }
        int total = num + (line == null ? 0 : Json.i(line, "num"));
        checkBuy(c, g, skuId, total);
        if (line == null) {
            String id = c.db.newId();
            line = Json.obj("id", id, "userId", c.uid(), "shopId", Json.s(g, "shopId"), "goodsId", Json.s(g, "id"),
                    "skuId", skuId, "createTime", Db.now());
            c.db.carts.put(id, line);
        }
        line.addProperty("num", total);
        if (Json.s(m, "goodsSpec") != null) {
            line.addProperty("goodsSpec", Json.s(m, "goodsSpec"));
        }
        return new JsonPrimitive(Json.s(line, "id"));
    }

    private static JsonElement cartUpdate(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject line = c.db.carts.get(Json.s(m, "id"));
        if (line == null || !c.uid().equals(Json.s(line, "userId"))) {
            throw new ApiException("购物车商品不存在");
        }
        JsonObject g = c.db.goods.get(Json.s(line, "goodsId"));
        String skuId = Json.s(m, "skuId", Json.s(line, "skuId"));
        int num = m.has("num") ? Json.i(m, "num") : Json.i(line, "num");
        checkBuy(c, g, skuId, num);
        for (JsonObject other : new ArrayList<>(c.db.carts.values())) {
            if (other != line && c.uid().equals(Json.s(other, "userId")) && skuId.equals(Json.s(other, "skuId"))) {
                c.db.carts.remove(Json.s(other, "id"));
            }
        }
        line.addProperty("skuId", skuId);
        line.addProperty("num", num);
        if (Json.s(m, "goodsSpec") != null) {
            line.addProperty("goodsSpec", Json.s(m, "goodsSpec"));
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement cartDel(Ctx c) {
        List<String> ids = Json.strs(c.m(), "ids");
        for (String id : ids) {
            JsonObject line = c.db.carts.get(id);
            if (line != null && c.uid().equals(Json.s(line, "userId"))) {
                c.db.carts.remove(id);
            }
        }
        return new JsonPrimitive(true);
    }

    // ---- checkout ----

    private static final class Line {
        JsonObject goods;
        JsonObject sku;
        int num;
        String remark;
        String orderType;
    }

    private static Line line(Ctx c, JsonObject d) throws ApiException {
        Line l = new Line();
        l.goods = c.db.goods.get(Json.s(d, "goodsId"));
        if (l.goods == null) {
            l.goods = c.db.goodsOfSku(Json.s(d, "skuId"));
        }
        l.num = Json.i(d, "num");
        l.sku = checkBuy(c, l.goods, Json.s(d, "skuId"), l.num);
        l.remark = Json.s(d, "remark", "");
        String type = Json.s(l.goods, "goodsTypeCode");
        l.orderType = "PRE_SELL".equals(type) ? "preSales" : customMode(type) ? "custom" : "normal";
        return l;
    }

    private static JsonElement confirmOrder(Ctx c) throws ApiException {
        Map<String, List<Line>> byShop = new LinkedHashMap<>();
        List<JsonObject> dtos = Json.objs(Json.a(c.m(), "orderBeforeCreateDetailDtoList"));
        if (dtos.isEmpty()) {
            throw new ApiException("请选择要购买的商品");
        }
        for (JsonObject d : dtos) {
            Line l = line(c, d);
            byShop.computeIfAbsent(Json.s(l.goods, "shopId"), k -> new ArrayList<>()).add(l);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Line>> e : byShop.entrySet()) {
            JsonObject shop = c.db.shops.get(e.getKey());
            double goodsSum = 0, fee = 0;
            JsonArray details = new JsonArray();
            for (Line l : e.getValue()) {
                double price = Json.d(l.sku, "price");
                goodsSum += price * l.num;
                fee += GoodsApi.freight(c.db, l.goods, l.num);
                details.add(Json.obj("skuId", Json.s(l.sku, "id"), "shopId", e.getKey(), "goodsId", Json.s(l.goods, "id"),
                        "goodsName", Json.s(l.goods, "title"), "image", Json.s(l.sku, "images", Json.s(l.goods, "smallImage", "")),
                        "specDesc", Json.s(l.sku, "specDesc", ""), "price", price, "num", l.num,
                        "goodsTypeCode", Json.s(l.goods, "goodsTypeCode")));
            }
            out.add(Json.obj("shopId", e.getKey(), "shopName", Json.s(shop, "shopName"), "fee", Json.money(fee),
                    "totalPrice", Json.money(goodsSum + fee), "orderConfirmDetailVoList", details));
        }
        return out;
    }

    private static JsonObject orderAddress(Ctx c, JsonObject m) throws ApiException {
        JsonObject a = Json.pick(m, UserApi.ADDRESS);
        if (Json.empty(Json.s(a, "username")) || Json.empty(Json.s(a, "mobile")) || Json.empty(Json.s(a, "address"))) {
            throw new ApiException("请选择收货地址");
        }
        a.addProperty("modifyFlag", "0");
        return a;
    }

    private static String orderCode(Ctx c, String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + c.db.digits(4);
    }

    private static JsonObject newOrder(Ctx c, JsonObject shop, String orderType, String payStyle, JsonObject address) {
        String id = c.db.newId();
        JsonObject o = Json.obj("id", id, "orderCode", orderCode(c, "O"), "userId", c.uid(), "status", "waitPay",
                "orderType", orderType, "shopId", Json.s(shop, "id"), "shopName", Json.s(shop, "shopName"),
                "shopType", Json.s(shop, "shopType"), "sellerId", Json.s(shop, "userId"), "payStyle", payStyle,
                "addTime", Db.now(), "proxyStatus", "", "commentStatus", "未点评", "subStatus", "", "feeFlag", 0,
                "orderAddressVo", address, "products", new JsonArray());
        c.db.orders.put(id, o);
        return o;
    }

    private static JsonObject addProduct(Ctx c, JsonObject o, JsonObject g, JsonObject sku, int num, String remark) {
        double price = Json.d(sku, "price");
        JsonObject p = Json.obj("id", c.db.newId(), "goodsId", Json.s(g, "id"), "skuId", Json.s(sku, "id"),
                "title", Json.s(g, "title"), "images", Json.s(sku, "images", Json.s(g, "smallImage", "")),
                "specDesc", Json.s(sku, "specDesc", ""), "price", price, "num", num, "totalPrice", Json.money(price * num),
                "commentStatus", "未点评", "sendStatus", "未发货", "remark", remark);
        o.getAsJsonArray("products").add(p);
        sku.addProperty("stock", Json.i(sku, "stock") - num);
        g.addProperty("saleNumber", Json.i(g, "saleNumber") + num);
        if ("TEMPLATE".equals(Json.s(g, "expressType")) && !o.has("expressTemplateType")) {
            JsonObject tpl = c.db.templates.get(Json.s(g, "expressTemplateId"));
            if (tpl != null) {
                o.addProperty("expressTemplateType", Json.s(tpl, "type"));
            }
        }
        return p;
    }

    private static void setProcess(JsonObject o, int step) {
        List<String> steps = "custom".equals(Json.s(o, "orderType")) ? CUSTOM_STEPS
                : "preSales".equals(Json.s(o, "orderType")) ? PRESALE_STEPS : null;
        if (steps == null) {
            return;
        }
        step = Math.max(1, Math.min(steps.size(), step));
        o.addProperty("productionStatus", steps.get(step - 1));
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            p.addProperty("productionProcess", step);
            p.addProperty("productionProcessValue", steps.get(step - 1));
        }
    }

    private static String payCode(Ctx c, List<String> orderIds) {
        String code = "PAY" + c.db.digits(16);
        c.db.payCodes.put(code, new ArrayList<>(orderIds));
        return code;
    }

    private static void totals(JsonObject o, double fee) {
        double sum = 0;
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            sum += Json.d(p, "totalPrice");
        }
        o.addProperty("orderPrice", Json.money(sum));
        o.addProperty("fee", Json.money(fee));
        o.addProperty("finalPrice", Json.money(sum + fee));
    }

    private static JsonElement create(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject address = orderAddress(c, m);
        List<JsonObject> dtos = Json.objs(Json.a(m, "detailOrderDtoList"));
        if (dtos.isEmpty()) {
            throw new ApiException("请选择要购买的商品");
        }
        List<Line> lines = new ArrayList<>();
        for (JsonObject d : dtos) {
            lines.add(line(c, d));
        }
        Map<String, List<Line>> groups = new LinkedHashMap<>();
        for (Line l : lines) {
            groups.computeIfAbsent(Json.s(l.goods, "shopId") + "|" + l.orderType, k -> new ArrayList<>()).add(l);
        }
        List<String> ids = new ArrayList<>();
        for (List<Line> group : groups.values()) {
            JsonObject shop = c.db.shops.get(Json.s(group.get(0).goods, "shopId"));
            JsonObject o = newOrder(c, shop, group.get(0).orderType, Json.s(m, "payStyle", "ALI_APP"), address.deepCopy());
            double fee = 0;
            for (Line l : group) {
                addProduct(c, o, l.goods, l.sku, l.num, l.remark);
                fee += GoodsApi.freight(c.db, l.goods, l.num);
            }
            o.addProperty("remark", group.get(0).remark);
            totals(o, fee);
            setProcess(o, 1);
            ids.add(Json.s(o, "id"));
        }
        if ("Y".equalsIgnoreCase(Json.t(m, "createOrderType"))) {
            for (Line l : lines) {
                for (JsonObject cl : new ArrayList<>(c.db.carts.values())) {
                    if (c.uid().equals(Json.s(cl, "userId")) && Json.s(l.sku, "id").equals(Json.s(cl, "skuId"))) {
                        c.db.carts.remove(Json.s(cl, "id"));
                    }
                }
            }
        }
        return new JsonPrimitive(payCode(c, ids));
    }

    private static JsonElement customCreate(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject address = orderAddress(c, m);
        JsonObject g = c.db.goods.get(Json.s(m, "goodsId"));
        if (g == null) {
            g = c.db.goodsOfSku(Json.s(m, "skuId"));
        }
        if (g == null || !customMode(Json.s(g, "goodsTypeCode"))) {
            throw new ApiException("该商品不是定制商品");
        }
        JsonObject sku = checkBuy(c, g, Json.s(m, "skuId"), 1);
        if (Json.empty(Json.s(m, "customType"))) {
            throw new ApiException("请选择定制类型");
        }
        JsonObject shop = c.db.shops.get(Json.s(g, "shopId"));
        JsonObject o = newOrder(c, shop, "custom", Json.s(m, "payStyle", "ALI_APP"), address);
        JsonObject p = addProduct(c, o, g, sku, 1, Json.s(m, "remark", ""));
        p.add("customInfoVo", Json.obj("customType", Json.s(m, "customType"), "images", Json.a(m, "images").deepCopy(),
                "size", Json.s(m, "size", ""), "remark", Json.s(m, "customRemark", ""), "version", Json.s(m, "version", ""),
                "artworkStyle", Json.s(m, "artworkStyle", ""), "type", Json.s(m, "type", "")));
        o.addProperty("remark", Json.s(m, "remark", ""));
        totals(o, GoodsApi.freight(c.db, g, 1));
        setProcess(o, 1);
        List<String> ids = new ArrayList<>();
        ids.add(Json.s(o, "id"));
        return new JsonPrimitive(payCode(c, ids));
    }

    // ---- order lookups and views ----

    private static boolean isBuyer(Ctx c, JsonObject o) {
        return c.uid().equals(Json.s(o, "userId"));
    }

    private static boolean isSeller(Ctx c, JsonObject o) {
        JsonObject shop = c.db.shops.get(Json.s(o, "shopId"));
        return shop != null && c.uid().equals(Json.s(shop, "userId"));
    }

    private static JsonObject order(Ctx c, String id) throws ApiException {
        JsonObject o = id == null ? null : c.db.orders.get(id);
        if (o == null || !(isBuyer(c, o) || isSeller(c, o))) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    private static JsonObject myBoughtOrder(Ctx c, String id) throws ApiException {
        JsonObject o = order(c, id);
        if (!isBuyer(c, o)) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    private static JsonObject mySoldOrder(Ctx c, String id) throws ApiException {
        JsonObject o = order(c, id);
        if (!isSeller(c, o)) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    private static JsonObject orderOfProduct(Db db, String productId) {
        if (productId == null) {
            return null;
        }
        for (JsonObject o : db.orders.values()) {
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                if (productId.equals(Json.s(p, "id"))) {
                    return o;
                }
            }
        }
        return null;
    }

    private static JsonObject product(JsonObject o, String productId) {
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            if (Json.s(p, "id").equals(productId)) {
                return p;
            }
        }
        return null;
    }

    static JsonObject orderVo(JsonObject o) {
        JsonObject v = Json.pick(o, "id", "orderCode", "status", "orderType", "shopId", "shopName", "shopType", "sellerId",
                "payStyle", "fee", "finalPrice", "orderPrice", "remark", "addTime", "payTime", "sendGoodsTime",
                "receivingGoodsTime", "traceMapR", "proxyStatus", "commentStatus", "productionStatus", "cancelReason",
                "orderAddressVo");
        return v;
    }

    private static String typeName(String salesType) {
        switch (salesType == null ? "" : salesType) {
            case "BM":
                return "退款";
            case "BGM":
                return "退货退款";
            case "SG":
                return "换货";
            default:
                return "回收寄回";
        }
    }

    private static String doneStatus(String salesType) {
        switch (salesType == null ? "" : salesType) {
            case "BM":
                return "退款成功";
            case "BGM":
                return "退款退货成功";
            default:
                return "换货成功";
        }
    }

    /** OrderAfterSalesVo: the record plus the per-role titles, statuses and button labels of its state. */
    static JsonObject afterSalesVo(Db db, JsonObject as) {
        JsonObject v = Json.pick(as, "id", "salesType", "cancelReason", "rejectReason", "remark", "price", "applyTime",
                "completeTime", "orderCode", "images", "buyerTraceMapR", "sellerTraceMapR", "buyerSendStatus", "num");
        JsonObject o = db.orders.get(Json.s(as, "orderId"));
        boolean custom = o != null && customMode(Json.s(o, "orderType"));
        String type = Json.s(as, "salesType");
        String state = Json.s(as, "state", "APPLY");
        String status, buyerStatus, sellerStatus, buyerTitle = "", sellerTitle = "", buyerOp = "", sellerOp = "";
        switch (state) {
            case "APPLY":
                status = "待处理";
                buyerStatus = "BM".equals(type) ? "退款中" : "售后中";
                sellerStatus = "待处理";
                buyerTitle = "等待商家处理" + typeName(type) + "申请";
                buyerOp = "取消申请";
                sellerTitle = "买家申请" + typeName(type);
                sellerOp = "同意;拒绝";
                break;
            case "AGREED":
                status = "待买家寄回";
                buyerStatus = "售后中";
                sellerStatus = "待买家寄回";
                buyerTitle = "商家已同意，请寄回商品";
                buyerOp = (custom ? "回收寄回" : "寄回") + ";取消申请";
                sellerTitle = "等待买家寄回商品";
                break;
            case "RETURNED":
                status = "待商家收货";
                buyerStatus = "售后中";
                sellerStatus = "待确认收货";
                buyerTitle = "商品已寄回，等待商家确认";
                sellerTitle = "买家已寄回商品";
                sellerOp = ("BGM".equals(type) ? "退款" : custom ? "确认回收" : "确认换货") + ";查看物流";
                break;
            case "DONE":
                status = doneStatus(type);
                buyerStatus = status;
                sellerStatus = status;
                break;
            case "REJECTED":
                status = "已拒绝";
                buyerStatus = "已拒绝";
                sellerStatus = "已拒绝";
                break;
            default:
                status = "已取消";
                buyerStatus = "已取消";
                sellerStatus = "已取消";
        }
        v.addProperty("salesStatus", status);
        v.addProperty("buyerSalesStatus", buyerStatus);
        v.addProperty("sellerSalesStatus", sellerStatus);
        v.add("afterSalesAttributeVo", Json.obj("buyerTitle", buyerTitle, "sellerTitle", sellerTitle,
                "buyerOperation", buyerOp, "sellerOperation", sellerOp));
        return v;
    }

    static JsonObject productVo(Db db, JsonObject o, JsonObject p) {
        JsonObject v = Json.pick(p, "id", "goodsId", "skuId", "title", "images", "specDesc", "price", "num", "totalPrice",
                "commentStatus", "sendStatus", "saasId", "expressCode", "expressCompany", "cpCOde", "productionProcess",
                "productionProcessValue", "customInfoVo");
        if (!v.has("productionProcess")) {
            v.addProperty("productionProcess", 0);
        }
        List<String> steps = "custom".equals(Json.s(o, "orderType")) ? CUSTOM_STEPS
                : "preSales".equals(Json.s(o, "orderType")) ? PRESALE_STEPS : new ArrayList<>();
        JsonArray list = new JsonArray();
        for (String s : steps) {
            list.add(Json.obj("stepName", s));
        }
        v.add("orderProductProcessVoList", list);
        JsonObject as = db.afterSales.get(Json.s(p, "afterSaleId"));
        if (as != null) {
            v.add("orderAfterSalesVo", afterSalesVo(db, as));
        }
        if (o.has("orderAddressVo")) {
            v.add("orderAddressVo", o.get("orderAddressVo").deepCopy());
        }
        return v;
    }

    static JsonObject listBean(Db db, JsonObject o) {
        JsonArray ps = new JsonArray();
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            ps.add(productVo(db, o, p));
        }
        return Json.obj("orderVo", orderVo(o), "productDetailVoList", ps);
    }

    private static JsonElement getById(Ctx c) throws ApiException {
        return listBean(c.db, order(c, Json.s(c.m(), "id")));
    }

    private static JsonElement productDetailInfo(Ctx c) throws ApiException {
        String pid = Json.s(c.m(), "id");
        JsonObject o = orderOfProduct(c.db, pid);
        if (o == null || !(isBuyer(c, o) || isSeller(c, o))) {
            throw new ApiException("订单不存在");
        }
        return Json.obj("orderVo", orderVo(o), "productDetailVo", productVo(c.db, o, product(o, pid)));
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort((a, b) -> Json.s(b, "addTime", "").compareTo(Json.s(a, "addTime", "")));
        return list;
    }

    private static JsonElement pageConditionQuery(Ctx c) throws ApiException {
        JsonObject m = Json.model(c.m());
        String userType = Json.t(m, "userType");
        String status = Json.t(m, "orderStatus");
        String type = Json.t(m, "orderType");
        boolean asSeller = !userType.isEmpty() && !"NORMAL".equalsIgnoreCase(userType);
        String shopId = asSeller ? Json.s(c.myShop(), "id") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : c.db.orders.values()) {
            String ot = Json.s(o, "orderType");
            if (asSeller) {
                if (!shopId.equals(Json.s(o, "shopId"))) {
                    continue;
                }
            } else {
                if (!isBuyer(c, o) || Json.b(o, "deletedByBuyer") || "bigCargo".equals(ot)) {
                    continue;
                }
            }
            if (!type.isEmpty() && !type.equalsIgnoreCase(ot)) {
                continue;
            }
            if (!status.isEmpty() && !"all".equals(status) && !status.equals(Json.s(o, "status"))) {
                continue;
            }
            found.add(o);
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : sorted(found)) {
            out.add(listBean(c.db, o));
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement normalOrderCount(Ctx c) {
        int waitPay = 0, waitSend = 0, waitReceive = 0, comment = 0, afterSale = 0;
        for (JsonObject o : c.db.orders.values()) {
            if (!isBuyer(c, o) || Json.b(o, "deletedByBuyer") || "bigCargo".equals(Json.s(o, "orderType"))) {
                continue;
            }
            switch (Json.s(o, "status")) {
                case "waitPay":
                    waitPay++;
                    break;
                case "waitSend":
                    waitSend++;
                    break;
                case "waitReceive":
                    waitReceive++;
                    break;
                case "comment":
                    comment++;
                    break;
                case "afterSale":
                    afterSale++;
                    break;
                default:
            }
        }
        return Json.obj("waitPayCount", waitPay, "waitSendCount", waitSend, "waitReceiveCount", waitReceive,
                "commentCount", comment, "afterSaleCount", afterSale);
    }

    // ---- buyer order actions ----

    private static JsonElement pay(Ctx c) throws ApiException {
        JsonObject o = myBoughtOrder(c, Json.s(c.m(), "id"));
        if (!"waitPay".equals(Json.s(o, "status"))) {
            throw new ApiException("订单当前状态不能支付");
        }
        List<String> ids = new ArrayList<>();
        ids.add(Json.s(o, "id"));
        return new JsonPrimitive(payCode(c, ids));
    }

    private static void restoreStock(Db db, JsonObject o) {
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            JsonObject sku = db.sku(Json.s(p, "skuId"));
            JsonObject g = db.goods.get(Json.s(p, "goodsId"));
            if (sku != null) {
                sku.addProperty("stock", Json.i(sku, "stock") + Json.i(p, "num"));
            }
            if (g != null) {
                g.addProperty("saleNumber", Math.max(0, Json.i(g, "saleNumber") - Json.i(p, "num")));
            }
        }
    }

    private static void closeAfterSales(Db db, JsonObject o) {
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            JsonObject as = db.afterSales.get(Json.s(p, "afterSaleId"));
            if (as != null && active(as)) {
                as.addProperty("state", "CANCELLED");
                as.addProperty("completeTime", Db.now());
            }
        }
    }

    private static JsonElement cancel(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject o = order(c, Json.s(m, "orderId", Json.s(m, "id")));
        String status = Json.s(o, "status");
        if (isBuyer(c, o) && Json.empty(Json.s(m, "rejectReason"))) {
            if (!"waitPay".equals(status)) {
                throw new ApiException("订单当前状态不能取消");
            }
            o.addProperty("cancelReason", Json.s(m, "cancelReason", ""));
        } else {
            if (!isSeller(c, o)) {
                throw new ApiException("订单不存在");
            }
            if (!Arrays.asList("waitPay", "waitSend", "afterSale").contains(status)) {
                throw new ApiException("订单当前状态不能取消");
            }
            o.addProperty("cancelReason", Json.s(m, "rejectReason", Json.s(m, "cancelReason", "")));
            closeAfterSales(c.db, o);
        }
        o.addProperty("status", "cancel");
        restoreStock(c.db, o);
        return new JsonPrimitive("true");
    }

    private static JsonElement delete(Ctx c) throws ApiException {
        JsonObject o = myBoughtOrder(c, Json.s(c.m(), "id"));
        if (!Arrays.asList("cancel", "close", "complete", "comment").contains(Json.s(o, "status"))) {
            throw new ApiException("订单未完成，不能删除");
        }
        o.addProperty("deletedByBuyer", true);
        return new JsonPrimitive("true");
    }

    private static JsonElement modify(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject o = myBoughtOrder(c, Json.s(m, "id", Json.s(m, "orderId")));
        JsonObject old = Json.o(o, "orderAddressVo");
        String status = Json.s(o, "status");
        String flag = Json.s(old, "modifyFlag", "0");
        boolean allowed = "waitPay".equals(status)
                || ("waitSend".equals(status) && (!"preSales".equals(Json.s(o, "orderType")) || "1".equals(flag)));
        if (!allowed) {
            throw new ApiException("订单当前状态不能修改地址");
        }
        JsonObject a = Json.pick(m, UserApi.ADDRESS);
        if (Json.empty(Json.s(a, "username")) || Json.empty(Json.s(a, "mobile")) || Json.empty(Json.s(a, "address"))) {
            throw new ApiException("请选择收货地址");
        }
        a.addProperty("modifyFlag", "1".equals(flag) ? "2" : flag);
        o.add("orderAddressVo", a);
        return new JsonPrimitive("true");
    }

    private static JsonElement confirmReceiving(Ctx c) throws ApiException {
        JsonObject o = myBoughtOrder(c, Json.s(c.m(), "id"));
        if (!"waitReceive".equals(Json.s(o, "status"))) {
            throw new ApiException("订单当前状态不能确认收货");
        }
        o.addProperty("status", "comment");
        o.addProperty("receivingGoodsTime", Db.now());
        JsonObject seller = c.db.userOfShop(Json.s(o, "shopId"));
        if (seller != null) {
            double money = Json.d(o, "finalPrice");
            seller.addProperty("settledAmount", Json.money(Json.d(seller, "settledAmount") + money));
            String fid = c.db.newId();
            c.db.flows.put(fid, Json.obj("id", fid, "userId", Json.s(seller, "id"), "addTime", Db.now(), "type", "IN",
                    "businessId", Json.s(o, "id"), "businessType", "ORDER", "businessDesc", "订单收入", "money", money,
                    "income", "+"));
        }
        return new JsonPrimitive("true");
    }

    // ---- after-sales ----

    static boolean active(JsonObject as) {
        String st = Json.s(as, "state", "APPLY");
        return "APPLY".equals(st) || "AGREED".equals(st) || "RETURNED".equals(st);
    }

    private static JsonElement afterSalesApply(Ctx c, boolean swap) throws ApiException {
        JsonObject m = c.m();
        JsonObject o = myBoughtOrder(c, Json.s(m, "orderId"));
        String productId = Json.s(m, "productId");
        JsonObject p = product(o, productId);
        if (p == null) {
            throw new ApiException("订单商品不存在");
        }
        String status = Json.s(o, "status");
        String effective = "afterSale".equals(status) ? Json.s(o, "prevStatus") : status;
        if (!Arrays.asList("waitSend", "waitReceive", "comment", "complete").contains(effective)) {
            throw new ApiException("订单当前状态不能申请售后");
        }
        JsonObject old = c.db.afterSales.get(Json.s(p, "afterSaleId"));
        if (old != null && (active(old) || "DONE".equals(Json.s(old, "state")))) {
            throw new ApiException("该商品已申请过售后");
        }
        String type = Json.t(m, "salesType");
        if (type.isEmpty()) {
            type = swap ? "SG" : "BM";
        }
        if (!Arrays.asList("BM", "BGM", "SG", "RG").contains(type)) {
            throw new ApiException("售后类型错误");
        }
        if (swap != customMode(Json.s(o, "orderType"))) {
            throw new ApiException(swap ? "只有定制订单可以申请换货" : "定制订单请申请换货");
        }
        if (Json.empty(Json.s(m, "cancelReason"))) {
            throw new ApiException("请选择申请原因");
        }
        int num = m.has("num") ? Json.i(m, "num") : Json.i(p, "num");
        if (num <= 0 || num > Json.i(p, "num")) {
            throw new ApiException("申请数量有误");
        }
        double price = Json.money(Json.d(m, "price"));
        if (!"SG".equals(type) && !"RG".equals(type) && (price <= 0 || price > Json.d(p, "totalPrice") + 1e-9)) {
            throw new ApiException("申请金额有误");
        }
        String id = c.db.newId();
        JsonObject as = Json.obj("id", id, "orderId", Json.s(o, "id"), "productId", productId, "salesType", type, "num", num,
                "cancelReason", Json.s(m, "cancelReason"), "remark", Json.s(m, "remark", ""), "price", price,
                "mobile", Json.s(m, "mobile", ""), "images", Json.a(m, "images").deepCopy(), "applyTime", Db.now(),
                "orderCode", orderCode(c, "AS"), "state", "APPLY");
        c.db.afterSales.put(id, as);
        p.addProperty("afterSaleId", id);
        if (!"afterSale".equals(status)) {
            o.addProperty("prevStatus", status);
            o.addProperty("status", "afterSale");
        }
        c.db.addNotice(Json.s(o, "sellerId"), "DEFAULT", "售后申请", "买家申请" + typeName(type) + "，请及时处理",
                "ORDER_SALES", Json.obj("orderStatus", "afterSale", "isBuyer", false, "productId", productId));
        return new JsonPrimitive(id);
    }

    /** After an after-sale ends: back to the status before, or closed when every line was refunded. */
    private static void afterSaleEnded(Db db, JsonObject o) {
        boolean anyActive = false, allRefunded = true;
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            JsonObject as = db.afterSales.get(Json.s(p, "afterSaleId"));
            if (as != null && active(as)) {
                anyActive = true;
            }
            boolean refunded = as != null && "DONE".equals(Json.s(as, "state"))
                    && ("BM".equals(Json.s(as, "salesType")) || "BGM".equals(Json.s(as, "salesType")));
            if (!refunded) {
                allRefunded = false;
            }
        }
        if (anyActive || !"afterSale".equals(Json.s(o, "status"))) {
            return;
        }
        o.addProperty("status", allRefunded ? "close" : Json.s(o, "prevStatus", "waitSend"));
        o.remove("prevStatus");
    }

    private static void refund(Ctx c, JsonObject o, JsonObject as) {
        JsonObject seller = c.db.userOfShop(Json.s(o, "shopId"));
        if (seller == null || "waitSend".equals(Json.s(o, "prevStatus")) || "waitReceive".equals(Json.s(o, "prevStatus"))) {
            return;
        }
        // money already settled to the seller goes back out
        double money = Json.d(as, "price");
        seller.addProperty("settledAmount", Json.money(Json.d(seller, "settledAmount") - money));
        String fid = c.db.newId();
        c.db.flows.put(fid, Json.obj("id", fid, "userId", Json.s(seller, "id"), "addTime", Db.now(), "type", "OUT",
                "businessId", Json.s(as, "id"), "businessType", "REFUND", "businessDesc", "售后退款", "money", money,
                "income", "-"));
    }

    private static JsonElement afterSalesOperation(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject as = c.db.afterSales.get(Json.s(m, "id"));
        if (as == null) {
            throw new ApiException("售后记录不存在");
        }
        JsonObject o = c.db.orders.get(Json.s(as, "orderId"));
        boolean seller = isSeller(c, o), buyer = isBuyer(c, o);
        if (!seller && !buyer) {
            throw new ApiException("售后记录不存在");
        }
        String op = Json.t(m, "operation");
        String state = Json.s(as, "state", "APPLY");
        String type = Json.s(as, "salesType");
        switch (op) {
            case "同意":
                if (!seller || !"APPLY".equals(state)) {
                    throw new ApiException("当前售后状态不能同意");
                }
                if ("BM".equals(type)) {
                    as.addProperty("state", "DONE");
                    as.addProperty("completeTime", Db.now());
                    refund(c, o, as);
                } else {
                    as.addProperty("state", "AGREED");
                }
                break;
            case "拒绝":
                if (!seller || !"APPLY".equals(state)) {
                    throw new ApiException("当前售后状态不能拒绝");
                }
                if (Json.empty(Json.s(m, "rejectReason"))) {
                    throw new ApiException("请输入拒绝理由");
                }
                as.addProperty("state", "REJECTED");
                as.addProperty("rejectReason", Json.s(m, "rejectReason"));
                as.addProperty("completeTime", Db.now());
                break;
            case "退款":
            case "确认换货":
            case "确认回收":
                if (!seller || !"RETURNED".equals(state)) {
                    throw new ApiException("买家尚未寄回商品");
                }
                as.addProperty("state", "DONE");
                as.addProperty("completeTime", Db.now());
                if ("退款".equals(op)) {
                    refund(c, o, as);
                }
                break;
            default:
                throw new ApiException("不支持的操作: " + op);
        }
        c.db.addNotice(seller ? Json.s(o, "userId") : Json.s(o, "sellerId"), "DEFAULT", "售后进度", "您的售后申请有新进度",
                "ORDER_SALES", Json.obj("orderStatus", "afterSale", "isBuyer", seller, "productId", Json.s(as, "productId")));
        afterSaleEnded(c.db, o);
        return new JsonPrimitive("true");
    }

    private static JsonElement cancelApply(Ctx c) throws ApiException {
        JsonObject as = c.db.afterSales.get(Json.s(c.m(), "id"));
        if (as == null) {
            throw new ApiException("售后记录不存在");
        }
        JsonObject o = c.db.orders.get(Json.s(as, "orderId"));
        if (!isBuyer(c, o)) {
            throw new ApiException("售后记录不存在");
        }
        String state = Json.s(as, "state", "APPLY");
        if (!"APPLY".equals(state) && !"AGREED".equals(state)) {
            throw new ApiException("当前售后状态不能取消");
        }
        as.addProperty("state", "CANCELLED");
        as.addProperty("completeTime", Db.now());
        afterSaleEnded(c.db, o);
        return new JsonPrimitive("true");
    }

    // ---- shipping ----

    private static String trace(Db db, String cp, String code) {
        return db.baseUrl + "/trace/" + (cp == null ? "" : cp) + "/" + code;
    }

    /** Seeded shipped orders get the trace page of their parcel, as send() gives. */
    static void seedTraces(Db db) {
        for (JsonObject o : db.orders.values()) {
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                if (Json.empty(Json.s(o, "traceMapR")) && !Json.empty(Json.s(p, "expressCode"))) {
                    o.addProperty("traceMapR", trace(db, Json.s(p, "cpCOde"), Json.s(p, "expressCode")));
                }
            }
        }
    }

    private static JsonElement send(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String code = Json.t(m, "expressCode");
        if (code.isEmpty()) {
            throw new ApiException("请输入快递单号");
        }
        if (Json.empty(Json.s(m, "expressCompany")) && Json.empty(Json.s(m, "cpCOde"))) {
            throw new ApiException("请选择快递公司");
        }
        String afterSaleId = Json.s(m, "afterSaleId");
        if (Json.empty(afterSaleId) && c.path.endsWith("/recycleSend") && isBuyer(c, order(c, Json.s(m, "orderId")))) {
            // the buyer's recycle-and-return from the order opens an agreed RG after-sale the goods go back under
            JsonObject apply = Json.obj("orderId", Json.s(m, "orderId"), "productId", Json.s(m, "productId"),
                    "salesType", "RG", "cancelReason", "回收寄回");
            afterSaleId = afterSalesApply(new Ctx(c.db, c.path, c.token, c.user, apply), true).getAsString();
            c.db.afterSales.get(afterSaleId).addProperty("state", "AGREED");
        }
        if (!Json.empty(afterSaleId)) {
            JsonObject as = c.db.afterSales.get(afterSaleId);
            if (as == null) {
                throw new ApiException("售后记录不存在");
            }
            JsonObject o = c.db.orders.get(Json.s(as, "orderId"));
            if (isBuyer(c, o)) {
                if (!"AGREED".equals(Json.s(as, "state"))) {
                    throw new ApiException("当前售后状态不能寄回");
                }
                as.addProperty("state", "RETURNED");
                as.addProperty("buyerSendStatus", "已发货");
                as.addProperty("buyerExpressCode", code);
                as.addProperty("buyerExpressCompany", Json.s(m, "expressCompany", ""));
                as.addProperty("buyerTraceMapR", trace(c.db, Json.s(m, "cpCOde"), code));
            } else if (isSeller(c, o)) {
                as.addProperty("sellerExpressCode", code);
                as.addProperty("sellerTraceMapR", trace(c.db, Json.s(m, "cpCOde"), code));
            } else {
                throw new ApiException("售后记录不存在");
            }
            return new JsonPrimitive("true");
        }
        JsonObject o = mySoldOrder(c, Json.s(m, "orderId"));
        String status = Json.s(o, "status");
        String effective = "afterSale".equals(status) ? Json.s(o, "prevStatus") : status;
        if (!"waitSend".equals(effective)) {
            throw new ApiException("订单当前状态不能发货");
        }
        String productId = Json.s(m, "productId");
        boolean any = false;
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            if (!Json.empty(productId) && !productId.equals(Json.s(p, "id"))) {
                continue;
            }
            JsonObject as = c.db.afterSales.get(Json.s(p, "afterSaleId"));
            if (as != null && active(as)) {
                if (!Json.empty(productId)) {
                    throw new ApiException("该商品售后处理中，不能发货");
                }
                continue;
            }
            if ("custom".equals(Json.s(o, "orderType")) && Json.empty(Json.s(p, "saasId"))) {
                throw new ApiException("请先提交SaaS");
            }
            p.addProperty("sendStatus", "已发货");
            p.addProperty("expressCode", code);
            p.addProperty("expressCompany", Json.s(m, "expressCompany", ""));
            p.addProperty("cpCOde", Json.s(m, "cpCOde", ""));
            any = true;
        }
        if (!any) {
            throw new ApiException("没有可发货的商品");
        }
        boolean allSent = true;
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            JsonObject as = c.db.afterSales.get(Json.s(p, "afterSaleId"));
            boolean refunded = as != null && "DONE".equals(Json.s(as, "state")) && !"SG".equals(Json.s(as, "salesType"));
            if (!"已发货".equals(Json.s(p, "sendStatus")) && !refunded) {
                allSent = false;
            }
        }
        if (allSent) {
            o.addProperty(("afterSale".equals(status) ? "prevStatus" : "status"), "waitReceive");
            o.addProperty("sendGoodsTime", Db.now());
            o.addProperty("traceMapR", trace(c.db, Json.s(m, "cpCOde"), code));
            setProcess(o, 99);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement commentSubmit(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String pid = Json.s(m, "productId");
        JsonObject o = orderOfProduct(c.db, pid);
        if (o == null || !isBuyer(c, o)) {
            throw new ApiException("订单商品不存在");
        }
        if (!"comment".equals(Json.s(o, "status"))) {
            throw new ApiException("订单当前状态不能评价");
        }
        JsonObject p = product(o, pid);
        if ("已点评".equals(Json.s(p, "commentStatus"))) {
            throw new ApiException("该商品已评价");
        }
        for (String k : new String[]{"goodsScore", "shopScore", "expressScore"}) {
            int s = m.has(k) ? Json.i(m, k) : 5;
            if (s < 1 || s > 5) {
                throw new ApiException("评分须为1到5分");
            }
        }
        String id = c.db.newId();
        c.db.comments.put(id, Json.obj("id", id, "shopId", Json.s(o, "shopId"), "goodsId", Json.s(p, "goodsId"),
                "orderCode", Json.s(o, "orderCode"), "productId", pid, "userId", c.uid(),
                "goodsScore", m.has("goodsScore") ? Json.i(m, "goodsScore") : 5,
                "shopScore", m.has("shopScore") ? Json.i(m, "shopScore") : 5,
                "expressScore", m.has("expressScore") ? Json.i(m, "expressScore") : 5,
                "content", Json.s(m, "content", ""), "anonymous", Json.b(m, "anonymous"),
                "commentImages", Json.a(m, "commentImages").deepCopy(), "specDesc", Json.s(p, "specDesc", ""),
                "createTime", Db.now()));
        p.addProperty("commentStatus", "已点评");
        boolean all = true;
        for (JsonObject x : Json.objs(Json.a(o, "products"))) {
            all &= "已点评".equals(Json.s(x, "commentStatus"));
        }
        if (all) {
            o.addProperty("commentStatus", "已点评");
            o.addProperty("status", "complete");
        }
        return new JsonPrimitive("true");
    }

    // ---- merchant orders ----

    private static boolean statusMatches(String wanted, String status) {
        if (Json.empty(wanted) || "all".equals(wanted)) {
            return true;
        }
        if ("comment".equals(wanted)) {
            return "comment".equals(status) || "complete".equals(status);
        }
        return wanted.equals(status);
    }

    private static List<JsonObject> shopOrders(Ctx c, String shopId, String orderType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : c.db.orders.values()) {
            if (shopId.equals(Json.s(o, "shopId")) && (orderType == null || orderType.equals(Json.s(o, "orderType")))) {
                list.add(o);
            }
        }
        return sorted(list);
    }

    private static JsonObject counts(List<JsonObject> orders, String skuId) {
        int pay = 0, send = 0, receive = 0, done = 0, after = 0;
        for (JsonObject o : orders) {
            boolean has = false;
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                has |= skuId.equals(Json.s(p, "skuId"));
            }
            if (!has) {
                continue;
            }
            switch (Json.s(o, "status")) {
                case "waitPay":
                    pay++;
                    break;
                case "waitSend":
                    send++;
                    break;
                case "waitReceive":
                    receive++;
                    break;
                case "comment":
                case "complete":
                    done++;
                    break;
                case "afterSale":
                    after++;
                    break;
                default:
            }
        }
        return Json.obj("skuId", skuId, "waitPayCount", String.valueOf(pay), "waitSendCount", String.valueOf(send),
                "waitReceiveCount", String.valueOf(receive), "completedCount", String.valueOf(done),
                "afterSaleCount", String.valueOf(after));
    }

    private static JsonElement orderManagePageQuery(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        String type = Json.t(Json.model(c.m()), "orderType");
        List<JsonObject> orders = shopOrders(c, shopId, type.isEmpty() ? null : type);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : orders) {
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                String key = "bigCargo".equals(type) ? Json.s(o, "id") : Json.s(p, "skuId");
                if (rows.containsKey(key)) {
                    continue;
                }
                List<JsonObject> scope = new ArrayList<>();
                if ("bigCargo".equals(type)) {
                    scope.add(o);
                } else {
                    scope = orders;
                }
                rows.put(key, Json.obj("title", Json.s(p, "title"), "image", Json.s(p, "images"), "price", Json.d(p, "price"),
                        "skuId", Json.s(p, "skuId"), "goodsId", Json.s(p, "goodsId"), "specDesc", Json.s(p, "specDesc"),
                        "orderId", Json.s(o, "id"), "orderCode", Json.s(o, "orderCode"), "orderType", Json.s(o, "orderType"),
                        "productId", Json.s(p, "id"), "orderStatus", Json.s(o, "status"), "subStatus", Json.s(o, "subStatus"),
                        "saasId", Json.s(p, "saasId"), "orderGoodsCountVo", counts(scope, Json.s(p, "skuId"))));
            }
        }
        return Json.page(c.m(), new ArrayList<>(rows.values()));
    }

    private static JsonObject dealerVo(Ctx c, JsonObject o) {
        JsonObject dealer;
        if ("preSales".equals(Json.s(o, "orderType"))) {
            JsonObject shop = c.db.shops.get(Json.s(o, "shopId"));
            dealer = c.db.shops.get(Json.s(shop, "dealerShopId"));
        } else {
            dealer = c.db.shops.get(Json.s(o, "shopId"));
            if (dealer != null && !"DEALER".equals(Json.s(dealer, "shopType"))) {
                dealer = null;
            }
        }
        return dealer == null ? null : Json.obj("id", Json.s(dealer, "id"), "shopName", Json.s(dealer, "shopName"),
                "userId", Json.s(dealer, "userId"));
    }

    private static JsonElement orderManageSkuQuery(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        JsonObject m = Json.model(c.m());
        String status = Json.t(m, "orderStatus");
        String skuId = Json.t(m, "skuId");
        String orderId = Json.t(m, "orderId");
        boolean big = "bigCargo".equals(Json.t(m, "orderType"));
        List<JsonObject> orders = shopOrders(c, shopId, null);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (big ? !orderId.equals(Json.s(o, "id")) : "bigCargo".equals(Json.s(o, "orderType"))) {
                continue;
            }
            if (!statusMatches(status, Json.s(o, "status"))) {
                continue;
            }
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                if (!skuId.isEmpty() && !skuId.equals(Json.s(p, "skuId"))) {
                    continue;
                }
                JsonObject buyer = c.db.users.get(Json.s(o, "userId"));
                JsonObject g = c.db.goods.get(Json.s(p, "goodsId"));
                JsonObject as = c.db.afterSales.get(Json.s(p, "afterSaleId"));
                JsonObject row = Json.obj("title", Json.s(p, "title"), "image", Json.s(p, "images"), "price", Json.d(p, "price"),
                        "skuId", Json.s(p, "skuId"), "goodsId", Json.s(p, "goodsId"), "userId", Json.s(o, "userId"),
                        "specDesc", Json.s(p, "specDesc"), "orderCode", Json.s(o, "orderCode"),
                        "orderType", Json.s(o, "orderType"), "productId", Json.s(p, "id"), "orderId", Json.s(o, "id"),
                        "subStatus", Json.s(o, "subStatus", ""), "orderStatus", Json.s(o, "status"),
                        "productStatus", Json.s(p, "sendStatus"), "saasId", Json.s(p, "saasId"),
                        "userVo", Json.obj("nickname", Json.s(buyer, "nickname"), "headerImage", Json.s(buyer, "headerImage", ""),
                                "userType", Json.s(buyer, "userType")),
                        "orderDealerVo", dealerVo(c, o), "feeFlag", Json.i(o, "feeFlag"),
                        "bigOrderId", "bigCargo".equals(Json.s(o, "orderType")) ? Json.s(o, "id") : Json.s(o, "bigOrderId"),
                        "orderAfterSalesVo", as == null ? null : afterSalesVo(c.db, as),
                        "orderAddressVo", Json.o(o, "orderAddressVo"),
                        "orderGoodsCountVo", counts(orders, Json.s(p, "skuId")),
                        "expressTemplateType", Json.s(o, "expressTemplateType"),
                        "preSaleEndFlag", g != null && "PRE_SELL".equals(Json.s(g, "goodsTypeCode")) && !GoodsApi.activityEnded(g));
                out.add(row);
            }
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement proofingSubmit(Ctx c) throws ApiException {
        JsonObject o = mySoldOrder(c, Json.s(c.m(), "id"));
        if (!"custom".equals(Json.s(o, "orderType"))) {
            throw new ApiException("只有定制订单可以提交SaaS");
        }
        if (!"waitSend".equals(Json.s(o, "status"))) {
            throw new ApiException("订单当前状态不能提交SaaS");
        }
        if (!"待提交SaaS".equals(Json.s(o, "subStatus"))) {
            throw new ApiException("订单已提交SaaS");
        }
        o.addProperty("subStatus", "已提交SaaS");
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            p.addProperty("saasId", "SAAS" + c.db.digits(8));
        }
        setProcess(o, 2);
        return null;
    }

    private static JsonElement bulkSubmit(Ctx c) throws ApiException {
        JsonObject big = mySoldOrder(c, Json.s(c.m(), "id"));
        if (!"bigCargo".equals(Json.s(big, "orderType"))) {
            throw new ApiException("大货订单不存在");
        }
        if (!"授权处理中".equals(Json.s(big, "subStatus"))) {
            throw new ApiException("大货订单已提交SaaS");
        }
        big.addProperty("subStatus", "已提交SaaS");
        for (JsonObject p : Json.objs(Json.a(big, "products"))) {
            p.addProperty("saasId", "SAAS" + c.db.digits(8));
        }
        for (JsonObject o : c.db.orders.values()) {
            if (Json.s(big, "id").equals(Json.s(o, "bigOrderId"))) {
                o.addProperty("subStatus", "授权成功");
                setProcess(o, 3);
            }
        }
        return null;
    }

    /** Presale orders of the caller's shop for a sku, optionally limited to a status and sub-status. */
    private static List<JsonObject> presaleOrders(Ctx c, String skuId, String status, String subStatus) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : shopOrders(c, shopId, "preSales")) {
            boolean has = false;
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                has |= skuId.equals(Json.s(p, "skuId"));
            }
            if (!has) {
                continue;
            }
            if (status != null && !statusMatches(status, Json.s(o, "status"))) {
                continue;
            }
            if (subStatus != null && !subStatus.equals(Json.s(o, "subStatus"))) {
                continue;
            }
            list.add(o);
        }
        return list;
    }

    private static JsonElement authorize(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject shop = c.myShop();
        String skuId = Json.t(m, "skuId");
        List<JsonObject> orders = presaleOrders(c, skuId, "waitSend", "待授权");
        if (orders.isEmpty()) {
            throw new ApiException("没有待授权的订单");
        }
        JsonObject dealer = c.db.shops.get(Json.s(m, "dealerShopId", Json.s(shop, "dealerShopId")));
        if (dealer == null || !"DEALER".equals(Json.s(dealer, "shopType"))) {
            throw new ApiException("请选择授权的经销商");
        }
        JsonObject g = c.db.goodsOfSku(skuId);
        JsonObject sku = c.db.sku(skuId);
        int num = 0;
        for (JsonObject o : orders) {
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                if (skuId.equals(Json.s(p, "skuId"))) {
                    num += Json.i(p, "num");
                }
            }
        }
        JsonObject address = null;
        for (JsonObject a : c.db.addresses.values()) {
            if (c.uid().equals(Json.s(a, "userId")) && (address == null || Json.b(a, "defaultAddress"))) {
                address = a;
            }
        }
        String id = c.db.newId();
        double price = Json.d(sku, "costPrice") > 0 ? Json.d(sku, "costPrice") : Json.d(sku, "price");
        JsonObject p = Json.obj("id", c.db.newId(), "goodsId", Json.s(g, "id"), "skuId", skuId, "title", Json.s(g, "title"),
                "images", Json.s(sku, "images", Json.s(g, "smallImage", "")), "specDesc", Json.s(sku, "specDesc", ""),
                "price", price, "num", num, "totalPrice", Json.money(price * num), "commentStatus", "未点评", "sendStatus", "未发货");
        JsonArray products = new JsonArray();
        products.add(p);
        JsonObject big = Json.obj("id", id, "orderCode", orderCode(c, "B"), "userId", c.uid(), "status", "waitSend",
                "orderType", "bigCargo", "shopId", Json.s(dealer, "id"), "shopName", Json.s(dealer, "shopName"),
                "shopType", "DEALER", "sellerId", Json.s(dealer, "userId"), "payStyle", "", "addTime", Db.now(),
                "payTime", Db.now(), "proxyStatus", "", "commentStatus", "未点评", "subStatus", "授权处理中", "feeFlag", 0,
                "deliveryTime", Json.s(m, "deliveryTime", ""), "proofingId", Json.s(m, "proofingId", ""),
                "smallBShopId", Json.s(shop, "id"),
                "orderAddressVo", address == null ? null : UserApi.addressVo(address), "products", products);
        totals(big, 0);
        c.db.orders.put(id, big);
        for (JsonObject o : orders) {
            o.addProperty("subStatus", "授权处理中");
            o.addProperty("bigOrderId", id);
            setProcess(o, 2);
        }
        if (g != null && "PRE_SELL".equals(Json.s(g, "goodsTypeCode")) && !GoodsApi.activityEnded(g)) {
            g.addProperty("activityEndTime", Db.now());
        }
        c.db.addNotice(Json.s(dealer, "userId"), "DEFAULT", "新的大货订单", "您有新的授权大货订单",
                "ORDER_ADD", Json.obj("orderStatus", "waitSend", "isBuyer", false, "productId", Json.s(p, "id")));
        return null;
    }

    private static JsonElement orderFlow(Ctx c) throws ApiException {
        String skuId = Json.t(c.m(), "skuId");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : presaleOrders(c, skuId, null, null)) {
            String st = Json.s(o, "status");
            if ("waitPay".equals(st) || ("waitSend".equals(st) && "待授权".equals(Json.s(o, "subStatus")))) {
                orders.add(o);
            }
        }
        if (orders.isEmpty()) {
            throw new ApiException("没有可流团的订单");
        }
        for (JsonObject o : orders) {
            o.addProperty("status", "cancel");
            o.addProperty("cancelReason", "订单流团");
            o.addProperty("subStatus", "已流团");
            restoreStock(c.db, o);
        }
        JsonObject g = c.db.goodsOfSku(skuId);
        if (g != null && "PRE_SELL".equals(Json.s(g, "goodsTypeCode")) && !GoodsApi.activityEnded(g)) {
            g.addProperty("activityEndTime", Db.now());
        }
        return null;
    }

    private static JsonElement modifyAddressFlag(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String flag = Json.t(m, "modifyFlag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new ApiException("参数错误");
        }
        List<JsonObject> orders = presaleOrders(c, Json.t(m, "skuId"), Json.t(m, "orderStatus"), null);
        if (orders.isEmpty()) {
            throw new ApiException("没有可操作的订单");
        }
        for (JsonObject o : orders) {
            JsonObject a = Json.o(o, "orderAddressVo");
            if (a != null) {
                a.addProperty("modifyFlag", flag);
            }
        }
        return null;
    }

    private static JsonElement presaleBulkProxySend(Ctx c) throws ApiException {
        List<JsonObject> orders = presaleOrders(c, Json.t(c.m(), "skuId"), "waitSend", "授权成功");
        if (orders.isEmpty()) {
            throw new ApiException("没有可代发的订单");
        }
        for (JsonObject o : orders) {
            o.addProperty("subStatus", "代发处理中");
            markProxy(o, null);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement oneClickPlus(Ctx c) throws ApiException {
        JsonObject m = c.m();
        List<JsonObject> orders = presaleOrders(c, Json.t(m, "skuId"), Json.t(m, "orderStatus"), null);
        if (orders.isEmpty()) {
            throw new ApiException("没有可操作的订单");
        }
        for (JsonObject o : orders) {
            o.addProperty("feeFlag", 1);
            if (!Json.empty(Json.s(m, "expressTemplateType"))) {
                o.addProperty("expressTemplateType", Json.s(m, "expressTemplateType"));
            }
        }
        return null;
    }

    private static void markProxy(JsonObject o, String productId) {
        if (productId == null) {
            o.addProperty("proxyStatus", "代发中");
        }
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            if (productId == null || productId.equals(Json.s(p, "id"))) {
                p.addProperty("sendStatus", "代发中");
            }
        }
    }

    private static JsonElement proxySendWdt(Ctx c) throws ApiException {
        JsonObject m = c.m();
        JsonObject o = mySoldOrder(c, Json.s(m, "orderId"));
        String status = Json.s(o, "status");
        String effective = "afterSale".equals(status) ? Json.s(o, "prevStatus") : status;
        if (!"waitSend".equals(effective)) {
            throw new ApiException("订单当前状态不能代发");
        }
        String pid = Json.s(m, "productId");
        if (!Json.empty(pid) && product(o, pid) == null) {
            throw new ApiException("订单商品不存在");
        }
        markProxy(o, Json.empty(pid) ? null : pid);
        return new JsonPrimitive("true");
    }

    private static boolean proxyEligible(Db db, JsonObject o) {
        if (!"normal".equals(Json.s(o, "orderType")) || !"waitSend".equals(Json.s(o, "status"))) {
            return false;
        }
        if (!Json.empty(Json.s(o, "proxyStatus"))) {
            return false;
        }
        for (JsonObject p : Json.objs(Json.a(o, "products"))) {
            JsonObject as = db.afterSales.get(Json.s(p, "afterSaleId"));
            if (as != null && active(as)) {
                return false;
            }
        }
        return true;
    }

    private static JsonElement orderProxySendList(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : shopOrders(c, shopId, "normal")) {
            if (!proxyEligible(c.db, o)) {
                continue;
            }
            JsonArray ps = new JsonArray();
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                ps.add(Json.obj("productId", Json.s(p, "id"), "orderId", Json.s(o, "id"), "title", Json.s(p, "title"),
                        "image", Json.s(p, "images"), "specDesc", Json.s(p, "specDesc"), "num", Json.i(p, "num"),
                        "price", Json.d(p, "price")));
            }
            out.add(Json.obj("orderId", Json.s(o, "id"), "orderCode", Json.s(o, "orderCode"), "userId", Json.s(o, "userId"),
                    "orderPrice", Json.d(o, "finalPrice"), "orderProductVoList", ps));
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement proxySendBulk(Ctx c) throws ApiException {
        String shopId = Json.s(c.myShop(), "id");
        List<String> ids = Json.strs(c.m(), "orderIds");
        List<String> excluded = Json.strs(c.m(), "cancelOrderIds");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject o : shopOrders(c, shopId, "normal")) {
            if (!proxyEligible(c.db, o)) {
                continue;
            }
            String id = Json.s(o, "id");
            if (ids.isEmpty() ? !excluded.contains(id) : ids.contains(id)) {
                chosen.add(o);
            }
        }
        if (chosen.isEmpty()) {
            throw new ApiException("请选择要代发的订单");
        }
        for (JsonObject o : chosen) {
            markProxy(o, null);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement queryProofingIds(Ctx c) {
        String kw = Json.t(Json.model(c.m()), "keyword");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : sorted(new ArrayList<>(c.db.orders.values()))) {
            if (!isBuyer(c, o) || !"custom".equals(Json.s(o, "orderType"))) {
                continue;
            }
            for (JsonObject p : Json.objs(Json.a(o, "products"))) {
                String saas = Json.s(p, "saasId");
                if (Json.empty(saas)) {
                    continue;
                }
                if (!kw.isEmpty() && !saas.contains(kw) && !Json.s(p, "title", "").contains(kw)) {
                    continue;
                }
                out.add(Json.obj("proofingId", saas, "title", Json.s(p, "title"), "image", Json.s(p, "images"),
                        "spec", Json.s(p, "specDesc"), "num", Json.i(p, "num"), "shopName", Json.s(o, "shopName")));
            }
        }
        return Json.page(c.m(), out);
    }
}
