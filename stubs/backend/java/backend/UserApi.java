// Stand-in for the shop backend: login, profile, shops, addresses, favourites, wallet, notices, IM groups, app version.
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Ctx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.IMStore;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class UserApi {
    private UserApi() {
    }

    static void register(BackendServer s) {
        s.open("/app/base/V1.0/sendSms", UserApi::sendSms);
        s.open("/app/user/appUser/V1.0/checkAndLogin", UserApi::checkAndLogin);
        s.open("/app/user/appUser/V1.0/threePartyAuthorizedLogin", UserApi::threePartyLogin);
        s.open("/app/base/V1.0/getAppVersion", UserApi::appVersion);
        s.route("/web/basic/base/V1.0/checkValidCode", UserApi::checkValidCode);
        s.route("/app/user/appUser/V1.0/wxMini/getWxAuth", c -> Json.obj("userId", "wx-openid-" + c.uid()));

        s.route("/app/user/V1.0/detail", UserApi::userDetail);
        s.route("/app/user/V1.0/update", UserApi::userUpdate);
        s.route("/app/user/shop/V1.0/getByUserId", UserApi::myShop);
        s.open("/app/user/shop/V1.1/detail", UserApi::shopDetail);
        s.open("/app/user/dealer/v1.1/detail", UserApi::shopDetail);
        s.open("/app/user/shop/search", c -> shopSearch(c, false));
        s.open("/app/user/dealer/search", c -> shopSearch(c, true));

        s.open("/app/user/userAddress/V1.0/list", UserApi::addressList);
        s.route("/app/user/userAddress/V1.0/add", UserApi::addressSave);
        s.route("/app/user/userAddress/V1.0/update", UserApi::addressSave);
        s.route("/app/user/userAddress/V1.0/del", UserApi::addressDel);

        s.route("/app/user/favorite/V1.0/list", UserApi::favoriteList);
        s.route("/app/user/favorite/V1.0/add", UserApi::favoriteAdd);
        s.route("/app/user/favorite/V1.0/del", UserApi::favoriteDel);
        s.open("/app/user/favorite/V1.0/isFavorite", UserApi::isFavorite);

        s.route("/app/pay/payAccount/V1.0/queryBalance", c -> balance(c, false));
        s.route("/app/pay/payAccount/V1.0/queryBalanceAndFlow", c -> balance(c, true));
        s.route("/app/pay/payFlow/V1.0/page", UserApi::flowPage);
        s.route("/app/pay/payCard/V1.0/list", UserApi::cardList);
        s.route("/app/pay/payCard/V1.0/add", UserApi::cardAdd);
        s.route("/app/pay/payCard/V1.0/del", UserApi::cardDel);
        s.route("/app/pay/payWithdraw/V1.0/add", UserApi::withdraw);
        s.route("/app/pay/payAccount/V1.0/checkOldPwd", UserApi::checkOldPwd);
        s.route("/app/pay/payAccount/V1.0/updateNewPwd", UserApi::updateNewPwd);

        s.route("/app/notice/V1.0/pull", UserApi::noticePull);
        s.route("/app/notice/V1.0/pageQuery", UserApi::noticePage);
        s.route("/app/notice/V1.0/read", UserApi::noticeRead);
        s.route("/app/notice/V1.0/detail", UserApi::noticeDetail);

        s.route("/app/im/create/group", UserApi::imCreateGroup);
        s.route("/app/im/join/group", UserApi::imJoinGroup);
        s.route("/app/im/destroy/group", UserApi::imDestroyGroup);
        s.route("/app/im/group/list", UserApi::imGroupList);
    }

    // ---- login ----

    private static JsonElement sendSms(Ctx c) throws ApiException {
        String phone = Json.t(c.m(), "phone");
        if (!phone.matches("\\d{6,15}")) {
            throw new ApiException("请输入正确的手机号");
        }
        String code = c.db.digits(6);
        c.db.smsCodes.put(phone, code);
        System.out.println("sms code for " + phone + ": " + code);
        return null;
    }

    private static void checkCode(Ctx c, String phone, String code) throws ApiException {
        if (Json.empty(code)) {
            throw new ApiException("请输入验证码");
        }
        String sent = c.db.smsCodes.get(phone);
        if (sent == null) {
            throw new ApiException("请先获取验证码");
        }
        if (!sent.equals(code.trim())) {
            throw new ApiException("验证码错误");
        }
    }

    static JsonObject loginResponse(Ctx c, JsonObject u) {
        String token = c.db.issueToken(u);
        return Json.obj("id", Json.s(u, "id"), "token", token, "mobile", Json.s(u, "mobile"),
                "tmId", Json.s(u, "id"), "tmToken", "usersig-" + c.db.randomToken(),
                "userType", Json.s(u, "userType"), "shopId", Json.s(u, "shopId"),
                "nickname", Json.s(u, "nickname"), "headerImage", Json.s(u, "headerImage", ""),
                "introduction", Json.s(u, "introduction", ""));
    }

    private static JsonElement checkAndLogin(Ctx c) throws ApiException {
        String phone = Json.t(c.m(), "phone");
        if (Json.empty(phone)) {
            throw new ApiException("请输入手机号");
        }
        checkCode(c, phone, Json.s(c.m(), "validCode"));
        c.db.smsCodes.remove(phone);
        JsonObject u = c.db.userByPhone(phone);
        if (u == null) {
            u = c.db.createUser(phone);
        }
        return loginResponse(c, u);
    }

    private static JsonElement threePartyLogin(Ctx c) throws ApiException {
        JsonObject info = Json.o(c.m(), "authorizedLoginInfo");
        String uid = Json.t(info, "uid");
        if (Json.empty(uid)) {
            uid = Json.t(info, "openId");
        }
        if (Json.empty(uid)) {
            throw new ApiException("授权信息有误");
        }
        String key = Json.t(info, "authorizeType") + ":" + uid;
        for (JsonObject u : c.db.users.values()) {
            if (Json.strs(u, "thirdUids").contains(key)) {
                return loginResponse(c, u);
            }
        }
        JsonObject binding = Json.o(c.m(), "bindingInfo");
        if (binding == null) {
            throw new ApiException(BackendServer.NO_PHONE_BOUND, "请绑定手机号");
        }
        String phone = Json.t(binding, "phone");
        checkCode(c, phone, Json.s(binding, "validCode"));
        c.db.smsCodes.remove(phone);
        JsonObject u = c.db.userByPhone(phone);
        if (u == null) {
            u = c.db.createUser(phone);
            if (!Json.empty(Json.s(info, "name"))) {
                u.addProperty("nickname", Json.s(info, "name"));
            }
            if (!Json.empty(Json.s(info, "iconUrl"))) {
                u.addProperty("headerImage", Json.s(info, "iconUrl"));
            }
            c.db.imPut(u);
        }
        Json.arr(u, "thirdUids").add(key);
        return loginResponse(c, u);
    }

    private static JsonElement checkValidCode(Ctx c) throws ApiException {
        String phone = Json.t(c.m(), "phone");
        if (Json.empty(phone)) {
            phone = Json.s(c.user, "mobile");
        }
        checkCode(c, phone, Json.s(c.m(), "validCode"));
        return new JsonPrimitive("true");
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("[^0-9]+");
        String[] y = (b == null ? "" : b).split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0;
            int q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static JsonElement appVersion(Ctx c) {
        JsonObject v = c.db.appVersion;
        String latest = Json.s(v, "versionNumber", "");
        boolean newer = compareVersions(latest, Json.s(c.m(), "version")) > 0;
        String url = Json.s(v, "downloadAddress", "").replace("{base}", c.db.baseUrl);
        return Json.obj("description", Json.s(v, "description", ""), "versionNumber", latest,
                "downloadAddress", newer ? url : "", "forceUpdate", newer ? Json.s(v, "forceUpdate", "0") : "0",
                "isNew", newer ? "0" : "1");
    }

    // ---- profile and shop ----

    private static final String[] PROFILE = {"nickname", "sex", "birthday", "headerImage", "introduction",
            "provinceCode", "provinceName", "cityCode", "cityName", "areaCode", "areaName"};

    private static JsonElement userDetail(Ctx c) {
        JsonObject o = Json.pick(c.user, PROFILE);
        o.addProperty("id", c.uid());
        o.addProperty("mobile", Json.s(c.user, "mobile"));
        o.addProperty("userType", Json.s(c.user, "userType"));
        if (Json.s(c.user, "shopId") != null) {
            o.addProperty("shopId", Json.s(c.user, "shopId"));
        }
        return o;
    }

    private static JsonElement userUpdate(Ctx c) throws ApiException {
        JsonObject m = c.m();
        if (m.has("nickname") && Json.empty(Json.s(m, "nickname"))) {
            throw new ApiException("昵称不能为空");
        }
        for (String k : PROFILE) {
            if (m.has(k) && !m.get(k).isJsonNull()) {
                c.user.add(k, m.get(k).deepCopy());
            }
        }
        c.db.imPut(c.user);
        return new JsonPrimitive("true");
    }

    private static JsonElement myShop(Ctx c) {
        JsonObject shop = null;
        for (JsonObject s : c.db.shops.values()) {
            if (c.uid().equals(Json.s(s, "userId"))) {
                shop = s;
            }
        }
        if (shop == null) {
            return null;
        }
        String shopId = Json.s(shop, "id");
        String today = Db.now().substring(0, 10);
        int todayOrders = 0, waitSend = 0, onSale = 0, sales = 0;
        double todayAmount = 0;
        for (JsonObject o : c.db.orders.values()) {
            if (!shopId.equals(Json.s(o, "shopId"))) {
                continue;
            }
            String st = Json.s(o, "status");
            if ("waitSend".equals(st)) {
                waitSend++;
            }
            if (Json.s(o, "addTime", "").startsWith(today) && !"waitPay".equals(st) && !"cancel".equals(st)) {
                todayOrders++;
                todayAmount += Json.d(o, "finalPrice");
            }
        }
        for (JsonObject g : c.db.goods.values()) {
            if (!shopId.equals(Json.s(g, "shopId"))) {
                continue;
            }
            if ("UP".equals(Json.s(g, "status"))) {
                onSale++;
            }
            sales += Json.i(g, "saleNumber");
        }
        JsonArray stats = new JsonArray();
        stats.add(Json.obj("indexDesc", "今日订单", "value", String.valueOf(todayOrders)));
        stats.add(Json.obj("indexDesc", "今日销售额", "value", String.valueOf(Json.money(todayAmount))));
        stats.add(Json.obj("indexDesc", "待发货", "value", String.valueOf(waitSend)));
        stats.add(Json.obj("indexDesc", "在售商品", "value", String.valueOf(onSale)));
        stats.add(Json.obj("indexDesc", "累计销量", "value", String.valueOf(sales)));
        stats.add(Json.obj("indexDesc", "粉丝数", "value", String.valueOf(c.db.fans(shop))));
        return Json.obj("id", shopId, "status", Json.s(shop, "status", "active"), "shopName", Json.s(shop, "shopName"),
                "shopIcon", Json.s(shop, "shopIcon", ""), "shopType", Json.s(shop, "shopType"),
                "backgroundIcon", Json.s(shop, "backgroundIcon", ""), "auditRemark", Json.s(shop, "auditRemark", ""),
                "fans", c.db.fans(shop), "returnRate", Json.d(shop, "returnRate"), "dataStatistic", stats);
    }

    private static JsonElement shopDetail(Ctx c) throws ApiException {
        JsonObject shop = c.db.shops.get(Json.s(c.m(), "id"));
        if (shop == null) {
            throw new ApiException("店铺不存在");
        }
        return c.db.shopInfo(shop, c.uid());
    }

    private static JsonElement shopSearch(Ctx c, boolean dealers) {
        JsonObject m = Json.model(c.m());
        String kw = Json.t(m, "searchKeyword");
        JsonObject sort = Json.o(m, "sort");
        String key = Json.t(sort, "key");
        boolean asc = "ASC".equalsIgnoreCase(Json.t(sort, "order"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.db.shops.values()) {
            if (dealers != "DEALER".equals(Json.s(s, "shopType"))) {
                continue;
            }
            if (!"active".equals(Json.s(s, "status", "active"))) {
                continue;
            }
            if (!kw.isEmpty() && !Json.s(s, "shopName", "").contains(kw)) {
                continue;
            }
            found.add(s);
        }
        Comparator<JsonObject> cmp;
        switch (key) {
            case "SALE":
                cmp = Comparator.comparingInt(c.db::shopSales);
                break;
            case "FANS":
                cmp = Comparator.comparingInt(c.db::fans);
                break;
            case "RETURN_RATE":
                cmp = Comparator.comparingDouble(s -> Json.d(s, "returnRate"));
                break;
            default:
                cmp = null;
        }
        if (cmp != null) {
            found.sort(asc ? cmp : cmp.reversed());
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject s : found) {
            out.add(c.db.shopInfo(s, c.uid()));
        }
        return Json.page(c.m(), out);
    }

    // ---- addresses ----

    static final String[] ADDRESS = {"username", "mobile", "provinceCode", "provinceName", "cityCode", "cityName",
            "areaCode", "areaName", "address"};

    static JsonObject addressVo(JsonObject a) {
        JsonObject o = Json.pick(a, ADDRESS);
        o.addProperty("id", Json.s(a, "id"));
        o.addProperty("defaultAddress", Json.b(a, "defaultAddress"));
        return o;
    }

    private static JsonElement addressList(Ctx c) {
        JsonArray out = new JsonArray();
        if (c.user == null) {
            return out;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : c.db.addresses.values()) {
            if (c.uid().equals(Json.s(a, "userId"))) {
                mine.add(a);
            }
        }
        mine.sort((x, y) -> Boolean.compare(Json.b(y, "defaultAddress"), Json.b(x, "defaultAddress")));
        for (JsonObject a : mine) {
            out.add(addressVo(a));
        }
        return out;
    }

    private static JsonElement addressSave(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String id = Json.s(m, "id");
        JsonObject a;
        if (!Json.empty(id)) {
            a = c.db.addresses.get(id);
            if (a == null || !c.uid().equals(Json.s(a, "userId"))) {
                throw new ApiException("地址不存在");
            }
        } else {
            if (Json.empty(Json.s(m, "username")) || Json.empty(Json.s(m, "mobile")) || Json.empty(Json.s(m, "address"))) {
                throw new ApiException("请填写完整的收货信息");
            }
            id = c.db.newId();
            a = Json.obj("id", id, "userId", c.uid(), "defaultAddress", false);
            c.db.addresses.put(id, a);
        }
        for (String k : ADDRESS) {
            if (m.has(k) && !m.get(k).isJsonNull()) {
                a.add(k, m.get(k).deepCopy());
            }
        }
        boolean first = true;
        for (JsonObject x : c.db.addresses.values()) {
            if (x != a && c.uid().equals(Json.s(x, "userId"))) {
                first = false;
            }
        }
        if (Json.b(m, "defaultAddress") || first) {
            for (JsonObject x : c.db.addresses.values()) {
                if (c.uid().equals(Json.s(x, "userId"))) {
                    x.addProperty("defaultAddress", x == a);
                }
            }
        }
        return new JsonPrimitive(id);
    }

    private static JsonElement addressDel(Ctx c) {
        List<String> ids = Json.strs(c.m(), "ids");
        if (Json.s(c.m(), "id") != null) {
            ids.add(Json.s(c.m(), "id"));
        }
        boolean hadDefault = false;
        for (String id : ids) {
            JsonObject a = c.db.addresses.get(id);
            if (a != null && c.uid().equals(Json.s(a, "userId"))) {
                hadDefault |= Json.b(a, "defaultAddress");
                c.db.addresses.remove(id);
            }
        }
        if (hadDefault) {
            for (JsonObject x : c.db.addresses.values()) {
                if (c.uid().equals(Json.s(x, "userId"))) {
                    x.addProperty("defaultAddress", true);
                    break;
                }
            }
        }
        return new JsonPrimitive(true);
    }

    // ---- favourites ----

    static String favType(String t) {
        return t == null ? "" : t.trim().toUpperCase();
    }

    private static JsonArray topGoods(Ctx c, String shopId) {
        JsonArray arr = new JsonArray();
        for (JsonObject g : c.db.shopGoods(shopId, 3)) {
            arr.add(Json.obj("id", Json.s(g, "id"), "title", Json.s(g, "title"), "smallImage", Json.s(g, "smallImage", ""),
                    "price", Db.minPrice(g), "favoriteNum", c.db.favoriteCount("GOODS", Json.s(g, "id")),
                    "status", Json.s(g, "status")));
        }
        return arr;
    }

    private static JsonElement favoriteList(Ctx c) {
        String type = favType(Json.s(c.m(), "favoriteType"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : c.db.favorites.values()) {
            if (c.uid().equals(Json.s(f, "userId")) && (type.isEmpty() || type.equals(favType(Json.s(f, "favoriteType"))))) {
                mine.add(0, f);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject f : mine) {
            String bid = Json.s(f, "businessId");
            String ft = favType(Json.s(f, "favoriteType"));
            JsonObject o = Json.obj("id", Json.s(f, "id"), "favoriteType", ft, "favoriteTime", Json.s(f, "favoriteTime"),
                    "businessId", bid);
            if ("GOODS".equals(ft)) {
                JsonObject g = c.db.goods.get(bid);
                if (g == null) {
                    continue;
                }
                o.add("goods", Json.obj("id", bid, "title", Json.s(g, "title"), "smallImage", Json.s(g, "smallImage", ""),
                        "price", Db.minPrice(g), "favoriteNum", c.db.favoriteCount("GOODS", bid), "status", Json.s(g, "status")));
            } else {
                JsonObject s = c.db.shops.get(bid);
                if (s == null) {
                    continue;
                }
                if ("DEALER".equals(ft)) {
                    o.add("dealer", Json.obj("id", bid, "dealerIcon", Json.s(s, "shopIcon", ""), "dealerName", Json.s(s, "shopName"),
                            "shopName", Json.s(s, "shopName"), "dealerLevel", Json.i(s, "shopLevel"), "fans", c.db.fans(s),
                            "returnRate", Json.d(s, "returnRate"), "topGoods", topGoods(c, bid)));
                } else {
                    o.add("shop", Json.obj("id", bid, "shopIcon", Json.s(s, "shopIcon", ""), "shopName", Json.s(s, "shopName"),
                            "fans", c.db.fans(s), "returnRate", Json.d(s, "returnRate"), "shopLevel", Json.i(s, "shopLevel"),
                            "topGoods", topGoods(c, bid)));
                }
            }
            out.add(o);
        }
        return out;
    }

    private static JsonElement favoriteAdd(Ctx c) throws ApiException {
        String type = favType(Json.s(c.m(), "favoriteType"));
        String bid = Json.s(c.m(), "businessId");
        if (Json.empty(bid)) {
            throw new ApiException("收藏对象不能为空");
        }
        if ("GOODS".equals(type)) {
            if (!c.db.goods.containsKey(bid)) {
                throw new ApiException("商品不存在");
            }
        } else if ("SHOP".equals(type) || "DEALER".equals(type)) {
            if (!c.db.shops.containsKey(bid)) {
                throw new ApiException("店铺不存在");
            }
        } else {
            throw new ApiException("收藏类型错误");
        }
        JsonObject f = c.db.favoriteOf(c.uid(), type, bid);
        if (f == null) {
            String id = c.db.newId();
            f = Json.obj("id", id, "userId", c.uid(), "favoriteType", type, "businessId", bid, "favoriteTime", Db.now());
            c.db.favorites.put(id, f);
        }
        return new JsonPrimitive(Json.s(f, "id"));
    }

    private static JsonElement favoriteDel(Ctx c) {
        List<String> ids = Json.strs(c.m(), "ids");
        if (Json.s(c.m(), "id") != null) {
            ids.add(Json.s(c.m(), "id"));
        }
        for (String id : ids) {
            JsonObject f = c.db.favorites.get(id);
            if (f != null && c.uid().equals(Json.s(f, "userId"))) {
                c.db.favorites.remove(id);
            }
        }
        return new JsonPrimitive(true);
    }

    private static JsonElement isFavorite(Ctx c) {
        if (c.user == null) {
            return null;
        }
        JsonObject f = c.db.favoriteOf(c.uid(), favType(Json.s(c.m(), "favoriteType")), Json.s(c.m(), "businessId"));
        return f == null ? null : Json.obj("id", Json.s(f, "id"));
    }

    // ---- wallet ----

    static JsonObject flowVo(JsonObject f) {
        return Json.pick(f, "addTime", "type", "businessId", "businessType", "businessDesc", "money", "income");
    }

    private static List<JsonObject> myFlows(Ctx c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : c.db.flows.values()) {
            if (c.uid().equals(Json.s(f, "userId"))) {
                mine.add(f);
            }
        }
        mine.sort((x, y) -> Json.s(y, "addTime", "").compareTo(Json.s(x, "addTime", "")));
        return mine;
    }

    private static JsonElement balance(Ctx c, boolean withFlows) {
        JsonObject u = c.user;
        JsonObject o = Json.obj("transitAmount", Json.d(u, "transitAmount"), "unsettleAmount", Json.d(u, "unsettleAmount"),
                "settledAmount", Json.d(u, "settledAmount"), "marketingAmount", Json.d(u, "marketingAmount"),
                "hasPwd", !Json.empty(Json.s(u, "payPwd")));
        if (withFlows) {
            JsonArray arr = new JsonArray();
            for (JsonObject f : myFlows(c)) {
                if (arr.size() >= 10) {
                    break;
                }
                arr.add(flowVo(f));
            }
            o.add("flows", arr);
        }
        return o;
    }

    private static JsonElement flowPage(Ctx c) {
        JsonObject m = Json.model(c.m());
        String type = Json.t(m, "type");
        String from = Json.t(m, "addTimeStart");
        String to = Json.t(m, "addTimeEnd");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : myFlows(c)) {
            String day = Json.s(f, "addTime", "");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!type.isEmpty() && !type.equalsIgnoreCase(Json.s(f, "type"))) {
                continue;
            }
            if (!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) {
                continue;
            }
            if (!to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) {
                continue;
            }
            out.add(flowVo(f));
        }
        return Json.page(c.m(), out);
    }

    private static List<JsonObject> myCards(Ctx c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject card : c.db.cards.values()) {
            if (c.uid().equals(Json.s(card, "userId"))) {
                mine.add(card);
            }
        }
        return mine;
    }

    private static JsonElement cardList(Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonObject card : myCards(c)) {
            out.add(card.deepCopy());
        }
        return out;
    }

    private static JsonElement cardAdd(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String number = Json.t(m, "cardNumber").replace(" ", "");
        if (!number.matches("\\d{12,19}")) {
            throw new ApiException("请输入正确的银行卡号");
        }
        if (Json.empty(Json.s(m, "bankName"))) {
            throw new ApiException("请选择开户银行");
        }
        String pwd = Json.t(m, "password");
        String cur = Json.s(c.user, "payPwd");
        if (!pwd.isEmpty()) {
            if (Json.empty(cur)) {
                c.user.addProperty("payPwd", pwd);
            } else if (!cur.equals(pwd)) {
                throw new ApiException("支付密码错误");
            }
        }
        for (JsonObject card : myCards(c)) {
            if (number.equals(Json.s(card, "cardNumber"))) {
                throw new ApiException("该银行卡已绑定");
            }
        }
        boolean makeDefault = Json.b(m, "defaultCard") || myCards(c).isEmpty();
        if (makeDefault) {
            for (JsonObject card : myCards(c)) {
                card.addProperty("defaultCard", false);
            }
        }
        String id = c.db.newId();
        JsonObject card = Json.obj("id", id, "userId", c.uid(), "bankName", Json.s(m, "bankName"), "cardNumber", number,
                "accountNo", number, "bankCode", Json.s(m, "bankCode", ""), "defaultCard", makeDefault, "status", "ENABLED",
                "remark", Json.s(m, "bankName"), "userName", Json.s(m, "userName", Json.s(c.user, "nickname")),
                "bankAcctType", Json.s(m, "bankAcctType", "SETTLE"), "provCode", Json.s(m, "provCode", ""),
                "areaCode", Json.s(m, "areaCode", ""), "phone", Json.s(m, "phone", Json.s(c.user, "mobile")));
        c.db.cards.put(id, card);
        return new JsonPrimitive(id);
    }

    private static JsonElement cardDel(Ctx c) {
        List<String> ids = Json.strs(c.m(), "ids");
        if (Json.s(c.m(), "id") != null) {
            ids.add(Json.s(c.m(), "id"));
        }
        for (String id : ids) {
            JsonObject card = c.db.cards.get(id);
            if (card != null && c.uid().equals(Json.s(card, "userId"))) {
                c.db.cards.remove(id);
            }
        }
        List<JsonObject> left = myCards(c);
        boolean hasDefault = false;
        for (JsonObject card : left) {
            hasDefault |= Json.b(card, "defaultCard");
        }
        if (!hasDefault && !left.isEmpty()) {
            left.get(0).addProperty("defaultCard", true);
        }
        return new JsonPrimitive("true");
    }

    private static JsonElement withdraw(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String cur = Json.s(c.user, "payPwd");
        if (Json.empty(cur)) {
            throw new ApiException("请先设置支付密码");
        }
        if (!cur.equals(Json.t(m, "withdrawPassword"))) {
            throw new ApiException("支付密码错误");
        }
        double money = Json.money(Json.d(m, "money"));
        if (money <= 0) {
            throw new ApiException("请输入正确的提现金额");
        }
        double settled = Json.d(c.user, "settledAmount");
        if (money > settled + 1e-9) {
            throw new ApiException("可提现余额不足");
        }
        JsonObject card = null;
        for (JsonObject x : myCards(c)) {
            if (card == null || Json.b(x, "defaultCard")) {
                card = x;
            }
        }
        if (card == null) {
            throw new ApiException("请先绑定银行卡");
        }
        c.user.addProperty("settledAmount", Json.money(settled - money));
        String id = c.db.newId();
        c.db.withdrawals.put(id, Json.obj("id", id, "userId", c.uid(), "money", money, "cardId", Json.s(card, "id"),
                "status", "PROCESSING", "addTime", Db.now()));
        String fid = c.db.newId();
        c.db.flows.put(fid, Json.obj("id", fid, "userId", c.uid(), "addTime", Db.now(), "type", "OUT",
                "businessId", id, "businessType", "WITHDRAW", "businessDesc", "提现", "money", money, "income", "-"));
        return new JsonPrimitive("true");
    }

    private static JsonElement checkOldPwd(Ctx c) {
        String cur = Json.s(c.user, "payPwd");
        return new JsonPrimitive(String.valueOf(!Json.empty(cur) && cur.equals(Json.t(c.m(), "oldPwd"))));
    }

    private static JsonElement updateNewPwd(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String cur = Json.s(c.user, "payPwd");
        String oldPwd = Json.t(m, "oldPwd");
        String newPwd = Json.t(m, "newPwd");
        if (newPwd.isEmpty() && Json.empty(cur)) {
            newPwd = oldPwd;
        }
        if (!newPwd.matches("\\d{6}")) {
            throw new ApiException("支付密码为6位数字");
        }
        if (!Json.empty(cur)) {
            String phone = Json.s(c.user, "mobile");
            String code = phone == null ? null : c.db.smsCodes.get(phone);
            if (cur.equals(oldPwd)) {
                // changed with the old password
            } else if (code != null && code.equals(oldPwd)) {
                c.db.smsCodes.remove(phone);
            } else {
                throw new ApiException("原密码或验证码错误");
            }
        }
        c.user.addProperty("payPwd", newPwd);
        return new JsonPrimitive("true");
    }

    // ---- notices ----

    private static List<JsonObject> myNotices(Ctx c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : c.db.notices.values()) {
            if (c.uid().equals(Json.s(n, "userId"))) {
                mine.add(n);
            }
        }
        mine.sort((x, y) -> Json.s(y, "createTime", "").compareTo(Json.s(x, "createTime", "")));
        return mine;
    }

    private static JsonElement noticePull(Ctx c) {
        int n = myNotices(c).size();
        Integer seen = c.db.noticePulled.put(c.uid(), n);
        return new JsonPrimitive(seen == null ? n > 0 : seen != n);
    }

    private static JsonElement noticePage(Ctx c) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : myNotices(c)) {
            JsonObject o = n.deepCopy();
            o.remove("userId");
            out.add(o);
        }
        return Json.page(c.m(), out);
    }

    private static JsonElement noticeRead(Ctx c) {
        JsonObject n = c.db.notices.get(Json.s(c.m(), "messageId"));
        if (n == null || !c.uid().equals(Json.s(n, "userId"))) {
            return new JsonPrimitive(false);
        }
        n.addProperty("readStatus", "TRUE");
        return new JsonPrimitive(true);
    }

    private static JsonElement noticeDetail(Ctx c) throws ApiException {
        JsonObject n = c.db.notices.get(Json.s(c.m(), "id"));
        if (n == null || !c.uid().equals(Json.s(n, "userId"))) {
            throw new ApiException("通知不存在");
        }
        JsonObject o = n.deepCopy();
        o.remove("userId");
        return o;
    }

    // ---- IM groups ----

    private static JsonElement imCreateGroup(Ctx c) throws ApiException {
        JsonObject m = c.m();
        String name = Json.t(m, "name");
        if (name.isEmpty()) {
            throw new ApiException("请输入群名称");
        }
        String type = Json.s(m, "businessType", "SHOP");
        String shopId = Json.s(m, "businessId", Json.s(c.user, "shopId"));
        JsonObject shop = c.db.shops.get(shopId);
        if (shop == null) {
            throw new ApiException("店铺不存在");
        }
        if (!c.uid().equals(Json.s(shop, "userId"))) {
            throw new ApiException("只有店主可以建群");
        }
        String owner = c.uid();
        String notification = Json.s(m, "notification", Json.s(m, "introduction", ""));
        String groupId = IMStore.get().createGroup(owner, name, Json.s(m, "faceUrl", ""), notification);
        c.db.groups.put(groupId, Json.obj("groupId", groupId, "businessId", shopId, "businessType", type,
                "ownerAccount", owner, "type", Json.s(m, "type", "Public"), "name", name,
                "introduction", Json.s(m, "introduction", ""), "notification", notification,
                "faceUrl", Json.s(m, "faceUrl", "")));
        return new JsonPrimitive(groupId);
    }

    private static JsonElement imJoinGroup(Ctx c) throws ApiException {
        String groupId = Json.t(c.m(), "groupId");
        String userId = Json.s(c.m(), "userId", c.uid());
        if (!c.db.users.containsKey(userId)) {
            throw new ApiException("用户不存在");
        }
        try {
            boolean invited = !userId.equals(c.uid()) && IMStore.get().getJoinedGroupIDs(c.uid()).contains(groupId);
            return new JsonPrimitive(IMStore.get().joinGroup(groupId, userId, "", invited));
        } catch (IllegalArgumentException e) {
            throw new ApiException("群组不存在");
        }
    }

    private static JsonElement imDestroyGroup(Ctx c) throws ApiException {
        String groupId = Json.t(c.m(), "id");
        JsonObject g = c.db.groups.get(groupId);
        V2TIMGroupInfo info = IMStore.get().getGroupInfo(groupId);
        if (g == null && info == null) {
            throw new ApiException("群组不存在");
        }
        if (g != null) {
            JsonObject shop = c.db.shops.get(Json.s(g, "businessId"));
            boolean owner = c.uid().equals(Json.s(g, "ownerAccount"))
                    || (shop != null && c.uid().equals(Json.s(shop, "userId")));
            if (!owner) {
                throw new ApiException("只有群主可以解散群");
            }
        }
        if (info != null) {
            IMStore.get().dismissGroup(groupId);
        }
        c.db.groups.remove(groupId);
        return new JsonPrimitive(true);
    }

    private static JsonElement imGroupList(Ctx c) {
        String type = Json.s(c.m(), "businessType", "SHOP");
        String bid = Json.s(c.m(), "businessId");
        JsonArray out = new JsonArray();
        for (JsonObject g : new ArrayList<>(c.db.groups.values())) {
            if (!type.equals(Json.s(g, "businessType")) || (bid != null && !bid.equals(Json.s(g, "businessId")))) {
                continue;
            }
            V2TIMGroupInfo info = IMStore.get().getGroupInfo(Json.s(g, "groupId"));
            if (info == null) {
                c.db.groups.remove(Json.s(g, "groupId"));
                continue;
            }
            JsonObject o = g.deepCopy();
            if (info.getGroupName() != null) {
                o.addProperty("name", info.getGroupName());
            }
            if (info.getFaceUrl() != null) {
                o.addProperty("faceUrl", info.getFaceUrl());
            }
            if (info.getNotification() != null) {
                o.addProperty("notification", info.getNotification());
            }
            out.add(o);
        }
        return out;
    }
}
