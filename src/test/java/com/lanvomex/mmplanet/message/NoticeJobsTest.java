/*
 * Exercises the notices page of the message screen under Robolectric against the harness's backend
 * server. Each test seeds or edits notice records in the server's db while holding its lock, then
 * starts MainActivity with a saved session. It navigates to the notices page, then clicks rows and
 * checks which screen or toast follows and what the server recorded. openNotices fills the three
 * fields that row() and started() read, so it must run before either of them.
 */
package com.lanvomex.mmplanet.message;

import static com.lanvomex.mmplanet.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.MessageFragment;
import com.lanvomex.mmplanet.goods.manager.GoodsManagerActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderMainActivity;
import com.lanvomex.mmplanet.merchant.order.SpotGoodsOrderFragment;
import com.lanvomex.mmplanet.order.OrderAfterSalesActivity;
import com.lanvomex.mmplanet.order.OrderWaitedSendDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The buyer's notices (seed: 92002 order shipped, 92003 paid (read), 92001 system notice). */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest extends AppHarness.BackendTest {
    /**
     * Null until openNotices runs; row() and started() dereference these fields, so calling them
     * first throws.
     */
    private MainActivity main;
    private MessageNoticeFragment notices;
    private RecyclerView rv;

    @Before
    public void setUp() {
        // Granted before any activity starts, so screens that check these permissions find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test starts as the buyer account; a test needing another account saves a second
        // session before opening the app.
        AppHarness.savedSession(server, "13800000001");
    }

    /**
     * Builds an unread notice for user 10001 whose content repeats its title; putting it by id
     * replaces any seeded notice with the same id.
     */
    private void addNotice(String id, String type, String title, String createTime) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("userId", "10001");
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", title);
        n.addProperty("createTime", createTime);
        n.addProperty("readStatus", "FALSE");
        // The db object is locked for every read and write in these tests, so the put does not
        // interleave with the server's own access.
        synchronized (server.db()) {
            server.db().notices.put(id, n);
        }
    }

    /** Main ▸ 消息 ▸ 通知, once it shows rows. */
    private void openNotices(int rows) {
        main = AppHarness.startApp(server);
        main.findViewById(R.id.main_message_layout).performClick();
        // The message fragment is attached asynchronously after the tab click, so its pager is
        // only looked up once it exists.
        AppHarness.runUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageFragment));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                ((ViewPager) f.getView().findViewById(R.id.psts_pagers)).setCurrentItem(1);
                AppHarness.runUntil(() -> true);
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MessageNoticeFragment) notices = (MessageNoticeFragment) c;
                }
            }
        }
        // If the notices child fragment was not found above, notices is still null and this line
        // throws.
        rv = notices.getView().findViewById(R.id.recycleView);
        // Waits for the exact first-page count and at least one laid-out child; with 3 seeded
        // notices plus 10 added, the first page holds 10 rows, not 13.
        AppHarness.runUntil(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
    }

    private View row(int position) {
        // RecyclerView only binds holders near the visible area, so off-screen positions return
        // null until scrolled to.
        rv.scrollToPosition(position);
        AppHarness.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // A one-element array lets the lambda store the intent it polls for;
        // getNextStartedActivity also removes it from the shadow's queue.
        Intent[] next = new Intent[1];
        AppHarness.runUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void noticesArePulledNewestFirstAndPaged() {
        // Adds ids 9510 to 9519 dated the 10th to the 19th, all newer than the three seeded
        // notices, for 13 in total.
        for (int i = 10; i < 20; i++) addNotice("95" + i, "SYSTEM_NOTICE", "公告" + i, "2024-06-" + i + " 08:00:00");
        openNotices(10);
        assertEquals("公告19", text(row(0), R.id.tv_title));
        assertEquals("2024-06-19 08:00:00", text(row(0), R.id.tv_date));
        // The second page holds the remaining 3 rows, taking the count from 10 to 13, and the
        // seeded system notice is the oldest, so it ends last at position 12.
        notices.loadMore();
        AppHarness.runUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("系统公告", text(row(12), R.id.tv_title));
    }

    @Test
    public void systemNoticeIsMarkedReadAndShownInFull() {
        openNotices(3);
        // With three seeded notices sorted newest first, the system notice is the last row.
        View row = row(2);
        assertEquals("系统公告", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_status).getVisibility());
        synchronized (server.db()) {
            // The content is changed after the list loaded, so the text the detail shows must come
            // from a fresh server fetch, not from the row.
            server.db().notices.get("92001").addProperty("content", "五一活动全场包邮，详见活动页");
        }
        row.performClick();
        MessageDetailActivity detail = AppHarness.next(main, MessageDetailActivity.class);
        synchronized (server.db()) {
            assertEquals("TRUE", server.db().notices.get("92001").get("readStatus").getAsString());
        }
        assertEquals("系统公告", ((TextView) detail.findViewById(R.id.tv_notice_title)).getText().toString());
        AppHarness.runUntil(() -> "五一活动全场包邮，详见活动页".equals(
                ((TextView) detail.findViewById(R.id.tv_notice_content)).getText().toString()));
        // The unread marker hides only after the click has marked the notice read on the server
        // and the row is rebound.
        AppHarness.runUntil(() -> row(2).findViewById(R.id.iv_status).getVisibility() == View.GONE);
    }

    @Test
    public void noticesRouteByTheirType() {
        synchronized (server.db()) {
            // Gives the paid notice a redirect URL, which the second click must open in the web
            // screen.
            server.db().notices.get("92003").addProperty("redirectUrl", "https://pay.example/result?id=92003");
        }
        // This notice is older than the seeded ones, so it sorts last; its type has no route, so
        // clicking it only shows a toast.
        addNotice("95001", "ACTIVITY", "活动", "2024-04-01 08:00:00");
        openNotices(4);
        row(0).performClick();
        Intent order = started();
        assertEquals(OrderWaitedSendDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("81003", order.getStringExtra("id"));

        row(1).performClick();
        WebActivity web = AppHarness.next(main, WebActivity.class);
        WebView page = web.findViewById(R.id.core_web_view);
        assertEquals("https://pay.example/result?id=92003", shadowOf(page).getLastLoadedUrl());
        // no title given: the page's own title shows once it arrives
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "支付结果");
        assertEquals("支付结果", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        row(3).performClick();
        AppHarness.runUntil(() -> "暂不支持跳转".equals(ShadowToast.getTextOfLatestToast()));
        // Confirms the unroutable click started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void merchantNoticesOpenTheirManagementScreens() {
        // Replaces the buyer session with the merchant account, whose seeded notices are an
        // after-sale, a new order and a passed review.
        AppHarness.savedSession(server, "13800000002");
        openNotices(3);
        row(0).performClick();
        Intent afterSale = started();
        assertEquals(OrderAfterSalesActivity.class.getName(), afterSale.getComponent().getClassName());
        assertEquals("81007", afterSale.getStringExtra("intent_id"));
        // Type 2 is the same mode that sellerView in the after-sales tests passes when opening a
        // detail from the shop side.
        assertEquals(2, afterSale.getIntExtra("intent_type", 0));

        // a new order opens the shop's orders on 待发货, a passed review the goods on 已通过
        row(1).performClick();
        MerchantOrderMainActivity orders = AppHarness.next(main, MerchantOrderMainActivity.class);
        AppHarness.runUntil(() -> orders.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SpotGoodsOrderFragment));
        Fragment spot = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SpotGoodsOrderFragment).findFirst().get();
        // Tab position 1 is the waiting-to-ship tab named in the comment above, and pager item 1
        // below is the passed tab.
        assertEquals(1, ((TabLayout) spot.getView().findViewById(R.id.tab_layout)).getSelectedTabPosition());
        row(2).performClick();
        GoodsManagerActivity goods = AppHarness.next(main, GoodsManagerActivity.class);
        assertEquals(1, ((ViewPager) goods.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
