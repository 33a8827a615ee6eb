/*
 * Checks the buyer's cart against the backend's carts and favorites maps: the Cart tab's list,
 * quantity buttons, sku change, select-all totals and settling, delete and move to favourites, and
 * the links between cart, goods detail and shop home. Each test signs in as 13800000001, writes
 * any extra cart lines straight into server.db().carts, then opens the Cart tab with openCart,
 * which keeps MainActivity in main for later next calls. Rows are found by their visible text and
 * walked up to the view holding a known id, and lineOf reads the stored line back to check what
 * the app sent. find here skips invisible views, and tapItem stops below a RecyclerView so a row
 * without a listener of its own still gets the click.
 */
package com.lanvomex.mmplanet.cart;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.main.CartFragment;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Cart jobs: the buyer's cart, from the Cart tab, goods detail and shop home. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends BackendTest {
    /**
     * Set by openCart; any test calling next(main, ...) or shadowOf(main) must open the cart
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs after BackendTest's startServer, so the saved login belongs to this test's backend.
        savedSession(server, "13800000001");
    }

    @Test
    public void cartTabShowsGoodsByShopAndRefreshes() {
        View cart = openCart();
        assertNotNull(find(cart, "星辰服饰工厂"));
        assertNotNull(find(cart, "小明优选"));
        assertEquals("2", ((TextView) row(cart, "纯棉圆领T恤").findViewById(R.id.et_count)).getText().toString());
        // A line written straight to the backend after the list has loaded shows only once the
        // refresh that autoRefresh starts has fetched the cart again.
        addLine("40007", "50009", 1);
        ((SmartRefreshLayout) cart.findViewById(R.id.refresh_layout)).autoRefresh();
        runUntil(() -> find(cart, "四件套床品") != null);
        // The new line of sku 50009 must show 商品已下架 inside its own row.
        assertNotNull(find(row(cart, "四件套床品"), "商品已下架"));
    }

    @Test
    public void addToCartFromGoodsDetailAndOpenCartThere() {
        View cart = openCart();
        row(cart, "纯棉圆领T恤").findViewById(R.id.iv_goods_image).performClick();
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        runUntil(() -> find(page, "纯棉圆领T恤") != null);
        page.findViewById(R.id.tv_add_cart).performClick();
        View sheet = dialog().getWindow().getDecorView();
        runUntil(() -> find(sheet, "黑色*L") != null);
        tapItem(find(sheet, "黑色*L"));
        // Two taps from 1 would reach 3; the limit toast and the count staying at 2 show the sheet
        // stopped at the purchase limit.
        for (int i = 0; i < 2; i++) {
            sheet.findViewById(R.id.tv_plus).performClick();
        }
        runUntil(() -> ShadowToast.showedToast("加购数量不能大于限购数量！"));
        assertEquals("2", ((TextView) sheet.findViewById(R.id.et_count)).getText().toString());
        sheet.findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> ShadowToast.showedToast("操作成功！"));
        // After confirming, the stored line for sku 50002 holds 2.
        assertEquals(2, lineOf("50002").get("num").getAsInt());

        page.findViewById(R.id.iv_cart).performClick();
        CartActivity cartPage = next(detail, CartActivity.class);
        View list = cartPage.getWindow().getDecorView();
        runUntil(() -> find(list, "型号：黑色*L") != null);
    }

    @Test
    public void plusAndMinusChangeQuantity() {
        View cart = openCart();
        // Each tap sends the new count to the backend; the test waits for the row's text, then
        // reads the stored num.
        row(cart, "纯棉圆领T恤").findViewById(R.id.tv_plus).performClick();
        runUntil(() -> "3".contentEquals(((TextView) row(cart, "纯棉圆领T恤").findViewById(R.id.et_count)).getText()));
        assertEquals(3, lineOf("50001").get("num").getAsInt());
        row(cart, "纯棉圆领T恤").findViewById(R.id.tv_minus).performClick();
        runUntil(() -> lineOf("50001").get("num").getAsInt() == 2);
        // at 1 the minus button sends nothing
        row(cart, "益智积木玩具").findViewById(R.id.tv_minus).performClick();
        assertEquals(1, lineOf("50008").get("num").getAsInt());
    }

    @Test
    public void changeSkuOfCartLine() {
        View cart = openCart();
        row(cart, "纯棉圆领T恤").findViewById(R.id.ll_choose_sku).performClick();
        View sheet = dialog().getWindow().getDecorView();
        runUntil(() -> find(sheet, "黑色*L") != null);
        tapItem(find(sheet, "黑色*L"));
        sheet.findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> find(cart, "型号：黑色*L") != null);
        JsonObject line = lineOf("50002");
        // The line keeps its id 74001 while its sku becomes 50002, and its count of 2 stays.
        assertEquals("74001", line.get("id").getAsString());
        assertEquals(2, line.get("num").getAsInt());
        assertNotNull(find(row(cart, "纯棉圆领T恤"), "￥69"));
    }

    @Test
    public void selectAllSkipsGoodsOffSaleAndSettles() {
        addLine("40007", "50009", 1);
        View cart = openCart();
        cart.findViewById(R.id.btn_pay).performClick();
        runUntil(() -> ShadowToast.showedToast("请先选择需要支付的记录！"));
        cart.findViewById(R.id.cb_cart_all).performClick();
        // Select-all ticks 3 goods, not the off-sale 四件套床品, for ￥277.
        assertEquals("已选3件，合计：", ((TextView) cart.findViewById(R.id.tv_cart_num)).getText().toString());
        assertEquals("￥277", ((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString());
        // one goods unticked: the totals follow
        row(cart, "纯棉圆领T恤").findViewById(R.id.cb_sku_checked).performClick();
        // Unticking 纯棉圆领T恤 drops the total from ￥277 to ￥159, so that row counts for ￥118.
        assertEquals("￥159", ((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString());
        cart.findViewById(R.id.btn_pay).performClick();
        // Read without waiting: the pay tap starts OrderWaitedConfirmedActivity before returning,
        // with the chosen lines in the intent_beans extra.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderWaitedConfirmedActivity.class.getName(), started.getComponent().getClassName());
        String beans = started.getStringExtra("intent_beans");
        assertTrue(beans.contains("益智积木玩具"));
        assertFalse(beans.contains("纯棉圆领T恤"));
        assertFalse(beans.contains("四件套床品"));
    }

    @Test
    public void deleteBySwipeAndInManageMode() {
        View cart = openCart();
        // The swipe menu's 删除 item has no listener of its own, so tapItem walks up to the view
        // that takes the click.
        tapItem(find(swipeMenu(cart, "益智积木玩具"), "删除"));
        runUntil(() -> find(cart, "益智积木玩具") == null);
        assertNull(lineOf("50008"));
        cart.findViewById(R.id.tv_manager).performClick();
        // Manage mode turns the pay button into 删除, and the same button then deletes the ticked
        // lines.
        assertEquals("删除", ((TextView) cart.findViewById(R.id.btn_pay)).getText().toString());
        cart.findViewById(R.id.btn_pay).performClick();
        runUntil(() -> ShadowToast.showedToast("请先选择需要删除的记录！"));
        cart.findViewById(R.id.cb_cart_all).performClick();
        cart.findViewById(R.id.btn_pay).performClick();
        // Deleting every line leaves the empty-cart text, and the stored line for 50001 is gone as
        // well.
        runUntil(() -> find(cart, "购物车有点寂寞......") != null);
        assertNull(lineOf("50001"));
    }

    @Test
    public void moveCartLineToFavourites() {
        View cart = openCart();
        tapItem(find(swipeMenu(cart, "益智积木玩具"), "移入收藏"));
        runUntil(() -> find(cart, "益智积木玩具") == null);
        assertNull(lineOf("50008"));
        synchronized (server.db()) {
            // Moving to favourites must both remove the line and add a favourite for user 10001
            // with businessId 40006.
            assertTrue(server.db().favorites.values().stream().anyMatch(f -> "10001".equals(f.get("userId").getAsString())
                    && "40006".equals(f.get("businessId").getAsString())));
        }
    }

    @Test
    public void openShopFromCartAndCartFromShop() {
        View cart = openCart();
        View shopRow = find(cart, "星辰服饰工厂");
        ((View) shopRow.getParent()).performClick();
        ShopHomeActivity shop = next(main, ShopHomeActivity.class);
        runUntil(() -> find(shop.getWindow().getDecorView(), "星辰服饰工厂") != null);
        // the cart gives no shop type: following the dealer again still files it as a dealer
        TextView follow = shop.findViewById(R.id.tv_follow);
        // The shop starts followed, so the first tap unfollows and the second follows again.
        runUntil(() -> "已关注".contentEquals(follow.getText()));
        shop.findViewById(R.id.fl_follow).performClick();
        runUntil(() -> "关注".contentEquals(follow.getText()));
        shop.findViewById(R.id.fl_follow).performClick();
        runUntil(() -> "已关注".contentEquals(follow.getText()));
        synchronized (server.db()) {
            assertTrue(server.db().favorites.values().stream().anyMatch(f -> "20002".equals(f.get("businessId").getAsString())
                    && "DEALER".equals(f.get("favoriteType").getAsString())));
        }
        shop.findViewById(R.id.iv_more).performClick();
        // The more button opens a PopupWindow, read from the application's shadow as the latest
        // one shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_cart).performClick();
        CartActivity cartPage = next(shop, CartActivity.class);
        View list = cartPage.getWindow().getDecorView();
        runUntil(() -> find(list, "益智积木玩具") != null);
        // 首页 leaves the cart tab for the home tab
        shop.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_top).performClick();
        // This next overload hands the intent to the running MainActivity through onNewIntent when
        // the manifest gives it a non-standard launch mode, else builds a new one; either way the
        // home tab must be selected.
        assertTrue(next(shop, main).findViewById(R.id.main_home_layout).isSelected());
    }

    // the shop box follows its goods, an off-sale one left aside
    @Test
    public void shopBoxFollowsItsGoodsBesideAnOffSaleOne() {
        addLine("40002", "50003", 1);
        addLine("40007", "50009", 1);
        View cart = openCart();
        shopBox(cart, "小明优选").performClick();
        // Runs posted work so the totals and boxes are updated before they are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the off-sale goods stays unticked, the shop box stays ticked
        assertTrue(shopBox(cart, "小明优选").isChecked());
        // Ticking the shop box ticks its goods beside the off-sale one for ￥247; unticking 纯棉圆领T恤
        // below leaves ￥129, the same ￥118 step as in the select-all test.
        assertEquals("￥247", ((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString());
        // one goods unticked: the shop box follows
        row(cart, "纯棉圆领T恤").findViewById(R.id.cb_sku_checked).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(shopBox(cart, "小明优选").isChecked());
        assertEquals("￥129", ((TextView) cart.findViewById(R.id.tv_cart_money)).getText().toString());
    }

    // ---- helpers ----

    private View openCart() {
        main = startApp(server);
        main.findViewById(R.id.main_cart_layout).performClick();
        View[] root = new View[1];
        // The one-element array carries the found root out of the lambda, which may only capture
        // effectively final locals.
        runUntil(() -> (root[0] = cartView()) != null && find(root[0], "纯棉圆领T恤") != null);
        return root[0];
    }

    private View cartView() {
        // Answers null until MainActivity has added the CartFragment, and runUntil keeps polling
        // until then.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private void addLine(String goodsId, String skuId, int num) {
        synchronized (server.db()) {
            JsonObject line = new JsonObject();
            // The line id is "79" followed by the sku id, so adding the same sku twice replaces
            // the line in the map.
            line.addProperty("id", "79" + skuId);
            line.addProperty("userId", "10001");
            line.addProperty("goodsId", goodsId);
            line.addProperty("skuId", skuId);
            line.addProperty("num", num);
            server.db().carts.put("79" + skuId, line);
        }
    }

    /** The buyer's cart line of that sku, or null. */
    private JsonObject lineOf(String skuId) {
        // Holds the lock on server.db() while iterating; deepCopy gives a snapshot that stays
        // readable after the lock is released.
        synchronized (server.db()) {
            for (JsonObject line : server.db().carts.values()) {
                if ("10001".equals(line.get("userId").getAsString()) && skuId.equals(line.get("skuId").getAsString())) {
                    return line.deepCopy();
                }
            }
            return null;
        }
    }

    public static TextView find(View v, String text) {
        // A hidden view ends the search of its whole subtree, so text under a hidden ancestor is
        // never found.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The cart goods row holding that text. */
    private static View row(View root, String title) {
        View v = find(root, title);
        // Climbs from the title text to the first ancestor that holds a sku tick box, which is the
        // goods row; null comes back if the text is not shown.
        while (v != null && v.findViewById(R.id.cb_sku_checked) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The tick box of the shop with that name. */
    private static CheckBox shopBox(View root, String shop) {
        // The tick box is looked for under the shop name's grandparent, so this depends on that
        // two-level header layout.
        return ((View) find(root, shop).getParent().getParent()).findViewById(R.id.cb_shop_checked);
    }

    /** The swipe menu (right side) of the cart row holding that title. */
    private static View swipeMenu(View root, String title) {
        View v = find(root, title);
        // Climbs until an ancestor holds the swipe_right menu, then returns that menu view itself.
        while (v != null && v.findViewById(R.id.swipe_right) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.swipe_right);
    }

    /** Taps the list item (or menu item) holding the view, as a finger would. */
    public static void tapItem(View v) {
        // Stops at the first view with a listener or at the row directly under the RecyclerView,
        // so a row clicked through the adapter is reached too.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
