/*
 * Exercises the home feed, categories and the goods detail screen against the seeded test backend.
 * The detail checks cover SKU limits, freight by address, favourite and follow, contact and group
 * entries, the more menu, comments by score and sharing. Most tests store a session, start the
 * app, then call detail(). That helper finds the goods in the feed, taps it through the adapter's
 * listener, and waits for the detail fields and for the HTTP client to have no running calls. The
 * public static helpers adapter, tap, started, toast and idle wrap Robolectric polling and looper
 * idling. Backend state is checked in server.db() while holding its lock.
 */
package com.lanvomex.mmplanet.goods;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.address.AddressListActivity;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.group.GroupListActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home feed, categories, goods detail (SKU, freight, favourite, follow, contact, group), comments, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends BackendTest {

    @Test
    public void homeFeedPagesAndOpensDetail() {
        // Adds six copies of 40002 so the feed spans more than one page. The first load shows 10
        // items, and one load-more brings the total to 12.
        synchronized (server.db()) {
            for (int i = 0; i < 6; i++) {
                JsonObject g = server.db().goods.get("40002").deepCopy();
                // Ids are built as "4900" + i, so i = 3 gives 49003, the same key the copy is
                // stored under.
                g.addProperty("id", "4900" + i);
                g.addProperty("title", "加量卫衣" + i);
                server.db().goods.put("4900" + i, g);
            }
        }
        MainActivity main = startApp(server);
        RecyclerView list = main.findViewById(R.id.rl_list);
        BaseQuickAdapter<GoodsInfo, ?> adapter = adapter(list);
        runUntil(() -> adapter.getData().size() == 10);
        assertEquals("纯棉圆领T恤", adapter.getData().get(0).getTitle());
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // Triggers the next page the way scrolling to the end would.
        refresh.autoLoadMore();
        runUntil(() -> adapter.getData().size() == 12);
        // Item 0 is 纯棉圆领T恤 from the first load. Its detail must show the sales count, the price
        // and the repurchase rate.
        tap(list, 0);
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        runUntil(() -> text(detail, R.id.tv_count).equals("销量320"));
        assertEquals("¥59.00", text(detail, R.id.tv_price));
        assertEquals("35.0%", text(detail, R.id.tv_repurchase));
    }

    @Test
    public void categoriesFilterGoodsByTheChosenChild() {
        MainActivity main = startApp(server);
        main.findViewById(R.id.iv_sort).performClick();
        GoodsCategoryActivity cat = next(main, GoodsCategoryActivity.class);
        RecyclerView left = cat.findViewById(R.id.rl_left_list);
        RecyclerView top = cat.findViewById(R.id.rl_top_list);
        RecyclerView bottom = cat.findViewById(R.id.rl_bottom_list);
        runUntil(() -> adapter(bottom).getData().size() == 3); // 服装: 40001, 40002, 40004
        assertEquals(3, adapter(top).getData().size()); // 全部, T恤, 卫衣
        // Index 2 of the top list is the third child, so the bottom list narrows to the single
        // goods 40002.
        tap(top, 2);
        runUntil(() -> adapter(bottom).getData().size() == 1);
        assertEquals("40002", ((GoodsInfo) adapter(bottom).getData().get(0)).getId());
        tap(left, 1); // 母婴: two pre-sale goods and a toy
        runUntil(() -> adapter(bottom).getData().size() == 3);
        // A bottom-list tap starts the goods detail.
        tap(bottom, 0);
        assertEquals(GoodsDetailActivity.class.getName(), started(cat).getComponent().getClassName());
    }

    @Test
    public void detailShowsGoodsShopAndCommentsAndAsksGuestsToLogIn() {
        MainActivity main = startApp(server);
        // No session is stored in this test, so the star tap starts login instead of saving a
        // favourite.
        GoodsDetailActivity d = detail(main, "40001");
        assertEquals("纯棉圆领T恤", text(d, R.id.tv_name));
        assertEquals("共2个分类可选", text(d, R.id.tv_sort_count));
        assertEquals("小明优选", text(d, R.id.tv_shop_name));
        assertEquals("商品评价(3)", text(d, R.id.tv_shop_comment));
        // The title counts three comments, but only two are previewed in ll_comment.
        assertEquals(2, ((android.view.ViewGroup) d.findViewById(R.id.ll_comment)).getChildCount());
        assertEquals("包邮", text(d, R.id.tv_express_cost));
        d.findViewById(R.id.tv_bottom_star).performClick();
        assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
    }

    @Test
    public void freightFollowsTheChosenAddress() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40006");
        // The freight figure depends on the stored default address, so it is awaited before the
        // address is changed.
        runUntil(() -> text(d, R.id.tv_express_cost).equals("￥10.00元起"));
        assertEquals("发货至 浙江省 杭州市 西湖区", text(d, R.id.tv_address));
        d.findViewById(R.id.ll_transport).performClick();
        // The address list is started for a result. The test builds it from the captured intent,
        // taps the second address, and hands the result back with request code 11.
        Intent ask = shadowOf(d).getNextStartedActivityForResult().intent;
        AddressListActivity choose = org.robolectric.Robolectric.buildActivity(AddressListActivity.class, ask).setup().get();
        RecyclerView list = choose.findViewById(R.id.rl_list);
        runUntil(() -> adapter(list).getData().size() == 2);
        tap(list, 1);
        assertTrue(choose.isFinishing());
        shadowOf(d).receiveResult(ask, 11, shadowOf(choose).getResultIntent());
        runUntil(() -> text(d, R.id.tv_address).equals("发货至 上海市 上海市 浦东新区"));
        // Other goods show their own freight rule for the same buyer: 40002 a flat rate, and 40008
        // the 补邮 label.
        assertEquals("统一运费  10.0元", detailText(main, "40002", R.id.tv_express_cost));
        assertEquals("补邮", detailText(main, "40008", R.id.tv_express_cost)); // template paid on delivery
    }

    @Test
    public void favouriteAndUnfavouriteGoods() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        d.findViewById(R.id.tv_bottom_star).performClick();
        // Waits for the backend record and for d.favoriteResponse. That way the second tap removes
        // the saved favourite instead of acting on state the screen has not received.
        runUntil(() -> favorite("GOODS", "40001") != null && d.favoriteResponse != null);
        d.findViewById(R.id.tv_bottom_star).performClick();
        runUntil(() -> favorite("GOODS", "40001") == null);
    }

    @Test
    public void followAndUnfollowTheGoodsShop() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        // The seeded buyer already follows shop 20001, so the first tap unfollows it and the
        // second follows it again.
        runUntil(() -> text(d, R.id.tv_shop_follow).equals("已关注"));
        d.findViewById(R.id.tv_shop_follow).performClick();
        runUntil(() -> text(d, R.id.tv_shop_follow).equals("关注"));
        assertNull(favorite("SHOP", "20001"));
        d.findViewById(R.id.tv_shop_follow).performClick();
        runUntil(() -> text(d, R.id.tv_shop_follow).equals("已关注"));
        assertNotNull(favorite("SHOP", "20001"));
    }

    @Test
    public void skuChoiceKeepsToLimitAndStockThenBuysNow() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        d.findViewById(R.id.ll_choose_sort).performClick();
        View sheet = dialog().getWindow().getDecorView();
        RecyclerView skus = sheet.findViewById(R.id.recycleView);
        runUntil(() -> adapter(skus).getData().size() == 2);
        tap(skus, 1); // 黑色*L: stock 5, at most 2 a person
        assertEquals("数量（每人限购2件）", text(sheet, R.id.tv_limit));
        assertEquals("已选:黑色*L", text(sheet, R.id.tv_chosen));
        // After two plus taps the count stands at 2 and the latest toast is the limit warning, so
        // the count never goes past the limit.
        sheet.findViewById(R.id.tv_plus).performClick();
        sheet.findViewById(R.id.tv_plus).performClick();
        assertEquals("2", text(sheet, R.id.et_count));
        assertEquals("加购数量不能大于限购数量！", toast());
        ((EditText) sheet.findViewById(R.id.et_count)).setText("6");
        sheet.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("购买数量不能大于库存数量！", toast());
        ((EditText) sheet.findViewById(R.id.et_count)).setText("0");
        sheet.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("购买数量不能小于1！", toast());
        ((EditText) sheet.findViewById(R.id.et_count)).setText(""); // refused, not a crash
        sheet.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("购买数量不能小于1！", toast());
        ((EditText) sheet.findViewById(R.id.et_count)).setText("2");
        sheet.findViewById(R.id.tv_buy_now).performClick();
        Intent buy = started(d);
        assertEquals(OrderWaitedConfirmedActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("N", buy.getStringExtra("createOrderType"));
        assertTrue(buy.getStringExtra("intent_beans").contains("\"buyNumber\":2"));
    }

    // the SKU sheet of 加入购物车: a sold-out SKU is refused, another one goes to the cart
    @Test
    public void addToCartKeepsToStock() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40002");
        d.findViewById(R.id.tv_add_cart).performClick();
        Dialog sheet = dialog();
        RecyclerView skus = sheet.findViewById(R.id.recycleView);
        runUntil(() -> adapter(skus).getData().size() == 2);
        tap(skus, 1); // 藏青*XL, sold out
        // Confirming the sold-out SKU is refused with the stock toast before the count is checked.
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("购买数量不能大于库存数量！", toast());
        ((EditText) sheet.findViewById(R.id.et_count)).setText(""); // refused, not a crash
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("购买数量不能小于1！", toast());
        // The first SKU with one plus tap is added. The cart line for SKU 50003 then holds num 2.
        tap(skus, 0);
        sheet.findViewById(R.id.tv_plus).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        // Success needs both the toast and the sheet closing.
        runUntil(() -> "操作成功！".equals(toast()) && !sheet.isShowing());
        synchronized (server.db()) {
            JsonObject line = server.db().carts.values().stream()
                    .filter(l -> "50003".equals(l.get("skuId").getAsString())).findFirst().get();
            assertEquals(2, line.get("num").getAsInt());
        }
    }

    // a pre-sale outside its selling time cannot be bought
    @Test
    public void presaleOutOfItsTimeIsNotBought() {
        synchronized (server.db()) {
            // The activity start is moved far ahead, so the goods is outside its selling time when
            // the detail loads.
            server.db().goods.get("40003").addProperty("activityStartTime", "2098-01-01 00:00:00");
        }
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40003");
        d.findViewById(R.id.tv_buy_now).performClick();
        // Lets any posted work run. After that, nothing must have been started and no
        // GoodsTypeFragment sheet added.
        idle();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertNull(d.getFragmentManager().findFragmentByTag("GoodsTypeFragment"));
    }

    @Test
    public void contactJoinGroupAndMoreMenu() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        d.findViewById(R.id.tv_bottom_contact).performClick();
        Intent chat = started(d);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is built from the started intent to check that its title names the seller.
        ChatMessageActivity room = org.robolectric.Robolectric.buildActivity(ChatMessageActivity.class, chat).setup().get();
        runUntil(() -> text(room, R.id.tv_title).equals("优选店主")); // the seller 10002
        d.findViewById(R.id.tv_apply_group).performClick();
        Intent group = started(d);
        assertEquals(GroupListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("20001", group.getStringExtra("intent_id"));
        d.findViewById(R.id.tv_shop_enter).performClick();
        Intent shop = started(d);
        assertEquals(com.lanvomex.mmplanet.shop.ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("20001", shop.getStringExtra("intent_id"));
        d.findViewById(R.id.iv_more).performClick();
        // The more menu is a PopupWindow, reached through Robolectric's latest popup on the
        // application.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_home).performClick();
        assertEquals(MainActivity.class.getName(), started(d).getComponent().getClassName());
        // The home entry starts MainActivity and finishes the detail.
        assertTrue(d.isFinishing());
        // Storage permissions are granted before the second detail is opened from the more menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsDetailActivity again = detail(main, "40001");
        again.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_message).performClick();
        // The message entry returns to the running main activity with its Messages tab selected.
        assertTrue(next(again, main).findViewById(R.id.main_message_layout).isSelected());
    }

    // custom-made goods: the page's and the SKU sheet's contact buttons
    @Test
    public void customGoodsAreTalkedOverWithTheMaker() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40004");
        // For custom goods, contact replaces buy now on the page, and the SKU sheet hides its buy
        // now as well.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_contact_shop).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_buy_now).getVisibility());
        d.findViewById(R.id.ll_choose_sort).performClick();
        View sheet = dialog().getWindow().getDecorView();
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_buy_now).getVisibility());
        sheet.findViewById(R.id.tv_contact_shop).performClick();
        Intent chat = started(d);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent's bean names 10003, the maker, rather than the shop's usual seller.
        assertTrue(chat.getStringExtra("intent_bean").contains("10003"));
    }

    @Test
    public void commentsFilterByScore() {
        synchronized (server.db()) {
            // Gives comment 91003 an image path, so the filtered row has a photo child to tap.
            server.db().comments.get("91003").add("commentImages", com.google.gson.JsonParser.parseString("[\"/sdcard/a.jpg\"]"));
        }
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        d.findViewById(R.id.ll_comment_title).performClick();
        // a volume key leaves the list open
        d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_comment_fragment).getVisibility());
        // A one-slot array lets the lambda keep the list it found. rl_list only exists once the
        // comment fragment has opened.
        RecyclerView[] at = new RecyclerView[1];
        runUntil(() -> (at[0] = d.findViewById(R.id.rl_list)) != null && at[0].getAdapter() != null
                && adapter(at[0]).getData().size() == 3);
        RecyclerView list = at[0];
        runUntil(() -> "好评(1)".equals(text(d, R.id.tv_good))); // the score counts come by another call
        assertEquals("差评(1)", text(d, R.id.tv_bad));
        // The bad filter leaves one row, and tapping its photo starts the photo preview activity.
        d.findViewById(R.id.fl_bad).performClick();
        runUntil(() -> adapter(list).getData().size() == 1 && list.getLayoutManager().findViewByPosition(0) != null);
        android.view.ViewGroup photos = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rv_photos);
        photos.getChildAt(0).performClick();
        assertEquals(cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity.class.getName(),
                started(d).getComponent().getClassName());
        // The middle filter leaves the one comment whose content is 一般，尺码偏大.
        d.findViewById(R.id.fl_middle).performClick();
        runUntil(() -> adapter(list).getData().size() == 1
                && ((com.lanvomex.mmplanet.bean.response.GoodsCommentResponse.ListBean) adapter(list).getData().get(0))
                .getContent().equals("一般，尺码偏大"));
    }

    @Test
    public void shareOpensTheSystemShareSheetWhenTheAppIsThere() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        GoodsDetailActivity d = detail(main, "40001");
        d.findViewById(R.id.iv_share).performClick();
        Dialog board = dialog();
        // Without the messenger package installed, the tap only toasts and the board stays open.
        board.findViewById(R.id.tv_wechat).performClick();
        assertEquals("微信客户端未安装", toast());
        assertTrue(board.isShowing());
        // Once a package of that name is installed in Robolectric's package manager, the next
        // target opens the system chooser. The chooser wraps an ACTION_SEND whose text carries the
        // share link.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        board.findViewById(R.id.tv_circle).performClick();
        Intent chooser = started(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.baidu.com"));
    }

    // ---- helpers ----

    /** Opens the goods from the home feed as a tap on its item does, and waits for its detail. */
    public static GoodsDetailActivity detail(MainActivity main, String goodsId) {
        RecyclerView list = main.findViewById(R.id.rl_list);
        BaseQuickAdapter<GoodsInfo, ?> adapter = adapter(list);
        // at[0] holds the index of the matching item. -1 means the goods is not loaded yet, so the
        // poll repeats until it appears.
        int[] at = {-1};
        runUntil(() -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (goodsId.equals(adapter.getData().get(i).getId())) at[0] = i;
            }
            return at[0] >= 0;
        });
        tap(list, at[0]);
        GoodsDetailActivity d = next(main, GoodsDetailActivity.class);
        // Either the sales count and freight are filled in, or, for goods showing ll_customer_info
        // instead of freight, that block is visible.
        runUntil(() -> text(d, R.id.tv_count).length() > 0 && (text(d, R.id.tv_express_cost).length() > 0
                || d.findViewById(R.id.ll_customer_info).getVisibility() == View.VISIBLE));
        // the favourite state and the shop come by their own calls after the goods: wait for every answer
        runUntil(() -> AppProxyFactory.getInstance().getHttpManager().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Runs the main-looper callbacks those finished calls have posted, so the returned screen
        // shows their results.
        idle();
        return d;
    }

    private String detailText(MainActivity main, String goodsId, int id) {
        // Opens a fresh detail for the goods and reads one text from it.
        return text(detail(main, goodsId), id);
    }

    @SuppressWarnings("unchecked")
    public static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        // Unchecked cast: a list whose adapter is not a BaseQuickAdapter fails here with
        // ClassCastException.
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** A tap on an item of the list, through the adapter's item listener. */
    public static void tap(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> a = adapter(list);
        // The item listener is called directly rather than through a view click, so the item view
        // need not be laid out. A list with no listener set fails with NullPointerException.
        a.getOnItemClickListener().onItemClick(a, list, position);
        idle();
    }

    public static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        // Polls until an intent is queued. Taking it removes it from the shadow's queue, so each
        // call returns the next start in order.
        runUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    public static String toast() {
        // Idles first so a toast posted to the main looper is shown before reading. The value
        // returned is the latest toast, which may come from an earlier step.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        // Runs main-looper tasks due within the next 300 ms and moves the clock forward, so short
        // delayed posts fire too.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Finds user 10001's favourite of the given type and business id in the backend, or returns
     * null when there is none.
     */
    private JsonObject favorite(String type, String businessId) {
        synchronized (server.db()) {
            for (JsonObject f : server.db().favorites.values()) {
                if ("10001".equals(f.get("userId").getAsString()) && type.equals(f.get("favoriteType").getAsString())
                        && businessId.equals(f.get("businessId").getAsString())) {
                    return f;
                }
            }
            return null;
        }
    }
}
