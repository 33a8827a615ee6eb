/*
 * Tests the confirm-order screen reached from the cart, logged in as the seeded buyer.
 * settleWholeCart selects every cart line, taps settle, and rebuilds the started
 * OrderWaitedConfirmedActivity with Robolectric, because a start in Robolectric is only recorded.
 * The controller is kept in checkout for later result delivery and lifecycle steps. Each test
 * compares the screen's text with the backend's order, cart and address records, read under the db
 * lock.
 */
package com.lanvomex.mmplanet.order;

import static com.lanvomex.mmplanet.AppHarness.*;
import static com.lanvomex.mmplanet.cart.CartJobsTest.find;
import static com.lanvomex.mmplanet.cart.CartJobsTest.tapItem;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.address.AddressListActivity;
import com.lanvomex.mmplanet.main.CartFragment;
import com.lanvomex.mmplanet.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Checkout jobs: confirm the order, create it, ask to pay, and pick an address for it, from the cart. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends BackendTest {
    /**
     * Set by settleWholeCart. The tests use it to receive results, read recorded starts and pause
     * or resume the screen.
     */
    private ActivityController<OrderWaitedConfirmedActivity> checkout;

    @Before
    public void setUp() {
        savedSession(server, "13800000001");
    }

    @Test
    public void pickAddressRemarkPayMethodThenCreateUnpaidOrders() {
        // The seeded order count; the two new orders are expected right after these entries.
        int seeded = server.db().orders.size();
        View page = settleWholeCart();
        assertNotNull(find(page, "小明优选"));
        assertNotNull(find(page, "星辰服饰工厂"));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(page, R.id.tv_address));
        // The total before the address changes, with the prices as seeded.
        assertEquals("287", text(page, R.id.tv_pay_money));
        synchronized (server.db()) {
            // Raises one SKU price behind the screen's back. The total changes from 287 to 277
            // only if picking an address makes the page price the order again.
            server.db().goods.get("40006").getAsJsonArray("skuList").get(0).getAsJsonObject().addProperty("price", 149.0);
        }
        // the picked address comes back and the order is priced again
        page.findViewById(R.id.cl_chose_address).performClick();
        AddressListActivity list = next(checkout.get(), AddressListActivity.class);
        runUntil(() -> find(list.getWindow().getDecorView(), "上海市 上海市 浦东新区 世纪大道1号") != null);
        tapItem(find(list.getWindow().getDecorView(), "上海市 上海市 浦东新区 世纪大道1号"));
        assertTrue(list.isFinishing());
        // Robolectric does not deliver activity results by itself, so the list's result code and
        // intent are passed to the checkout screen by hand.
        shadowOf(checkout.get()).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("上海市 上海市 浦东新区 世纪大道1号", text(page, R.id.tv_address));
        runUntil(() -> "277".equals(text(page, R.id.tv_pay_money)));

        ((EditText) page.findViewById(R.id.et_remark)).setText("周末送货");
        payWith(page, R.id.rl_wx);
        assertEquals("微信", text(page, R.id.tv_order_pay_method));
        page.findViewById(R.id.btn_pay).performClick();
        // The WX method has no resolvable app, so paying only toasts.
        runUntil(() -> ShadowToast.showedToast("请安装微信"));

        payWith(page, R.id.rl_zfb);
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "pay.app";
        app.activityInfo.name = "pay.app.Scan";
        app.isDefault = true;
        // Registering the pay app makes the ZFB method's VIEW intent resolve, so the next tap
        // launches it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, app);
        page.findViewById(R.id.btn_pay).performClick();
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(checkout.get()).getNextStartedActivity()) != null);
        String payLink = started[0].getDataString();
        assertTrue(payLink, payLink.startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=PAY"));
        synchronized (server.db()) {
            // One new order per shop, two in total. The subList below assumes the orders map keeps
            // insertion order.
            assertEquals(seeded + 2, server.db().orders.size());
            for (JsonObject o : new ArrayList<>(server.db().orders.values()).subList(seeded, seeded + 2)) {
                assertEquals("10001", o.get("userId").getAsString());
                assertEquals("waitPay", o.get("status").getAsString());
                assertEquals("世纪大道1号", o.getAsJsonObject("orderAddressVo").get("address").getAsString());
                if ("20002".equals(o.get("shopId").getAsString())) {
                    assertEquals("周末送货", o.get("remark").getAsString());
                    // Only the order of shop 20002 carries the remark and the repriced final
                    // price.
                    assertEquals(159.0, o.get("finalPrice").getAsDouble(), 0.001);
                }
            }
            // After the orders are created, the buyer has no cart lines left.
            assertTrue(server.db().carts.values().stream().noneMatch(l -> "10001".equals(l.get("userId").getAsString())));
        }
        // back from the pay app: the bought-orders list
        checkout.pause().resume();
        assertEquals(MyBoughtOrderMainActivity.class.getName(),
                shadowOf(checkout.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAddressAsksForOneAndCreatesNothing() {
        synchronized (server.db()) {
            // Removes every address of user 10001, so the confirm screen has none to preselect.
            server.db().addresses.values().removeIf(a -> "10001".equals(a.get("userId").getAsString()));
        }
        int seeded = server.db().orders.size();
        View page = settleWholeCart();
        // Without an address the page shows the add-address prompt.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_address).getVisibility());
        page.findViewById(R.id.btn_pay).performClick();
        runUntil(() -> ShadowToast.showedToast("请选择地址"));
        synchronized (server.db()) {
            // Paying without an address creates no order.
            assertEquals(seeded, server.db().orders.size());
        }
    }

    /**
     * Opens the pay-method sheet, taps the row for the given method and confirms it.
     */
    private static void payWith(View page, int method) {
        page.findViewById(R.id.cl_order_pay_method).performClick();
        View sheet = dialog().getWindow().getDecorView();
        sheet.findViewById(method).performClick();
        sheet.findViewById(R.id.tv_sure).performClick();
    }

    /** Cart tab, select all, settle: the confirm screen once its lines are priced. */
    private View settleWholeCart() {
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_cart_layout).performClick();
        View[] cart = new View[1];
        // Waits until the cart fragment has a view and one of its lines has loaded.
        runUntil(() -> (cart[0] = cartView(main)) != null && find(cart[0], "纯棉圆领T恤") != null);
        cart[0].findViewById(R.id.cb_cart_all).performClick();
        cart[0].findViewById(R.id.btn_pay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The cart's start is only recorded, so the activity is built from that intent and kept in
        // checkout.
        checkout = Robolectric.buildActivity(OrderWaitedConfirmedActivity.class, intent).setup();
        View page = checkout.get().getWindow().getDecorView();
        // Returns only once another line shows, so the screen has loaded its lines.
        runUntil(() -> find(page, "益智积木玩具") != null);
        return page;
    }

    /**
     * Returns null until the cart fragment is attached; getView may also still be null.
     */
    private static View cartView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
