/*
 * Checks the buyer's favourites screen against the seeded test backend: the three tabs' listings,
 * deleting chosen rows, and opening goods and shops from rows. setUp stores a session for the
 * buyer, and openFavourites walks Main to the screen and keeps it in a field. page and list then
 * make a tab current and wait for its fragment and first row before a test reads them. Expected
 * names and the favourite records are read from server.db() while holding its lock.
 */
package com.lanvomex.mmplanet.collection;

import static com.lanvomex.mmplanet.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The buyer's favourites (seed: goods 40002, shop 20001, dealer 20002). */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest extends AppHarness.BackendTest {
    /**
     * Set by openFavourites and read by page() and list(), so each test calls openFavourites
     * first.
     */
    private CollectionManagerActivity screen;

    @Before
    public void setUp() {
        // Stores a saved session for 13800000001 before each test, so the app starts signed in as
        // that account.
        AppHarness.savedSession(server, "13800000001");
    }

    /** Main ▸ 我的 ▸ 我的收藏. */
    private void openFavourites() {
        MainActivity main = AppHarness.startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // The mine page fills in asynchronously, so tv_collection is waited for before it is
        // clicked.
        AppHarness.runUntil(() -> main.findViewById(R.id.tv_collection) != null);
        main.findViewById(R.id.tv_collection).performClick();
        screen = AppHarness.next(main, CollectionManagerActivity.class);
    }

    /** The tab's page, made current. */
    private Fragment page(int tab) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        // Pager fragments are tagged android:switcher:<pager id>:<position>. Rebuilding that tag
        // finds the page, so pager id P and tab 1 give android:switcher:P:1.
        String tag = "android:switcher:" + pager.getId() + ":" + tab;
        AppHarness.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The tab's list once its first row shows the view named by id. */
    private RecyclerView list(int tab, int id) {
        RecyclerView rv = page(tab).getView().findViewById(R.id.rl_list);
        // Waits not just for any child but for one holding the given view. This tells goods rows,
        // found by tv_goods_name, from shop rows, found by tv_shop_name.
        AppHarness.runUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(id) != null);
        return rv;
    }

    @Test
    public void favouritesOfEachKindAreListed() {
        openFavourites();
        assertEquals("我的收藏", text(screen.findViewById(R.id.tool_bar), R.id.tvTitle));
        String goods, shop, dealer;
        // The expected names come from the seed rather than being written into the test.
        synchronized (server.db()) {
            goods = server.db().goods.get("40002").get("title").getAsString();
            shop = server.db().shops.get("20001").get("shopName").getAsString();
            dealer = server.db().shops.get("20002").get("shopName").getAsString();
        }
        assertEquals(goods, text(list(0, R.id.tv_goods_name).getChildAt(0), R.id.tv_goods_name));
        View shopRow = list(1, R.id.tv_shop_name).getChildAt(0);
        assertEquals(shop, text(shopRow, R.id.tv_shop_name));
        // The tv_shop label is what sets the two shop tabs apart: 进店 on tab 1, 定制 on tab 2.
        assertEquals("进店", text(shopRow, R.id.tv_shop));
        View dealerRow = list(2, R.id.tv_shop_name).getChildAt(0);
        assertEquals(dealer, text(dealerRow, R.id.tv_shop_name));
        assertEquals("定制", text(dealerRow, R.id.tv_shop));
    }

    @Test
    public void chosenFavouritesAreDeletedTogether() {
        openFavourites();
        RecyclerView rv = list(0, R.id.tv_goods_name);
        // tv_right switches to 完成 in edit mode and goes back to 管理 once the delete is done.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("完成", text(screen.findViewById(R.id.tool_bar), R.id.tv_right));
        View page = page(0).getView();
        // nothing chosen: only a hint
        page.findViewById(R.id.tv_del).performClick();
        AppHarness.runUntil(() -> "请选择要删除选项".equals(ShadowToast.getTextOfLatestToast()));
        // Only the hint toast appears; no confirmation dialog opens.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // In edit mode a row tap selects the row, and iv_check turning visible shows the choice.
        rv.getChildAt(0).performClick();
        AppHarness.runUntil(() -> rv.getChildAt(0).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) AppHarness.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Favourite 73001 must leave the backend while 73002 stays, so only the chosen row is
        // deleted.
        AppHarness.runUntil(() -> {
            synchronized (server.db()) {
                return !server.db().favorites.containsKey("73001");
            }
        });
        // The deleted row must leave the list, and edit mode ends.
        AppHarness.runUntil(() -> rv.findViewById(R.id.tv_goods_name) == null);
        assertEquals("管理", text(screen.findViewById(R.id.tool_bar), R.id.tv_right));
        synchronized (server.db()) {
            assertTrue(server.db().favorites.containsKey("73002"));
        }
    }

    @Test
    public void favouritesOpenTheirGoodsAndShops() {
        openFavourites();
        list(0, R.id.tv_goods_name).getChildAt(0).performClick();
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // A goods favourite passes the goods id in intent_id_2, not intent_id.
        assertEquals("40002", goods.getStringExtra("intent_id_2"));

        list(1, R.id.tv_shop_name).getChildAt(0).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("20001", shop.getStringExtra("intent_id"));
        // A plain shop passes an empty intent_type, while the dealer row below passes DEALER.
        assertEquals("", shop.getStringExtra("intent_type"));

        RecyclerView dealers = list(2, R.id.tv_shop_name);
        dealers.getChildAt(0).performClick();
        assertEquals("DEALER", shadowOf(screen).getNextStartedActivity().getStringExtra("intent_type"));
        // Each dealer row holds its own nested goods list in rl_item. Its first item must open a
        // goods detail with a non-empty goods id.
        RecyclerView top = dealers.getChildAt(0).findViewById(R.id.rl_item);
        AppHarness.runUntil(() -> top.getChildCount() > 0);
        top.getChildAt(0).performClick();
        Intent topGoods = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), topGoods.getComponent().getClassName());
        assertFalse(topGoods.getStringExtra("intent_id_2").isEmpty());
    }
}
