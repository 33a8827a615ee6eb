/*
 * Drives the merchant's screens from a signed-in start to each web page they open. For each page
 * it checks the title bar, the URL the WebView last loaded and, for MmplanetWebActivity, the
 * JavaScript object registered under "android". Each test gets its own backend through
 * BackendTest, signs in with a phone and walks from activity to activity with AppHarness.next,
 * which waits for each started intent and fails on any other class. The URL is read from
 * Robolectric's WebView shadow, so it is the string handed to loadUrl, not a fetched page. visible
 * picks a view out of a shown, resumed fragment of one class, because the order screens hold
 * several fragments whose layouts use the same ids.
 */
package com.lanvomex.mmplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvomex.mmplanet.bean.ShippingTemplatesInfo;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListResponse;

import com.lanvomex.mmplanet.goods.manager.AddGoodsActivity;
import com.lanvomex.mmplanet.goods.manager.GoodsManagerActivity;
import com.lanvomex.mmplanet.goods.manager.ShippingTemplatesActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderMainActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantPresaleOrderDetailsActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantPresaleOrderFragment;
import com.lanvomex.mmplanet.merchant.order.MyAllMerchantOrderFragment;
import com.lanvomex.mmplanet.order.GoodsSendBulkActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WB3, WB4, WB7, WB8: web pages the merchant screens open, and the bridge a page uses to hand results back. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest extends AppHarness.BackendTest {

    /** 我的店铺 ▸ 商品管理 ▸ 添加商品. */
    private AddGoodsActivity addGoods() {
        // Signs in with the phone whose shop the freight test expects in its URLs: shopId 20001
        // and the token of 10002.
        MyShopActivity shop = AppHarness.myShop(server, "13800000002");
        shop.findViewById(R.id.tv_shop_goods).performClick();
        // Each next call fails the test if the tap started a class other than the one named, so
        // every step of the path is checked as it goes.
        GoodsManagerActivity goods = AppHarness.next(shop, GoodsManagerActivity.class);
        goods.findViewById(R.id.tv_add_goods).performClick();
        return AppHarness.next(goods, AddGoodsActivity.class);
    }

    private static WebView webView(Activity web) {
        // The same id is read from both MmplanetWebActivity and WebActivity, so one set of helpers
        // serves both.
        return web.findViewById(R.id.core_web_view);
    }

    private static String url(Activity web) {
        // The shadow records the argument of the latest loadUrl call, so the assertions compare
        // the exact query string the activity built, token included.
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    private static String title(Activity web) {
        // The title comes from the activity's own tv_title header, not from the web page.
        return ((TextView) web.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The object the activity registers as the page's "android". */
    private static MmplanetWebActivity.PageInterface bridge(Activity web) {
        // The shadow keeps addJavascriptInterface objects by name; the cast fails the test if the
        // object under "android" is of another type.
        return (MmplanetWebActivity.PageInterface) shadowOf(webView(web)).getJavascriptInterface("android");
    }

    private static void clickRow(Dialog dialog, int position) {
        RecyclerView rows = dialog.findViewById(R.id.rl_list);
        // getChildAt counts only rows already laid out, so this waits until the dialog's list has
        // more than position of them; position is a place on screen, not an adapter index.
        AppHarness.runUntil(() -> rows.getChildCount() > position);
        rows.getChildAt(position).performClick();
    }

    @Test
    public void shopRegistrationPageClosesThroughTheBridge() {
        MyShopActivity shop = AppHarness.myShop(server, "13800000001");
        // The shop screen fills in once its request answers, so the no-data panel, and the tv_open
        // button with it, is waited for before the tap.
        AppHarness.runUntil(() -> shop.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        shop.findViewById(R.id.tv_open).performClick();
        MmplanetWebActivity web = AppHarness.next(shop, MmplanetWebActivity.class);
        assertEquals("店铺申请", title(web));
        // The URL carries the signed-in phone and the token the backend issued to 10001, read back
        // with tokenOf, so a stale or missing token changes the string.
        assertEquals("https://app.example/#/pages/app/shopRegister?phone=13800000001&token=" + server.tokenOf("10001"), url(web));
        // getContent answers an empty string when the activity was opened with no content to hand
        // the page.
        assertEquals("", bridge(web).getContent());
        // closePage is called on the test thread, as the page's script would call it; runUntil
        // then runs the looper until the activity finishes, whether the close was posted or done
        // at once.
        bridge(web).closePage("");
        AppHarness.runUntil(web::isFinishing);
    }

    @Test
    public void goodsDetailEditorHandsTheHtmlBack() {
        AddGoodsActivity add = addGoods();
        add.findViewById(R.id.ll_shop_content).performClick();
        MmplanetWebActivity editor = AppHarness.next(add, MmplanetWebActivity.class);
        assertEquals("商品详情", title(editor));
        assertEquals("https://app.example/#/pages/app/editor/editor", url(editor));
        assertEquals("", bridge(editor).getContent());
        // The HTML passed here is what the second open below must get back from getContent, so
        // AddGoodsActivity has to keep it and pass it to the next editor.
        bridge(editor).closePage("<p>纯棉面料</p>");
        AppHarness.runUntil(editor::isFinishing);

        // the editor opens again on what the page handed back
        add.findViewById(R.id.ll_shop_content).performClick();
        // started takes intents with getNextStartedActivity, which removes each one, so this finds
        // the new start and not the first editor's intent.
        MmplanetWebActivity again = AppHarness.next(add, MmplanetWebActivity.class);
        assertEquals("<p>纯棉面料</p>", bridge(again).getContent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void freightTemplatePagesCarryShopAndToken() {
        AddGoodsActivity add = addGoods();
        add.findViewById(R.id.ll_delivery).performClick();
        ShippingTemplatesActivity templates = AppHarness.next(add, ShippingTemplatesActivity.class);
        // Both freight pages use this query: the create page leaves id empty, the edit page
        // appends the template id 30002.
        String query = "?shopId=20001&token=" + server.tokenOf("10002") + "&id=";

        templates.findViewById(R.id.tv_create).performClick();
        // The create button opens a chooser dialog; its first row leads to the 新建预付运费模版 page.
        clickRow(AppHarness.dialog(), 0);
        WebActivity create = AppHarness.next(templates, WebActivity.class);
        assertEquals("新建预付运费模版", title(create));
        assertEquals("https://app.freight.example/#/pages/app/advanceFreight" + query, url(create));

        // the seeded POSTAGE template, listed after 免运费 and 统一运费, opens its edit page
        RecyclerView rows = templates.findViewById(R.id.rl_list);
        // The search below has no end bound, so the list must hold all four templates before it
        // starts.
        AppHarness.runUntil(() -> rows.getAdapter().getItemCount() == 4);
        BaseQuickAdapter<ShippingTemplatesInfo, ?> list = (BaseQuickAdapter<ShippingTemplatesInfo, ?>) rows.getAdapter();
        int row = 0;
        while (!"30002".equals(list.getItem(row).getId())) row++;
        int at = row;
        rows.scrollToPosition(at);
        // scrollToPosition only asks for a layout; the holder for that position exists once the
        // looper has run it, which runUntil waits for.
        AppHarness.runUntil(() -> rows.findViewHolderForAdapterPosition(at) != null);
        // The iv_right arrow in the row opens the template's edit page.
        rows.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.iv_right).performClick();
        WebActivity edit = AppHarness.next(templates, WebActivity.class);
        assertEquals("修改补邮模版", title(edit));
        assertEquals("https://app.freight.example/#/pages/app/forMailFreight" + query + "30002", url(edit));
    }

    @Test
    public void proxyShippingAgreementOpensFromTheBulkDialog() {
        MyShopActivity shop = AppHarness.myShop(server, "13800000002");
        shop.findViewById(R.id.tv_order).performClick();
        MerchantOrderMainActivity orders = AppHarness.next(shop, MerchantOrderMainActivity.class);
        AppHarness.runUntil(() -> orders.findViewById(R.id.iv_operation) != null);
        orders.findViewById(R.id.iv_operation).performClick();
        GoodsSendBulkActivity bulk = AppHarness.next(orders, GoodsSendBulkActivity.class);
        RecyclerView rows = bulk.findViewById(R.id.rl_list);
        // Waits for the bulk list to fill so that select-all has rows to tick.
        AppHarness.runUntil(() -> rows.getChildCount() > 0);
        bulk.findViewById(R.id.ll_all_select).performClick();
        bulk.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = AppHarness.dialog();
        // confirming without ticking the agreement only asks for it
        dialog.findViewById(R.id.tv_right).performClick();
        // Reads only the latest toast, so the agreement reminder must be the last toast shown.
        AppHarness.runUntil(() -> "请先阅读并勾选《仓储代发协议》".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // No intent is left after the last next call, so a null here shows the unticked confirm
        // started nothing.
        assertNull(shadowOf(bulk).getNextStartedActivity());

        // The agreement link in the same dialog opens the terms page even though the box is still
        // unticked.
        dialog.findViewById(R.id.tv_agreement).performClick();
        WebActivity web = AppHarness.next(bulk, WebActivity.class);
        assertEquals("仓储代发协议", title(web));
        assertEquals("https://shop-app.example/#/pages/app/storeRule", url(web));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void customisationTermsOpenFromTheAuthorisationDialog() {
        MyShopActivity shop = AppHarness.myShop(server, "13800000002");
        shop.findViewById(R.id.tv_order).performClick();
        MerchantOrderMainActivity orders = AppHarness.next(shop, MerchantOrderMainActivity.class);
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
        // the 待发货 count of sku 50005 opens its orders on that tab (seed order 80008, 待授权)
        AppHarness.runUntil(() -> visible(orders, MerchantPresaleOrderFragment.class, R.id.rl_list) != null);
        // visible returns the list only when it is shown in a resumed fragment of that class, so a
        // list with the same id in another page is never picked.
        RecyclerView skus = (RecyclerView) visible(orders, MerchantPresaleOrderFragment.class, R.id.rl_list);
        AppHarness.runUntil(() -> skus.getAdapter().getItemCount() > 0);
        List<MerchantOrderListResponse.ListBean> rows = ((BaseQuickAdapter<MerchantOrderListResponse.ListBean, ?>) skus.getAdapter()).getData();
        int row = 0;
        while (!"50005".equals(rows.get(row).getSkuId())) row++;
        int at = row;
        skus.scrollToPosition(at);
        AppHarness.runUntil(() -> skus.findViewHolderForAdapterPosition(at) != null);
        // The row's ll_wait_send count opens the details screen for that sku.
        skus.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ll_wait_send).performClick();
        MerchantPresaleOrderDetailsActivity details = AppHarness.next(orders, MerchantPresaleOrderDetailsActivity.class);
        // The details screen's order list fills from the backend; the operation button in it is
        // tapped only once a row is laid out.
        AppHarness.runUntil(() -> {
            View list = visible(details, MyAllMerchantOrderFragment.class, R.id.rl_list);
            return list != null && ((RecyclerView) list).getChildCount() > 0;
        });
        visible(details, MyAllMerchantOrderFragment.class, R.id.iv_operation).performClick();
        // dialog() waits for the latest dialog that is showing: first the operation list, then,
        // after its first row is tapped, the authorisation dialog with the tv_agreement link.
        clickRow(AppHarness.dialog(), 0);
        Dialog authorise = AppHarness.dialog();
        authorise.findViewById(R.id.tv_agreement).performClick();
        WebActivity web = AppHarness.next(details, WebActivity.class);
        assertEquals("定制服务条款", title(web));
        assertEquals("https://app.shop.example/#/pages/app/customizationRule", url(web));
    }

    /** The view with the id in the resumed page of the given kind, if shown. */
    private static View visible(FragmentActivity activity, Class<? extends Fragment> kind, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isResumed and a non-null view leave out fragments that exist but are not in front,
            // and isShown also needs every ancestor visible.
            if (kind.isInstance(f) && f.isResumed() && f.getView() != null) {
                View view = f.getView().findViewById(id);
                if (view != null && view.isShown()) return view;
            }
        }
        // null means not there yet, which the runUntil callers treat as keep waiting.
        return null;
    }
}
