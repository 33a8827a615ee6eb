/*
 * Drives the app under Robolectric against the in-memory backend that BackendTest provides. Each
 * test launches MainActivity with startApp(server), clicks real views and polls with runUntil
 * until the backend's answers show in lists or texts. Seeded records are changed or read directly
 * through server.db(), each time inside a synchronized block on it, because the server thread
 * changes the same maps while it answers. Lists are compared through their adapter data, joined
 * into comma-separated ids or titles, so one string checks both order and content. Started screens
 * are checked by the intent's target class and extras, or taken with next when the test goes on
 * there.
 */
package com.lanvomex.mmplanet.shop;

import static com.lanvomex.mmplanet.AppHarness.*;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.adapter;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.started;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.tap;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.MmplanetWebActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.cart.CartActivity;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.goods.GoodsFragment;
import com.lanvomex.mmplanet.home.SearchActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;
import com.lanvomex.mmplanet.utils.MCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shop and custom-maker lists, the shop home with its tabs, search, follow, contact, more menu and my-shop entry. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends BackendTest {

    @Test
    public void shopListSortsByFansAndOpensShopOrGoods() {
        // The copy is taken and stored under the Db lock, the same lock BackendServer.call holds
        // around every handler.
        synchronized (server.db()) {
            // deepCopy gives 20009 a record of its own; changing the shared object instead would
            // rename and rescore shop 20001 itself.
            JsonObject shop = server.db().shops.get("20001").deepCopy();
            shop.addProperty("id", "20009");
            shop.addProperty("shopName", "新开小店");
            shop.addProperty("returnRate", 0.1);
            // Db.fans adds the favorites whose businessId equals the shop id, so the copy under
            // 20009 gains none of 20001's followers and stands at 5000 plus zero.
            shop.addProperty("fans", 5000);
            server.db().shops.put("20009", shop);
        }
        MainActivity main = startApp(server);
        main.findViewById(R.id.ll_shop).performClick();
        ShopMainActivity shops = next(main, ShopMainActivity.class);
        RecyclerView list = shops.findViewById(R.id.rl_list);
        // The copy's returnRate of 0.1 puts it after 20001 in the default order; equals also pins
        // that the list holds just these two shops.
        runUntil(() -> ids(list).equals("20001,20009")); // 回头率 first
        shops.findViewById(R.id.iv_filter).performClick();
        // The application shadow hands back the popup most recently shown, here the sort menu that
        // iv_filter opened.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.tv_follow).performClick();
        // Sorted by fans, the copy's 5000 ranks it first and 20001 moves to position 1.
        runUntil(() -> ids(list).equals("20009,20001"));
        tap(list, 1);
        Intent home = started(shops);
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("20001", home.getStringExtra("intent_id"));
        // findViewByPosition gives the row laid out for position 1; the first child of its
        // ll_content is the first goods cell of that shop, which opens goods 40001 through
        // intent_id_2.
        View row = list.getLayoutManager().findViewByPosition(1);
        ((android.view.ViewGroup) row.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        Intent goods = started(shops);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("40001", goods.getStringExtra("intent_id_2"));
    }

    // A re-sort empties the list at once: a row tapped before the new answer opens nothing
    @Test
    public void rowTappedWhileTheListReloadsOpensNothing() {
        MainActivity main = startApp(server);
        main.findViewById(R.id.ll_shop).performClick();
        ShopMainActivity shops = next(main, ShopMainActivity.class);
        RecyclerView list = shops.findViewById(R.id.rl_list);
        // The child count is awaited too, because the tap below needs a drawn view and not only
        // adapter data.
        runUntil(() -> ids(list).startsWith("20001") && list.getChildCount() > 0);
        shops.findViewById(R.id.iv_filter).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No runUntil runs between this click and the tap below, so the tap comes before the new
        // answer arrives.
        sort.getContentView().findViewById(R.id.tv_sold).performClick();
        list.getChildAt(0).performClick(); // the old row, still drawn
        // Null means the click found no row to open, rather than opening a stale shop.
        assertNull(shadowOf(shops).getNextStartedActivity());
        // The reloaded list must bring 20001 back before the test ends.
        runUntil(() -> ids(list).contains("20001") && list.getChildCount() > 0);
    }

    @Test
    public void makerListOpensTheDealerHome() {
        // Logs in as the buyer 13800000001, the user 10001 that followed() looks for.
        savedSession(server, "13800000001");
        // Stored before startApp so the value is already in MCache when the maker entry is tapped.
        MCache.getPreManager().saveValue("fist_customization_process", true);
        MainActivity main = startApp(server);
        main.findViewById(R.id.ll_order).performClick();
        ShopMainActivity makers = next(main, ShopMainActivity.class);
        RecyclerView list = makers.findViewById(R.id.rl_list);
        // The list opened from ll_order must hold exactly one shop, the dealer 20002.
        runUntil(() -> ids(list).equals("20002"));
        tap(list, 0);
        ShopHomeActivity home = next(makers, ShopHomeActivity.class);
        runUntil(() -> text(home, R.id.tv_shop).equals("星辰服饰工厂"));
        // The seed has this buyer following the dealer already, so the button reads 已关注 without
        // any tap.
        assertEquals("已关注", text(home, R.id.tv_follow));
        // The count comes from Db.fans: the dealer's stored fans plus every DEALER favorite on
        // 20002, this buyer's included.
        assertEquals("861 粉丝", text(home, R.id.tv_fans));
        assertEquals("52.0％回头率", text(home, R.id.tv_repurchase));
    }

    @Test
    public void shopHomeTabsListTheShopsGoods() {
        MainActivity main = startApp(server);
        ShopHomeActivity home = shopHome(main);
        // tab gives null until a page's fragment has a view, and titles turns null into an empty
        // string, so the condition just stays false while pages are built.
        runUntil(() -> titles(tab(home, 2)).startsWith("纯棉圆领T恤,加绒连帽卫衣")
                && titles(tab(home, 3)).startsWith("纯棉圆领T恤") && titles(tab(home, 4)).startsWith("婴儿睡袋"));
        // Read through the adapter, so rows off screen count too.
        assertEquals(4, adapter(tab(home, 3)).getData().size());
        // The bottom list only exists after this click, hence the null check inside runUntil.
        home.findViewById(R.id.tv_goods_sort).performClick();
        runUntil(() -> home.findViewById(R.id.rl_bottom_list) != null
                && titles(home.findViewById(R.id.rl_bottom_list)).equals("加绒连帽卫衣,纯棉圆领T恤")); // 服装 of this shop only
    }

    @Test
    public void searchInsideTheShop() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        ShopHomeActivity home = shopHome(main);
        // Waiting for the shop name means the home has its shop loaded before search is opened
        // from it.
        runUntil(() -> text(home, R.id.tv_shop).length() > 0);
        home.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("T恤");
        search.findViewById(R.id.iv_search).performClick();
        // Only 纯棉圆领T恤 may match, though tab 2 of this shop also lists 加绒连帽卫衣.
        runUntil(() -> search.findViewById(R.id.rl_list) != null && titles(search.findViewById(R.id.rl_list)).equals("纯棉圆领T恤"));
    }

    @Test
    public void followAndContactTheShop() {
        MainActivity guest = startApp(server);
        ShopHomeActivity guestHome = shopHome(guest);
        // A guest tapping follow is sent to LoginActivity instead of following.
        guestHome.findViewById(R.id.fl_follow).performClick();
        assertEquals(LoginActivity.class.getName(), started(guestHome).getComponent().getClassName());
        savedSession(server, "13800000001");
        // A second startApp after saving the session starts over as the logged-in buyer.
        MainActivity main = startApp(server);
        ShopHomeActivity home = shopHome(main);
        // The seed has this buyer following 20001, so the first tap below unfollows.
        runUntil(() -> text(home, R.id.tv_follow).equals("已关注"));
        home.findViewById(R.id.fl_follow).performClick();
        runUntil(() -> text(home, R.id.tv_follow).equals("关注"));
        // followed reads the backend's favorites, proving the tap changed server state and not
        // just the label.
        assertFalse(followed());
        home.findViewById(R.id.fl_follow).performClick();
        runUntil(() -> text(home, R.id.tv_follow).equals("已关注"));
        assertTrue(followed());
        home.findViewById(R.id.tv_contact_mall).performClick();
        Intent chat = started(home);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat bean must carry 10002, the merchant who owns shop 20001.
        assertTrue(chat.getStringExtra("intent_bean").contains("10002"));
        // Opening the chat also finishes the shop home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreMenuOpensCartAndHome() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        ShopHomeActivity home = shopHome(main);
        home.findViewById(R.id.iv_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.ll_cart).performClick();
        assertEquals(CartActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.iv_more).performClick();
        more.getContentView().findViewById(R.id.ll_top).performClick();
        // ll_top goes back to MainActivity and finishes the shop home.
        assertEquals(MainActivity.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void openShopEntryDependsOnTheUsersShop() {
        savedSession(server, "13800000001"); // a buyer without a shop: the application page
        ShopHomeActivity home = shopHome(startApp(server));
        home.findViewById(R.id.fl_open).performClick();
        Intent apply = started(home);
        assertEquals(MmplanetWebActivity.class.getName(), apply.getComponent().getClassName());
        // The Bundle's string form is searched, so the check holds whichever extra carries the
        // shopRegister address with the buyer's phone and token.
        assertTrue(apply.getExtras().toString().contains("shopRegister?phone=13800000001&token="));

        savedSession(server, "13800000002"); // the merchant: his shop
        // A fresh app start picks up the merchant session and reopens the same shop home.
        home = shopHome(startApp(server));
        home.findViewById(R.id.fl_open).performClick();
        assertEquals(MyShopActivity.class.getName(), started(home).getComponent().getClassName());

        // The status changes after the home is open, so the toast below shows only if the tap asks
        // the backend again instead of reusing what the home loaded.
        synchronized (server.db()) {
            server.db().shops.get("20001").addProperty("status", "audit");
        }
        home.findViewById(R.id.fl_open).performClick();
        runUntil(() -> "店铺申请正在审核中!".equals(toast()));
        // While the shop is in audit, no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Home ▸ 商家 ▸ the shop 小明优选. */
    private static ShopHomeActivity shopHome(MainActivity main) {
        main.findViewById(R.id.ll_shop).performClick();
        ShopMainActivity shops = next(main, ShopMainActivity.class);
        RecyclerView list = shops.findViewById(R.id.rl_list);
        // In the default order 20001 comes first, so tapping position 0 opens it.
        runUntil(() -> ids(list).startsWith("20001"));
        tap(list, 0);
        ShopHomeActivity home = next(shops, ShopHomeActivity.class);
        // Callers get a home whose shop data has arrived.
        runUntil(() -> text(home, R.id.tv_shop).length() > 0);
        return home;
    }

    /** The goods list of the shop page tab whose GoodsFragment has this type. */
    private static RecyclerView tab(ShopHomeActivity home, int type) {
        // The goods tabs are child fragments of ShopMyPageFragment, so the search goes through
        // that fragment's child manager, not the activity's.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopMyPageFragment) {
                for (Fragment g : f.getChildFragmentManager().getFragments()) {
                    // Fragments without a view are skipped, so a type matches only once its page
                    // is built.
                    if (g instanceof GoodsFragment && g.getArguments().getInt("intent_type") == type && g.getView() != null) {
                        return g.getView().findViewById(R.id.rl_list);
                    }
                }
            }
        }
        // Null means no page of this type has a view yet; titles treats it as empty.
        return null;
    }

    private static String ids(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Object s : adapter(list).getData()) {
            // Items are cast to ShopInfo, so this fits shop lists only; the comma goes before
            // every id after the first, e.g. 20001,20009.
            out.append(out.length() > 0 ? "," : "").append(((ShopInfo) s).getId());
        }
        return out.toString();
    }

    private static String titles(RecyclerView list) {
        if (list == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (Object g : adapter(list).getData()) {
            // Items are cast to GoodsInfo; the titles join as in ids, e.g. 加绒连帽卫衣,纯棉圆领T恤.
            out.append(out.length() > 0 ? "," : "").append(((GoodsInfo) g).getTitle());
        }
        return out.toString();
    }

    private boolean followed() {
        // The lock keeps the stream from walking favorites while a handler on the server thread
        // changes them.
        synchronized (server.db()) {
            // Matches a favorite of buyer 10001 on shop 20001 by its userId, favoriteType and
            // businessId fields.
            return server.db().favorites.values().stream().anyMatch(f -> "10001".equals(f.get("userId").getAsString())
                    && "SHOP".equals(f.get("favoriteType").getAsString()) && "20001".equals(f.get("businessId").getAsString()));
        }
    }
}
