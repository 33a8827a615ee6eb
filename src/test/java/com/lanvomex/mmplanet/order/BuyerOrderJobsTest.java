/*
 * Drives the buyer's order screens in Robolectric against the in-process backend, checking both
 * what the screens show and what the backend's database holds. openOrders logs in from a saved
 * session, opens Mine, taps an order entry and returns the started MyBoughtOrderMainActivity.
 * page, row and rowView then poll with AppHarness.runUntil until the status fragment, its adapter
 * row and the bound view exist, so a test can tap them. Some tests first place orders through call
 * as user 10001, which adds to the seeded orders that the list counts and ids depend on.
 */
package com.lanvomex.mmplanet.order;

import static com.lanvomex.mmplanet.AppHarness.text;
import static com.lanvomex.mmplanet.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.address.OrderAddressListActivity;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.merchant.order.MultipleGoodsOrderInfo;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Buyer order jobs: the buyer's order list, details and the actions on an order. */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrderJobsTest extends AppHarness.BackendTest {
    /**
     * Every test logs in with this phone, while createOrder posts as user id 10001; the list tests
     * expect those new orders to show under this login.
     */
    static final String BUYER = "13800000001";

    // ---- helpers shared with AfterSalesJobsTest ----

    /** Posts to the backend as a user, as another device would; returns the answer's data. */
    static JsonObject call(BackendServer server, String userId, String path, String json) {
        // The token comes straight from server.tokenOf, so the request is authorized without the
        // app's login. The body wraps json as {"data": json}, so json must itself be a complete
        // JSON value.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Authorization", server.tokenOf(userId))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":" + json + "}")).build();
        // try-with-resources closes the response even when the assertion below throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The whole body must parse as a JSON object; any other body throws here.
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The answer itself is the assertion message, so a failing code prints the full reply.
            assertEquals(answer.toString(), 100000, answer.get("code").getAsInt());
            return answer;
        } catch (IOException e) {
            // Rethrowing as AssertionError fails the test and keeps callers free of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads under the db lock, the same lock the backend is synchronized on in these tests.
     * deepCopy lets the test inspect the order while the server keeps changing its own copy. An
     * unknown id makes get return null and throws.
     */
    static JsonObject order(BackendServer server, String id) {
        synchronized (server.db()) {
            return server.db().orders.get(id).deepCopy();
        }
    }

    /** Logs in with a saved session, opens Mine and taps one of its order entries. */
    static MyBoughtOrderMainActivity openOrders(BackendServer server, String phone, int entry) {
        // The session must be saved before startApp so that the app starts already logged in.
        AppHarness.savedSession(server, phone);
        MainActivity main = AppHarness.startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // The entry only appears once the Mine page has been laid out, so the click waits for it.
        AppHarness.runUntil(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        // Returns the activity that main started, once it is of the given class.
        return AppHarness.next(main, MyBoughtOrderMainActivity.class);
    }

    /** The list page of one status, once it exists. */
    static MyAllOrderFragment page(MyBoughtOrderMainActivity orders, String status) {
        // A one-element array lets the polling lambda hand back a result, because a lambda can
        // only capture effectively final locals.
        MyAllOrderFragment[] found = new MyAllOrderFragment[1];
        AppHarness.runUntil(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its adapter exists, so callers can read mAdapter at
                // once. If several fragments match, the last one in the manager's list wins.
                if (f instanceof MyAllOrderFragment && status.equals(((MyAllOrderFragment) f).type)
                        && ((MyAllOrderFragment) f).mAdapter != null) {
                    found[0] = (MyAllOrderFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A set, because each order gives several adapter rows (shop, product, footer); its size
     * therefore counts orders, not rows.
     */
    static Set<String> orderIds(MyAllOrderFragment page) {
        Set<String> ids = new HashSet<>();
        for (MultipleGoodsOrderInfo info : page.mAdapter.getData()) {
            ids.add(info.getOrderId());
        }
        return ids;
    }

    /** The row view of an order (item type 1 shop, 2 product, 3 footer), once the list shows it. */
    static View row(MyAllOrderFragment page, String orderId, int itemType) {
        // The array holds the match for the same lambda reason as in page; -1 is kept only until
        // runUntil sees a match.
        int[] at = {-1};
        AppHarness.runUntil(() -> {
            List<MultipleGoodsOrderInfo> data = page.mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (orderId.equals(data.get(i).getOrderId()) && data.get(i).getItemType() == itemType) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The adapter position found above is turned into a bound view.
        return rowView(page.rlList, at[0]);
    }

    static View rowView(RecyclerView list, int position) {
        // RecyclerView keeps holders only for laid-out positions, so it scrolls first and then
        // polls until the holder is bound.
        list.scrollToPosition(position);
        AppHarness.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(Activity activity, int id) {
        AppHarness.runUntil(() -> activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    /**
     * Assumes the latest dialog is an androidx AlertDialog; any other dialog fails the cast.
     */
    static void confirmAlert() {
        ((AlertDialog) AppHarness.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String status(BackendServer server, String orderId) {
        return order(server, orderId).get("status").getAsString();
    }

    /**
     * A brace-less JSON fragment, so createOrder can put it next to the line list inside one
     * object.
     */
    private static final String ADDRESS = "\"username\":\"小明\",\"mobile\":\"13800000001\",\"address\":\"文三路100号\"";

    /** Places an order for goods 40001 through the backend; returns its id. */
    private String createOrder(String... skus) {
        // Joins the lines with commas. For example, createOrder("50001", "50002") yields
        // [{"goodsId":"40001","skuId":"50001","num":1},{"goodsId":"40001","skuId":"50002","num":1}],
        // one order carrying two SKUs.
        StringBuilder lines = new StringBuilder();
        for (String sku : skus) {
            lines.append(lines.length() == 0 ? "" : ",").append("{\"goodsId\":\"40001\",\"skuId\":\"").append(sku).append("\",\"num\":1}");
        }
        // The create call answers with a pay code in data. The backend maps that code to a list of
        // order ids, and the first id is returned.
        String code = call(server, "10001", "/app/order/V1.0/create", "{" + ADDRESS + ",\"detailOrderDtoList\":[" + lines + "]}")
                .get("data").getAsString();
        synchronized (server.db()) {
            return server.db().payCodes.get(code).get(0);
        }
    }

    @Test
    public void listsMyOrdersByStatusTypeAndPage() {
        // With these four new orders the test expects the all list to hold 11. The first page
        // stops at 10, and onLoadMore brings in the 11th.
        for (int k = 0; k < 4; k++) {
            createOrder("50001");
        }
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.rl_order);
        MyAllOrderFragment all = page(orders, "all");
        AppHarness.runUntil(() -> orderIds(all).size() == 10);
        // The load-more handler is called directly with the fragment's own layout instead of
        // scrolling.
        all.onLoadMore(all.refreshLayout);
        AppHarness.runUntil(() -> orderIds(all).size() == 11);
        assertTrue(orderIds(all).contains("80006"));

        ((TabLayout) orders.findViewById(R.id.tab_top_layout)).getTabAt(1).select();
        AppHarness.runUntil(() -> orderIds(all).equals(Set.of("80008", "80011", "80013")));
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        MyAllOrderFragment waitPay = page(orders, "waitPay");
        AppHarness.runUntil(() -> orderIds(waitPay).equals(Set.of("80013")));
        // Item type 1 is the shop row, which carries the status label.
        assertEquals("待付款", ((TextView) row(waitPay, "80013", 1).findViewById(R.id.tv_order_status)).getText().toString());
    }

    /** An empty type turns load-more off; coming back to a type with a second page turns it on again. */
    @Test
    public void loadsMoreAfterComingBackFromAnEmptyType() {
        // Ten new unpaid orders plus the seeded ones fill more than one page, so a second page
        // exists.
        for (int k = 0; k < 10; k++) {
            createOrder("50001");
        }
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_pay);
        MyAllOrderFragment waitPay = page(orders, "waitPay");
        AppHarness.runUntil(() -> orderIds(waitPay).size() == 10);
        TabLayout top = orders.findViewById(R.id.tab_top_layout);
        // Type tab 2 has no unpaid orders. The list empties, and the test expects this to switch
        // load-more off.
        top.getTabAt(2).select(); // 定制: none unpaid
        AppHarness.runUntil(() -> orderIds(waitPay).isEmpty());
        top.getTabAt(0).select();
        AppHarness.runUntil(() -> orderIds(waitPay).size() == 10);
        // autoLoadMore must report true, and the 11th order must then arrive. Both show that
        // returning to type 0 turned loading back on.
        assertTrue("load-more is off", waitPay.refreshLayout.autoLoadMore());
        AppHarness.runUntil(() -> orderIds(waitPay).size() == 11);
    }

    @Test
    public void showsOneProductOrTheWholeOrder() {
        // One order with two products. Tapping it from waitPay opens the whole-order screen
        // instead of the single-product one.
        String multi = createOrder("50001", "50002");
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_send);
        // A product row (item type 2) of the single-product order 80002 opens its details.
        row(page(orders, "waitSend"), "80002", 2).performClick();
        OrderWaitedSendDetailsActivity send = AppHarness.next(orders, OrderWaitedSendDetailsActivity.class);
        AppHarness.runUntil(() -> "待发货".equals(text(send, R.id.tv_order_status)));
        assertEquals("O202405020001", text(send, R.id.tv_order_no));
        assertEquals("￥139.00", text(send, R.id.tv_total_price));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(send, R.id.tv_address));
        assertTrue(send.findViewById(R.id.tv_refund).isShown());

        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The multi-product order's product row opens the list details screen, which shows both
        // products.
        row(page(orders, "waitPay"), multi, 2).performClick();
        OrderWaitedPayListDetailsActivity whole = AppHarness.next(orders, OrderWaitedPayListDetailsActivity.class);
        AppHarness.runUntil(() -> ((RecyclerView) whole.findViewById(R.id.rl_list)).getAdapter().getItemCount() == 2);
        assertEquals("去付款", text(whole, R.id.tv_pay));
        assertEquals("￥128.00", text(whole, R.id.tv_price));
    }

    @Test
    public void presaleOrderShowsItsProductionSteps() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_send);
        MyAllOrderFragment waitSend = page(orders, "waitSend");
        // Waits until the first load shows 80002, so the tab switch below replaces a list that has
        // already loaded.
        row(waitSend, "80002", 2);
        ((TabLayout) orders.findViewById(R.id.tab_top_layout)).getTabAt(1).select();
        row(waitSend, "80008", 2).performClick();
        OrderWaitedSendDetailsActivity send = AppHarness.next(orders, OrderWaitedSendDetailsActivity.class);
        AppHarness.runUntil(() -> send.findViewById(R.id.ll_production_process).isShown());
        android.view.ViewGroup steps = send.findViewById(R.id.ll_production_process);
        // Four production steps are shown; the second is labelled 授权.
        assertEquals(4, steps.getChildCount());
        assertEquals("授权", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_process_status)).getText().toString());
        assertEquals("预售", text(send, R.id.tv_order_status));
        // The presale order shows no refund entry, while the ordinary unpaid-send order above
        // does.
        assertFalse(send.findViewById(R.id.tv_refund).isShown());
    }

    /**
     * Footer button 1 of the seeded unpaid order 80001 opens its pay details. The method returns
     * only once the order number shows, so the details have loaded.
     */
    private OrderWaitedPayDetailsActivity payDetails() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_pay);
        row(page(orders, "waitPay"), "80001", 3).findViewById(R.id.tv_btn1).performClick();
        OrderWaitedPayDetailsActivity pay = AppHarness.next(orders, OrderWaitedPayDetailsActivity.class);
        AppHarness.runUntil(() -> "O202405010001".equals(text(pay, R.id.tv_order_no)));
        return pay;
    }

    @Test
    public void paysPendingOrderThroughThePayAppAndItStaysUnpaid() {
        OrderWaitedPayDetailsActivity pay = payDetails();
        // While no app resolves the pay intent, tapping pay only toasts, and no pay code is
        // created.
        click(pay, R.id.tv_pay);
        toast("请安装支付宝");
        assertTrue(server.db().payCodes.isEmpty());

        // Registering a resolver for the pay app's VIEW intent makes the package manager report it
        // installed, so the second tap launches it.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Pay";
        shadowOf(pay.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        click(pay, R.id.tv_pay);
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the started intent; polling stops at the first
        // one recorded.
        AppHarness.runUntil(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        String uri = started[0].getDataString();
        assertTrue(uri, uri.startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=PAY"));
        synchronized (server.db()) {
            // "qrcode=" is 7 characters long, so the substring after it is the pay code. The
            // backend maps that code to exactly [80001].
            assertEquals(List.of("80001"), server.db().payCodes.get(uri.substring(uri.indexOf("qrcode=") + 7)));
        }
        // Launching the pay app alone leaves the order unpaid.
        assertEquals("waitPay", status(server, "80001"));
    }

    @Test
    public void cancelsUnpaidOrderWithAReason() {
        OrderWaitedPayDetailsActivity pay = payDetails();
        click(pay, R.id.tv_cancel_order);
        android.app.Dialog reasons = AppHarness.dialog();
        // Confirming before any reason is picked is rejected with a toast.
        reasons.findViewById(R.id.tv_sure).performClick();
        toast("请选择条目");
        // The reason at adapter position 5 is the one later stored as 不想要了.
        rowView(reasons.findViewById(R.id.rl_list), 5).performClick();
        reasons.findViewById(R.id.tv_sure).performClick();
        // A successful cancel finishes the details screen, and the test waits for that before
        // reading the backend.
        AppHarness.runUntil(pay::isFinishing);
        JsonObject o = order(server, "80001");
        assertEquals("cancel", o.get("status").getAsString());
        assertEquals("不想要了", o.get("cancelReason").getAsString());
    }

    @Test
    public void deletesCancelledOrder() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.rl_order);
        MyAllOrderFragment all = page(orders, "all");
        // 80006 is a cancelled order; its footer's third button is delete.
        View footer = row(all, "80006", 3);
        assertEquals("删除订单", ((TextView) footer.findViewById(R.id.tv_btn3)).getText().toString());
        footer.findViewById(R.id.tv_btn3).performClick();
        confirmAlert();
        // Waits for both conditions: 80006 gone and 80001 still listed. This tells a reloaded list
        // apart from one that is momentarily empty.
        AppHarness.runUntil(() -> !orderIds(all).contains("80006") && orderIds(all).contains("80001"));
        // Deleting only flags the order for the buyer. The record stays, which is why order() can
        // still read it.
        assertTrue(order(server, "80006").get("deletedByBuyer").getAsBoolean());
    }

    @Test
    public void changesDeliveryAddressOfAnUnpaidOrder() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_pay);
        // Footer button 2 of the unpaid order opens the address picker for that order.
        row(page(orders, "waitPay"), "80001", 3).findViewById(R.id.tv_btn2).performClick();
        OrderAddressListActivity pick = AppHarness.next(orders, OrderAddressListActivity.class);
        RecyclerView list = pick.findViewById(R.id.rl_list);
        AppHarness.runUntil(() -> list.getAdapter().getItemCount() == 2);
        // Submitting with no address selected is rejected with a toast.
        click(pick, R.id.tv_submit_address);
        toast("请选择收货地址");
        // The second address, the one at position 1, is picked; its street and area code then
        // appear on the order.
        rowView(list, 1).performClick();
        click(pick, R.id.tv_submit_address);
        AppHarness.runUntil(pick::isFinishing);
        JsonObject address = order(server, "80001").getAsJsonObject("orderAddressVo");
        assertEquals("世纪大道1号", address.get("address").getAsString());
        assertEquals("310115", address.get("areaCode").getAsString());
    }

    @Test
    public void confirmsReceipt() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_receive);
        MyAllOrderFragment waitReceive = page(orders, "waitReceive");
        // Confirming receipt moves the order to comment status and drops it from the waitReceive
        // list.
        row(waitReceive, "80003", 3).findViewById(R.id.tv_btn1).performClick();
        confirmAlert();
        AppHarness.runUntil(() -> !orderIds(waitReceive).contains("80003"));
        assertEquals("comment", status(server, "80003"));
    }

    @Test
    public void tracksLogisticsOnTheTracePage() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_receive);
        // Footer button 2 of an order awaiting receipt opens the trace page in WebActivity.
        row(page(orders, "waitReceive"), "80003", 3).findViewById(R.id.tv_btn2).performClick();
        WebActivity web = AppHarness.next(orders, WebActivity.class);
        assertEquals("物流", web.getIntent().getStringExtra(WebActivity.KEY_INTENT_TITLE));
        WebView view = findWebView(web.getWindow().getDecorView());
        // The trace URL is built from the backend base, a carrier code and a waybill number.
        assertEquals(server.baseUrl() + "/trace/SF/SF1234567890", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactsSellerCopiesOrderNumberAndOpensShop() {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_wait_send);
        row(page(orders, "waitSend"), "80002", 2).performClick();
        OrderWaitedSendDetailsActivity send = AppHarness.next(orders, OrderWaitedSendDetailsActivity.class);
        AppHarness.runUntil(() -> "O202405020001".equals(text(send, R.id.tv_order_no)));

        click(send, R.id.ll_customer_service);
        ChatMessageActivity chat = AppHarness.next(send, ChatMessageActivity.class);
        // Customer service opens a chat whose intent bean names the c2c conversation with user
        // 10002.
        assertTrue(chat.getIntent().getStringExtra("intent_bean").contains("c2c_10002"));

        click(send, R.id.tv_copy_order_no);
        toast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy writes the order number as the first item of the primary clip.
        assertEquals("O202405020001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the shop name starts the shop home screen, passing the shop's id and type as
        // extras.
        click(send, R.id.tv_shop_name);
        Intent shop = shadowOf(send).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("20001", shop.getStringExtra("intent_id"));
        assertEquals("SMALL_B", shop.getStringExtra("intent_type"));
    }
}
