/*
 * Drives the merchant order screens through their UI against the backend stub, and checks results
 * both on screen and directly in the stub's order records. The helpers open the order screen from
 * "my shop" for one of two seeded merchant phones, select pager pages and find list rows by
 * polling adapter data. They fire adapter click listeners directly, and they read and answer the
 * operation menus, confirm dialogs and bottom pickers. Most steps end by idling the main looper
 * for 300 ms, so that posted UI work runs before the next check. Every record helper (order,
 * field, set, product) synchronises on server.db(). Tests change records before opening a screen,
 * so the first load already sees the change.
 */
package com.lanvomex.mmplanet.merchant;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListDetailsResponse;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListResponse;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.merchant.order.*;
import com.lanvomex.mmplanet.order.GoodsSendBulkActivity;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** Merchant order management: spot, presale, custom and big-cargo orders, shipping, SaaS and batch operations. */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrderJobsTest extends BackendTest {
    /**
     * Two seeded merchant phones: SMALL_B's order screen has spot and presale tabs, DEALER's has
     * custom and big-cargo tabs, as the tab tests assert.
     */
    private static final String SMALL_B = "13800000002", DEALER = "13800000003";

    // ---------------------------------------------------------------- helpers

    /** Main ▸ 我的 ▸ 我的店铺 ▸ 订单 for the phone's user. */
    private MerchantOrderMainActivity orders(String phone) {
        MyShopActivity shop = myShop(server, phone);
        shop.findViewById(R.id.tv_order).performClick();
        MerchantOrderMainActivity a = next(shop, MerchantOrderMainActivity.class);
        // Toasts raised while getting here are dropped, so toast() in a test only sees what
        // follows.
        ShadowToast.reset();
        return a;
    }

    /** Shows page i of the activity's pager and returns the root view of its fragment. */
    private static View page(FragmentActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(i);
        // Idling after the page change lets the new page's fragment reach the resumed state before
        // it is looked up.
        idle();
        // Relies on the shown page being the first resumed fragment in the manager's list; get()
        // throws NoSuchElementException when none is resumed.
        return a.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get().getView();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(View root) {
        // Every list screen here keeps its list under rl_list with a BaseQuickAdapter; the cast is
        // unchecked, so a wrong T only fails once an item is read as T.
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(R.id.rl_list)).getAdapter();
    }

    /** The position of the first row whose key is the value, once the list holds one. */
    private static <T> int row(BaseQuickAdapter<T, ?> a, Function<T, String> key, String value) {
        // A one-element array, because the lambda cannot assign a local variable.
        int[] at = {-1};
        // Lists load asynchronously, so the whole adapter data is rescanned on each poll; the
        // first matching position wins.
        runUntil(() -> {
            for (int i = 0; i < a.getData().size(); i++) {
                // i is never negative, so the comparison is always true: it stores the index and
                // ends the wait in one expression; a match at index 2 leaves at[0] = 2.
                if (value.equals(key.apply(a.getData().get(i)))) return (at[0] = i) >= 0;
            }
            return false;
        });
        return at[0];
    }

    private static void tap(BaseQuickAdapter<?, ?> a, int position) {
        // Calls the adapter's item listener directly instead of clicking a view, passing the
        // adapter's RecyclerView as the view argument.
        a.getOnItemClickListener().onItemClick(a, a.getRecyclerView(), position);
        idle();
    }

    private static void tapChild(BaseQuickAdapter<?, ?> a, int position, int viewId) {
        // Passes the row's real child view, as a real tap would deliver it, so listeners that
        // inspect the view see the bound one.
        a.getOnItemChildClickListener().onItemChildClick(a, a.getViewByPosition(position, viewId), position);
        idle();
    }

    private static void idle() {
        // Advances the main looper clock by 300 ms and runs everything due by then, so short
        // delayed posts also complete.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        // Waits for any toast, returns its text, then resets, so the next call waits for a new
        // toast and not for this one.
        runUntil(() -> ShadowToast.getLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    private JsonObject order(String id) {
        synchronized (server.db()) {
            // A deep copy, so the caller can read it outside the lock and it does not change with
            // later writes by the stub.
            return server.db().orders.get(id).deepCopy();
        }
    }

    private String field(String orderId, String name) {
        synchronized (server.db()) {
            JsonObject o = server.db().orders.get(orderId);
            // A missing or JSON-null field reads as "", which lets a never-set proxyStatus be
            // compared with "" directly.
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
        }
    }

    private void set(String orderId, String name, String value) {
        synchronized (server.db()) {
            // addProperty replaces any existing value of that name.
            server.db().orders.get(orderId).addProperty(name, value);
        }
    }

    private String product(String orderId, String name) {
        synchronized (server.db()) {
            // Only the first product is read, and getAsString throws if that product lacks the
            // field.
            return server.db().orders.get(orderId).getAsJsonArray("products").get(0).getAsJsonObject().get(name).getAsString();
        }
    }

    /** 订单 ▸ the tab's row of the sku (or big-cargo order) ▸ its status count → the orders of that status. */
    private MerchantPresaleOrderDetailsActivity skuOrders(MerchantOrderMainActivity a, int tab, String skuId, int countView) {
        // tab selects the pager page, skuId the row, and countView the status count tapped; for
        // ll_wait_send the new screen opens on its waitSend page, which is pager index 1.
        BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?> skus = adapter(page(a, tab));
        tapChild(skus, row(skus, MerchantOrderListResponse.ListBean::getSkuId, skuId), countView);
        return next(a, MerchantPresaleOrderDetailsActivity.class);
    }

    /** The status list now shown in the SKU's order screen. */
    private static View current(FragmentActivity d) {
        idle();
        // Same lookup as page, but without changing the pager, so it returns whatever status list
        // is current.
        return d.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get().getView();
    }

    private static BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, ?> shown(MerchantPresaleOrderDetailsActivity d) {
        return adapter(current(d));
    }

    /** The operation menu of the waitSend list (iv_operation) once its first row is loaded; returns its labels. */
    @SuppressWarnings("unchecked")
    private static List<String> menu(MerchantPresaleOrderDetailsActivity d, String orderId) {
        View p = current(d);
        // orderId is only used to wait until that row has loaded; idleMainLooper() with no
        // argument then runs all pending tasks, so iv_operation is set up for the loaded data.
        row(adapter(p), MerchantOrderListDetailsResponse.ListBean::getOrderId, orderId);
        ShadowLooper.idleMainLooper();
        p.findViewById(R.id.iv_operation).performClick();
        idle();
        // The menu is the latest dialog, and its labels are the adapter data of its own rl_list.
        RecyclerView items = dialog().findViewById(R.id.rl_list);
        return ((BaseQuickAdapter<String, ?>) items.getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    private static void choose(String label) {
        RecyclerView items = dialog().findViewById(R.id.rl_list);
        BaseQuickAdapter<String, ?> a = (BaseQuickAdapter<String, ?>) items.getAdapter();
        // The label must be in the menu; its index is what the menu's item listener receives.
        a.getOnItemClickListener().onItemClick(a, items, a.getData().indexOf(label));
        idle();
    }

    /** Confirms the bottom picker dialog now showing (cancel / title / confirm bar on top). */
    private static void confirmPicker() {
        // Walks from the dialog content to its root and then to the top bar, and taps its third
        // child, the confirm button in cancel / title / confirm order; this depends on that layout
        // order.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    @Test
    public void orderManagementTabsFollowUserType() {
        TabLayout tabs = orders(SMALL_B).findViewById(R.id.tab_layout);
        // SMALL_B gets exactly the spot and presale tabs.
        assertEquals(2, tabs.getTabCount());
        assertEquals("现货", tabs.getTabAt(0).getText());
        assertEquals("预售", tabs.getTabAt(1).getText());
        // a buyer has neither: the screen stays without tabs
        savedSession(server, "13800000001");
        // Built directly rather than through orders(), because a buyer has no shop path to follow.
        MerchantOrderMainActivity buyer = Robolectric.buildActivity(MerchantOrderMainActivity.class).setup().get();
        assertEquals(0, ((TabLayout) buyer.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void spotOrdersListByStatusTab() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(spot);
        row(list, MultipleGoodsOrderInfo::getOrderId, "80001");
        assertEquals(3, list.getData().size()); // head, product, foot of the one unpaid spot order
        // The operation icon stays hidden on the first, unpaid tab.
        assertEquals(View.GONE, spot.findViewById(R.id.iv_operation).getVisibility());
        TabLayout tabs = spot.findViewById(R.id.tab_layout);
        // Tab 2 lists waitReceive orders; waiting on the first entry's status shows the reload has
        // finished.
        tabs.getTabAt(2).select();
        runUntil(() -> "waitReceive".equals(list.getData().get(0).getStatus()));
        assertEquals("80003", list.getData().get(0).getOrderId());
        tapChild(list, 2, R.id.tv_btn1); // 查看物流
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The logistics link must open the order's own traceMapR URL.
        assertEquals(field("80003", "traceMapR"), web.getStringExtra(WebActivity.KEY_INTENT_URL));
        tabs.getTabAt(1).select();
        runUntil(() -> "waitSend".equals(list.getData().get(0).getStatus()));
        // On the waitSend tab the operation icon appears; bulk() relies on this.
        assertEquals(View.VISIBLE, spot.findViewById(R.id.iv_operation).getVisibility());
    }

    @Test
    public void spotOrderDetailsByStatusAndCopy() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(spot);
        // Tapping the unpaid order opens the pay-details screen, which loads its order code
        // asynchronously.
        tap(list, row(list, MultipleGoodsOrderInfo::getOrderId, "80001"));
        MerchantOrderWaitedPayDetailsActivity pay = next(a, MerchantOrderWaitedPayDetailsActivity.class);
        runUntil(() -> !text(pay, R.id.tv_order_no).isEmpty());
        assertEquals(order("80001").get("orderCode").getAsString(), text(pay, R.id.tv_order_no));
        ((TabLayout) spot.findViewById(R.id.tab_layout)).getTabAt(1).select();
        runUntil(() -> !list.getData().isEmpty() && "80002".equals(list.getData().get(0).getOrderId()));
        // Position 1 is the product row that follows the order's head row.
        tap(list, 1);
        MerchantOrderWaitedSendDetailsActivity send = next(a, MerchantOrderWaitedSendDetailsActivity.class);
        runUntil(() -> text(send, R.id.tv_order_status).equals("待发货"));
        assertEquals("加绒连帽卫衣", text(send, R.id.tv_goods_name));
        assertEquals("尽快发货", text(send, R.id.tv_order_remark));
        assertEquals(View.VISIBLE, send.findViewById(R.id.tv_send).getVisibility());
        send.findViewById(R.id.tv_copy_order_no).performClick();
        ClipboardManager clip = (ClipboardManager) send.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the order code shown on screen onto the system clipboard.
        assertEquals("O202405020001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void customOrderDetailShowsStepsAndOpensCustomInfo() {
        // DEALER's custom tab, sku 50006, opened on its waitSend orders.
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(DEALER), 0, "50006", R.id.ll_wait_send);
        BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, ?> list = shown(d);
        tap(list, row(list, MerchantOrderListDetailsResponse.ListBean::getOrderId, "80009"));
        MerchantOrderWaitedSendDetailsActivity detail = next(d, MerchantOrderWaitedSendDetailsActivity.class);
        // The custom-details block only becomes visible once the order has loaded.
        runUntil(() -> detail.findViewById(R.id.ll_custom_details).getVisibility() == View.VISIBLE);
        assertEquals("下单", text(detail, R.id.tv_order_status));
        // More than one child means the production steps were actually drawn.
        assertTrue(((ViewGroup) detail.findViewById(R.id.ll_production_process)).getChildCount() > 1);
        assertEquals("包邮", text(detail, R.id.tv_freight));
        detail.findViewById(R.id.ll_custom_details).performClick();
        Intent custom = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateCustomOrderActivity.class.getName(), custom.getComponent().getClassName());
        // The custom-info screen opens with intent_type 1.
        assertEquals(1, custom.getIntExtra("intent_type", 0));
    }

    @Test
    public void platformShipsOneProductAfterAgreement() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(spot);
        ((TabLayout) spot.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Matching on getId, the product id 81002, leads to the single-product send screen;
        // platformShipsWholeOrder matches on getOrderId and reaches the whole-order screen
        // instead.
        tap(list, row(list, MultipleGoodsOrderInfo::getId, "81002"));
        MerchantOrderWaitedSendDetailsActivity send = next(a, MerchantOrderWaitedSendDetailsActivity.class);
        runUntil(() -> send.findViewById(R.id.tv_send).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.tv_send).performClick();
        Dialog d = dialog();
        // The confirm dialog states the count of orders to be shipped by the platform.
        assertEquals("共1个订单，确认平台代发吗？", text(d.getWindow().getDecorView(), R.id.tv_title));
        click(d, R.id.tv_right); // not ticked
        assertEquals("请先阅读并勾选《仓储代发协议》", toast());
        // Confirming without the agreement ticked must leave the product record unchanged.
        assertEquals("未发货", product("80002", "sendStatus"));
        // tv_status is the agreement tick box in the dialog.
        click(d, R.id.tv_status);
        click(d, R.id.tv_right);
        // The send screen closes once the request has succeeded.
        runUntil(send::isFinishing);
        assertEquals("代发中", product("80002", "sendStatus"));
    }

    @Test
    public void platformShipsWholeOrder() {
        synchronized (server.db()) { // a second product in the paid order
            JsonObject o = server.db().orders.get("80002");
            JsonObject p = o.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
            // The copied product needs its own id so the two products can be told apart.
            p.addProperty("id", "81099");
            o.getAsJsonArray("products").add(p);
        }
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(spot);
        ((TabLayout) spot.findViewById(R.id.tab_layout)).getTabAt(1).select();
        tap(list, row(list, MultipleGoodsOrderInfo::getOrderId, "80002"));
        MerchantOrderWaitedPayListDetailsActivity whole = next(a, MerchantOrderWaitedPayListDetailsActivity.class);
        runUntil(() -> whole.findViewById(R.id.tv_send).getVisibility() == View.VISIBLE);
        // Both products of the order are listed on the whole-order screen.
        assertEquals(2, adapter(whole.getWindow().getDecorView()).getData().size());
        whole.findViewById(R.id.tv_send).performClick();
        Dialog d = dialog();
        click(d, R.id.tv_status);
        click(d, R.id.tv_right);
        runUntil(whole::isFinishing);
        JsonObject o = order("80002");
        assertEquals("代发中", o.get("proxyStatus").getAsString());
        // Whole-order shipping must mark every product, not only the first.
        o.getAsJsonArray("products").forEach(p -> assertEquals("代发中", p.getAsJsonObject().get("sendStatus").getAsString()));
    }

    /** 订单 ▸ 现货 ▸ 待发货 ▸ the bulk shipping button. */
    private GoodsSendBulkActivity bulk() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        ((TabLayout) spot.findViewById(R.id.tab_layout)).getTabAt(1).select();
        runUntil(() -> spot.findViewById(R.id.iv_operation).getVisibility() == View.VISIBLE);
        spot.findViewById(R.id.iv_operation).performClick();
        return next(a, GoodsSendBulkActivity.class);
    }

    @Test
    public void bulkPlatformShipsChosenSpotOrders() {
        GoodsSendBulkActivity bulk = bulk();
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(bulk.getWindow().getDecorView());
        int at = row(list, MultipleGoodsOrderInfo::getOrderId, "80002");
        // The label counts chosen over total, so 0/1 before any tap.
        assertEquals("全选(0/1)", text(bulk, R.id.tv_all));
        bulk.findViewById(R.id.tv_sure).performClick(); // nothing chosen
        assertEquals("请选择批量代发的商品", toast());
        // Tapping a row in the bulk screen toggles whether it is chosen, making 1/1.
        tap(list, at);
        assertEquals("全选(1/1)", text(bulk, R.id.tv_all));
        bulk.findViewById(R.id.tv_sure).performClick();
        Dialog d = dialog();
        assertEquals("共1个订单，确认平台代发吗？", text(d.getWindow().getDecorView(), R.id.tv_title));
        click(d, R.id.tv_status);
        click(d, R.id.tv_right);
        assertEquals("代发成功", toast());
        assertEquals("代发中", field("80002", "proxyStatus"));
        runUntil(() -> list.getData().isEmpty()); // the reload no longer offers it
    }

    @Test
    public void bulkSelectAllSendsOnlyTheUncheckedAsExcluded() {
        synchronized (server.db()) { // a second paid spot order
            JsonObject o = server.db().orders.get("80002").deepCopy();
            o.addProperty("id", "80098");
            // The copy keeps every field of 80002 except its id and addTime.
            o.addProperty("addTime", "2024-04-30 10:00:00");
            server.db().orders.put("80098", o);
        }
        GoodsSendBulkActivity bulk = bulk();
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(bulk.getWindow().getDecorView());
        int at = row(list, MultipleGoodsOrderInfo::getOrderId, "80098");
        // Select-all ticks both orders, giving 2/2.
        bulk.findViewById(R.id.ll_all_select).performClick();
        assertEquals("全选(2/2)", text(bulk, R.id.tv_all));
        // Tapping a row after select-all unticks it, giving 1 of 2.
        tap(list, at); // leave this one out
        assertEquals("全选(1/2)", text(bulk, R.id.tv_all));
        bulk.findViewById(R.id.tv_sure).performClick();
        Dialog d = dialog();
        assertEquals("共1个订单，确认平台代发吗？", text(d.getWindow().getDecorView(), R.id.tv_title));
        click(d, R.id.tv_status);
        click(d, R.id.tv_right);
        assertEquals("代发成功", toast());
        assertEquals("代发中", field("80002", "proxyStatus"));
        // The unticked order must be left without any proxyStatus, which field reads as "".
        assertEquals("", field("80098", "proxyStatus"));
    }

    /** Select-all with orders beyond the loaded page: the dialog counts the server total less the unticked. */
    @Test
    public void bulkSelectAllCountsOrdersNotYetLoaded() {
        synchronized (server.db()) { // 12 paid spot orders, more than one page of 10
            // i runs 10 to 20, adding 11 copies with ids 80110 to 80120; with 80002 that makes 12
            // orders.
            for (int i = 10; i < 21; i++) {
                JsonObject o = server.db().orders.get("80002").deepCopy();
                o.addProperty("id", "801" + i);
                server.db().orders.put("801" + i, o);
            }
        }
        GoodsSendBulkActivity bulk = bulk();
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(bulk.getWindow().getDecorView());
        // Only the first page of 10 is loaded when select-all is pressed.
        runUntil(() -> list.getData().size() == 10);
        bulk.findViewById(R.id.ll_all_select).performClick();
        // The count uses the server total of 12, not the 10 rows loaded.
        assertEquals("全选(12/12)", text(bulk, R.id.tv_all));
        tap(list, 0); // leave this one out
        assertEquals("全选(11/12)", text(bulk, R.id.tv_all));
        bulk.findViewById(R.id.tv_sure).performClick();
        // 12 minus the one unticked row gives 11 in the dialog title.
        assertEquals("共11个订单，确认平台代发吗？", text(dialog().getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void presaleCustomAndBigCargoSkusWithCounts() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        // SMALL_B's second page is the presale sku list.
        BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?> skus = adapter(page(a, 1));
        int at = row(skus, MerchantOrderListResponse.ListBean::getSkuId, "50005");
        // findViewByPosition only returns a row that is laid out, which row() waiting for the data
        // precedes.
        View item = skus.getRecyclerView().getLayoutManager().findViewByPosition(at);
        assertEquals("婴儿纯棉连体衣（预售）", text(item, R.id.tv_goods_name));
        // The counts are per status of that sku: one unpaid, one waiting to ship, none completed.
        assertEquals("1", text(item, R.id.tv_wait_pay));
        assertEquals("1", text(item, R.id.tv_wait_send));
        assertEquals("0", text(item, R.id.tv_completed));

        MerchantOrderMainActivity d = orders(DEALER);
        TabLayout tabs = d.findViewById(R.id.tab_layout);
        // DEALER gets the custom and big-cargo tabs instead.
        assertEquals("定制", tabs.getTabAt(0).getText());
        assertEquals("大货", tabs.getTabAt(1).getText());
        BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?> custom = adapter(page(d, 0));
        View c = custom.getRecyclerView().getLayoutManager()
                .findViewByPosition(row(custom, MerchantOrderListResponse.ListBean::getSkuId, "50006"));
        assertEquals("1", text(c, R.id.tv_wait_send));
        assertEquals("1", text(c, R.id.tv_wait_receive));
        BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?> big = adapter(page(d, 1));
        row(big, MerchantOrderListResponse.ListBean::getOrderId, "80010");
        // The big-cargo list holds only the one order, 80010.
        assertEquals(1, big.getData().size());
    }

    @Test
    public void skuOrdersByStatusOpenDetail() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        MerchantPresaleOrderDetailsActivity d = skuOrders(a, 1, "50005", R.id.ll_wait_send);
        assertEquals("婴儿纯棉连体衣（预售）", text(d, R.id.tv_goods_name));
        // Tapping the waitSend count opens the order screen on pager index 1.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.viewPager)).getCurrentItem());
        BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, ?> list = shown(d);
        int at = row(list, MerchantOrderListDetailsResponse.ListBean::getOrderId, "80008");
        assertEquals(1, list.getData().size());
        View item = list.getRecyclerView().getLayoutManager().findViewByPosition(at);
        assertEquals("待授权", text(item, R.id.tv_status));
        // Before authorization the row shows no send button.
        assertEquals(View.GONE, item.findViewById(R.id.tv_send).getVisibility());
        tap(list, at);
        MerchantOrderWaitedSendDetailsActivity detail = next(d, MerchantOrderWaitedSendDetailsActivity.class);
        runUntil(() -> text(detail, R.id.tv_order_no).equals("O202405060001"));
        assertEquals("预售", text(detail, R.id.tv_order_status)); // the production step, not a send button
        // The details screen offers no send button either.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_send).getVisibility());
    }

    @Test
    public void customOrderSubmittedToSaas() {
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(DEALER), 0, "50006", R.id.ll_wait_send);
        // A custom order waiting to ship offers only the submit-to-SaaS entry.
        assertEquals(List.of("提交SaaS"), menu(d, "80009"));
        choose("提交SaaS");
        // The stub records the submission and gives the product a saasId starting with "SAAS".
        runUntil(() -> "已提交SaaS".equals(field("80009", "subStatus")));
        assertTrue(product("80009", "saasId").startsWith("SAAS"));
        BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, ?> list = shown(d);
        // The list reloads with the new subStatus before the menu is read again.
        runUntil(() -> "已提交SaaS".equals(list.getData().get(0).getSubStatus()));
        assertEquals(List.of("已提交SaaS"), menu(d, "80009"));
        choose("已提交SaaS"); // done: only says so
        assertEquals("已提交SaaS", toast());
    }

    @Test
    public void presaleOrdersAuthorizedToDealerWithDeliveryDate() {
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(SMALL_B), 1, "50005", R.id.ll_wait_send);
        // Before authorization the menu offers authorize and group-buy failure.
        assertEquals(List.of("批量授权", "订单流团"), menu(d, "80008"));
        choose("批量授权");
        Dialog auth = dialog();
        assertEquals("共1个订单，授权后预售活动将会结束，确认授权给星辰服饰工厂吗？", text(auth.getWindow().getDecorView(), R.id.tv_title));
        // Checks run in order: the agreement tick first, then the delivery date, each with its own
        // toast.
        click(auth, R.id.tv_right);
        assertEquals("请先阅读并同意《定制服务条款》", toast());
        click(auth, R.id.tv_status);
        click(auth, R.id.tv_right);
        assertEquals("请选择交货日期", toast());
        click(auth, R.id.tv_time);
        // Confirming the picker unchanged takes its preselected date, which must be in yyyy-MM-dd
        // form.
        confirmPicker();
        String day = text(auth.getWindow().getDecorView(), R.id.tv_time);
        assertTrue(day.matches("\\d{4}-\\d{2}-\\d{2}"));
        click(auth, R.id.tv_right);
        runUntil(() -> "授权处理中".equals(field("80008", "subStatus")));
        // Authorization creates a big-cargo order, linked through the presale order's bigOrderId,
        // that carries the chosen delivery date.
        JsonObject big = order(field("80008", "bigOrderId"));
        assertEquals("bigCargo", big.get("orderType").getAsString());
        assertEquals("20002", big.get("shopId").getAsString());
        assertEquals(day, big.get("deliveryTime").getAsString());
        assertEquals(2, big.getAsJsonArray("products").get(0).getAsJsonObject().get("num").getAsInt());
    }

    @Test
    public void groupBuyFailedCancelsOrders() {
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(SMALL_B), 1, "50005", R.id.ll_wait_send);
        menu(d, "80008");
        choose("订单流团");
        Dialog tips = dialog();
        // The tips dialog's confirm button carries the group-buy failure label.
        assertEquals("确认订单流团", text(tips.getWindow().getDecorView(), R.id.tv_right));
        click(tips, R.id.tv_right);
        runUntil(() -> "cancel".equals(field("80008", "status")));
        assertEquals("cancel", field("80013", "status")); // the unpaid one too
        assertEquals("waitSend", field("80011", "status")); // another sku stays
        // The waitSend list reloads empty once the orders are cancelled.
        runUntil(() -> shown(d).getData().isEmpty());
    }

    @Test
    public void authorizedPresaleOrdersBulkPlatformShipped() {
        set("80008", "subStatus", "授权成功");
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(SMALL_B), 1, "50005", R.id.ll_wait_send);
        assertEquals(List.of("已批量授权", "批量代发", "开放修改地址"), menu(d, "80008"));
        choose("批量代发");
        Dialog send = dialog();
        click(send, R.id.tv_status);
        click(send, R.id.tv_right);
        // The order record moves to shipping-in-progress and the product's sendStatus changes with
        // it.
        runUntil(() -> "代发处理中".equals(field("80008", "subStatus")));
        assertEquals("代发中", product("80008", "sendStatus"));
        runUntil(() -> "代发处理中".equals(shown(d).getData().get(0).getSubStatus()));
        // After shipping, the ship entry is replaced by its done form and the address entry
        // disappears.
        assertEquals(List.of("已批量授权", "已批量代发"), menu(d, "80008"));
    }

    @Test
    public void addressChangeOpenedThenClosed() {
        set("80008", "subStatus", "授权成功");
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(SMALL_B), 1, "50005", R.id.ll_wait_send);
        menu(d, "80008");
        choose("开放修改地址");
        assertEquals("提交成功", toast());
        // Opening sets modifyFlag to "1" on the address and closing sets it back to "0"; each step
        // is confirmed by a toast.
        assertEquals("1", order("80008").getAsJsonObject("orderAddressVo").get("modifyFlag").getAsString());
        // The menu is read again only after the list has reloaded the new flag.
        runUntil(() -> "1".equals(shown(d).getData().get(0).getOrderAddressVo().getModifyFlag()));
        assertTrue(menu(d, "80008").contains("关闭修改地址"));
        choose("关闭修改地址");
        assertEquals("提交成功", toast());
        assertEquals("0", order("80008").getAsJsonObject("orderAddressVo").get("modifyFlag").getAsString());
    }

    @Test
    public void oneClickPostageAddedOnce() {
        set("80008", "subStatus", "授权成功");
        synchronized (server.db()) { // the buyer has changed the address already
            server.db().orders.get("80008").getAsJsonObject("orderAddressVo").addProperty("modifyFlag", "2");
        }
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(SMALL_B), 1, "50005", R.id.ll_wait_send);
        // With modifyFlag "2" the menu shows the address as already changed and offers one-click
        // postage.
        assertEquals(List.of("已批量授权", "批量代发", "已修改地址", "一键加邮"), menu(d, "80008"));
        choose("一键加邮");
        runUntil(() -> "1".equals(field("80008", "feeFlag")));
        // One-click postage sets feeFlag to "1" and the express template type to PREPAYMENT.
        assertEquals("PREPAYMENT", field("80008", "expressTemplateType"));
        runUntil(() -> shown(d).getData().get(0).getFeeFlag() == 1);
        // Once feeFlag is set, the menu shows the postage as already added.
        assertTrue(menu(d, "80008").contains("已一键加邮"));
    }

    @Test
    public void bigCargoBulkSubmittedToSaas() {
        MerchantOrderMainActivity a = orders(DEALER);
        BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?> big = adapter(page(a, 1));
        // Big-cargo rows are matched by order id, since that list is keyed by order rather than
        // sku.
        tapChild(big, row(big, MerchantOrderListResponse.ListBean::getOrderId, "80010"), R.id.ll_wait_send);
        MerchantPresaleOrderDetailsActivity d = next(a, MerchantPresaleOrderDetailsActivity.class);
        assertEquals(List.of("批量提交SaaS"), menu(d, "80010"));
        choose("批量提交SaaS");
        Dialog tips = dialog();
        // The confirm dialog counts the orders to be submitted to SaaS.
        assertEquals("共1个订单，确认提交SaaS吗？", text(tips.getWindow().getDecorView(), R.id.tv_title));
        click(tips, R.id.tv_right);
        runUntil(() -> "已提交SaaS".equals(field("80010", "subStatus")));
        assertEquals("授权成功", field("80011", "subStatus")); // the presale order it gathered
        runUntil(() -> "已提交SaaS".equals(shown(d).getData().get(0).getSubStatus()));
        // After submission the only menu entry is its done form.
        assertEquals(List.of("已批量提交SaaS"), menu(d, "80010"));
    }

    @Test
    public void shipItYourselfWithExpressCompanyAndNumber() {
        set("80009", "subStatus", "已提交SaaS");
        synchronized (server.db()) {
            server.db().orders.get("80009").getAsJsonArray("products").get(0).getAsJsonObject().addProperty("saasId", "SAAS00000001");
        }
        MerchantPresaleOrderDetailsActivity d = skuOrders(orders(DEALER), 0, "50006", R.id.ll_wait_send);
        BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, ?> list = shown(d);
        int at = row(list, MerchantOrderListDetailsResponse.ListBean::getOrderId, "80009");
        // Runs all pending main-looper tasks, so the row's send button text is bound before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("自主发货", text(list.getViewByPosition(at, R.id.tv_send), R.id.tv_send));
        tapChild(list, at, R.id.tv_send);
        MerchantSelfDeliveryActivity self = next(d, MerchantSelfDeliveryActivity.class);
        // The self-delivery screen shows the product's saasId.
        assertEquals("打样单号：SAAS00000001", text(self, R.id.tv_saas_no));
        // Validation order: express number, then express company, then sender phone; each failure
        // raises its own toast.
        self.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入快递编号", toast());
        ((EditText) self.findViewById(R.id.et_express_code)).setText("SF1234567890");
        self.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择快递公司", toast());
        // a tap does nothing until the express companies have arrived
        runUntil(() -> {
            self.findViewById(R.id.ll_express).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            // A ProgressDialog is excluded, so the loading indicator is not mistaken for the
            // company picker.
            return shown != null && shown.isShowing() && !(shown instanceof ProgressDialog);
        });
        // Confirming the picker unchanged chooses its preselected company.
        confirmPicker();
        assertEquals("顺丰速运", text(self, R.id.tv_express));
        ((EditText) self.findViewById(R.id.et_phone)).setText("12345");
        self.findViewById(R.id.tv_submit).performClick();
        // A five-digit number is rejected as a sender phone.
        assertEquals("请输入正确的发件人手机号", toast());
        ((EditText) self.findViewById(R.id.et_phone)).setText("13800000003");
        ((EditText) self.findViewById(R.id.et_address)).setText("白云区工业园8号");
        self.findViewById(R.id.tv_submit).performClick();
        assertEquals("提交成功", toast());
        assertTrue(self.isFinishing());
        // Submitting moves the order to waitReceive and stores the express number and company on
        // its first product.
        assertEquals("waitReceive", field("80009", "status"));
        assertEquals("SF1234567890", product("80009", "expressCode"));
        assertEquals("顺丰速运", product("80009", "expressCompany"));
    }

    @Test
    public void contactFromOrderDetailOpensChat() {
        MerchantOrderMainActivity a = orders(SMALL_B);
        View spot = page(a, 0);
        BaseQuickAdapter<MultipleGoodsOrderInfo, ?> list = adapter(spot);
        ((TabLayout) spot.findViewById(R.id.tab_layout)).getTabAt(1).select();
        tap(list, row(list, MultipleGoodsOrderInfo::getId, "81002"));
        MerchantOrderWaitedSendDetailsActivity send = next(a, MerchantOrderWaitedSendDetailsActivity.class);
        runUntil(() -> text(send, R.id.tv_order_status).equals("待发货"));
        send.findViewById(R.id.ll_customer_service).performClick();
        ChatMessageActivity chat = next(send, ChatMessageActivity.class); // the order's seller (orderVo.sellerId)
        // The chat is opened for the order's seller, whose id 10002 appears in the intent_bean
        // extra.
        assertTrue(chat.getIntent().getStringExtra("intent_bean").contains("10002"));
    }
}
