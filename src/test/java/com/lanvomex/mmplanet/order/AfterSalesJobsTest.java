/*
 * Drives the buyer and seller after-sales flows under Robolectric: refund, return, exchange,
 * sending goods back, cancelling, rejecting, agreeing, refunding, chatting and rating. Screens are
 * reached through helpers shared from BuyerOrderJobsTest. Some tests first create or advance an
 * after-sale with direct API calls made as a given user id, then open the UI. Each test ends by
 * reading the after-sale or comment record and the order status back from the server's db. Photo
 * uploads go through pickPhoto and succeed only after useOss has written the server's endpoint and
 * config into the app's preferences.
 */
package com.lanvomex.mmplanet.order;

import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.BUYER;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.call;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.click;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.openOrders;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.page;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.row;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.rowView;
import static com.lanvomex.mmplanet.order.BuyerOrderJobsTest.status;
import static com.lanvomex.mmplanet.AppHarness.find;
import static com.lanvomex.mmplanet.AppHarness.text;
import static com.lanvomex.mmplanet.AppHarness.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantSelfDeliveryActivity;
import com.lanvomex.mmplanet.oss.OssUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** After-sales jobs: refund, return, exchange, sending goods back, the after-sales detail and rating a product. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesJobsTest extends AppHarness.BackendTest {

    /**
     * Scans every after-sale for the first one with this product id and returns a deep copy, so
     * assertions read a snapshot outside the lock. If none matches it fails the test; if several
     * match, the map's iteration order decides.
     */
    private JsonObject afterSaleOf(String productId) {
        synchronized (server.db()) {
            for (JsonObject as : server.db().afterSales.values()) {
                if (productId.equals(as.get("productId").getAsString())) {
                    return as.deepCopy();
                }
            }
        }
        throw new AssertionError("no after-sale for " + productId);
    }

    /** Opens the details of a one-product order from a list page of Mine. */
    private OrderWaitedSendDetailsActivity details(String phone, int entry, String status, String orderId, int topTab) {
        // entry is the view id of the shortcut on the Mine page, and status picks the matching
        // list page of the orders screen.
        MyBoughtOrderMainActivity orders = openOrders(server, phone, entry);
        MyAllOrderFragment list = page(orders, status);
        // A topTab above 0 switches the top tab only after the first load has produced rows or an
        // empty view; the custom-goods tests use tab 2.
        if (topTab > 0) {
            AppHarness.runUntil(() -> !list.mAdapter.getData().isEmpty() || list.mAdapter.hasEmptyView());
            ((TabLayout) orders.findViewById(R.id.tab_top_layout)).getTabAt(topTab).select();
        }
        row(list, orderId, 2).performClick();
        OrderWaitedSendDetailsActivity details = AppHarness.next(orders, OrderWaitedSendDetailsActivity.class);
        // orderVo is filled by an asynchronous request, and the tests read buttons that depend on
        // it.
        AppHarness.runUntil(() -> details.orderVo != null);
        return details;
    }

    /** Picks the first reason in the reason dialog and submits the form. */
    private void submitWithReason(OrderRefundActivity refund) {
        // Each after-sale type offers its own reason list: the refund and exchange tests assert
        // different texts for the first entry.
        click(refund, R.id.ll_reason);
        Dialog reasons = AppHarness.dialog();
        rowView(reasons.findViewById(R.id.rl_list), 0).performClick();
        reasons.findViewById(R.id.tv_sure).performClick();
        click(refund, R.id.tv_submit);
        // Waiting for the screen to finish guarantees the submit request completed before the db
        // is read.
        AppHarness.runUntil(refund::isFinishing);
    }

    @Test
    public void appliesForRefundOnlyWithAPhotoUploadedOnceStorageIsSet() throws IOException {
        OrderWaitedSendDetailsActivity details = details(BUYER, R.id.cl_wait_send, "waitSend", "80002", 0);
        click(details, R.id.tv_refund);
        OrderRefundActivity refund = AppHarness.next(details, OrderRefundActivity.class);
        assertEquals("我要退款", text(refund, R.id.tv_type));
        // Submitting with no reason chosen is refused with a toast and sends nothing.
        click(refund, R.id.tv_submit);
        toast("请选择申请原因");

        // Before the upload settings exist, the pick is rejected with a toast and no image is
        // kept, which the next assert checks.
        pickPhoto(refund);
        toast("图片上传未配置");
        assertEquals(0, refund.mGoodsImageList.size());
        useOss();
        pickPhoto(refund);
        // The grid counts only uploaded photos, so one item means the upload to the server
        // completed.
        AppHarness.runUntil(() -> refund.layoutSelectPhoto.getItemCount() == 1);

        submitWithReason(refund);
        JsonObject as = afterSaleOf("81002");
        // A refund-only application on an unshipped order is stored with sales type BM and moves
        // the order to the afterSale status.
        assertEquals("BM", as.get("salesType").getAsString());
        assertEquals(129.0, as.get("price").getAsDouble(), 0.001);
        assertEquals("多拍/错拍/不想要/不喜欢", as.get("cancelReason").getAsString());
        assertEquals(1, as.getAsJsonArray("images").size());
        assertUploaded(as.getAsJsonArray("images").get(0).getAsString());
        assertEquals("afterSale", status(server, "80002"));
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
    }

    /**
     * The bytes written to the picked file and later compared with the object the server stored.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    /** Points the app's OSS settings at the backend stand-in. */
    private void useOss() {
        synchronized (server.db()) {
            // Both settings are written under the db lock because the config object belongs to the
            // server's db.
            AppProxyFactory.getInstance().getPrefManager().saveValue(OssUtils.PREF_KEY_OSS_ENDPOINT, server.baseUrl());
            AppProxyFactory.getInstance().getPrefManager().setObject(OssUtils.PREF_KEY_OSS_CONFIG, server.db().ossConfig);
        }
    }

    /** The url points at an object of the OSS stand-in that holds the picked photo's bytes. */
    private void assertUploaded(String url) {
        // The URL must lie under the server's base plus the app folder and end in .jpg; the URL
        // itself is the failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "/mmplanet/app/") && url.endsWith(".jpg"));
        synchronized (server.db()) {
            assertArrayEquals(PHOTO, server.db().ossObjects.get(url.substring(server.baseUrl().length() + 1)));
        }
    }

    /** Taps the photo grid's add item, picks the one photo in the picker and hands its result back. */
    private static void pickPhoto(Activity screen) throws IOException {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "evidence.jpg");
        // The public pictures directory may not exist in Robolectric's file system, so it is
        // created first.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PHOTO);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ViewGroup photos = screen.findViewById(R.id.layout_select_photo);
        // The add item is always the grid's last child, after any photos already chosen.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        // Removes the picker request from the shadow's queue so it can be replayed into a real
        // picker activity.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity.class, pick).setup().get();
        // Selecting grid position 0 picks the only photo on the device, which changes the done
        // button to the one-of-nine label found next.
        findGrid(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), "完成(1/9)").performClick();
        // Feeds the picker's result code and data back to the screen as if the system had returned
        // them.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Searches depth-first in child order and returns the first GridView met, or null when the
     * tree has none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void appliesForReturnAndRefundAfterReceiving() {
        OrderWaitedSendDetailsActivity details = details(BUYER, R.id.cl_receive, "waitReceive", "80003", 0);
        // A standard-goods order that has been received offers after-sales through the type
        // chooser, not a direct exchange button.
        assertFalse(details.findViewById(R.id.tv_exchange_goods).isShown());
        click(details, R.id.tv_after_sales);
        SelectAfterSalesTypeActivity type = AppHarness.next(details, SelectAfterSalesTypeActivity.class);
        click(type, R.id.cl_return_goods);
        OrderRefundActivity refund = AppHarness.next(type, OrderRefundActivity.class);
        assertEquals("我要退款退货", text(refund, R.id.tv_type));
        submitWithReason(refund);
        JsonObject as = afterSaleOf("81003");
        // Return-and-refund is stored as BGM, while refund-only was stored as BM.
        assertEquals("BGM", as.get("salesType").getAsString());
        // The type chooser is still open after the refund screen finishes, so its exchange tile
        // can be tested on the same screen.
        click(type, R.id.cl_exchange_goods);
        assertEquals("我要换货", text(AppHarness.next(type, OrderRefundActivity.class), R.id.tv_type));
        // The price is the product's amount and the contact number is taken from the buyer's
        // account.
        assertEquals(69.0, as.get("price").getAsDouble(), 0.001);
        assertEquals("13800000001", as.get("mobile").getAsString());
    }

    @Test
    public void exchangesCustomGoods() {
        // The second account's tab 2 holds this custom-goods order, which offers exchange in place
        // of general after-sales.
        OrderWaitedSendDetailsActivity details = details("13800000002", R.id.cl_receive, "waitReceive", "80012", 2);
        assertFalse(details.findViewById(R.id.tv_after_sales).isShown());
        click(details, R.id.tv_exchange_goods);
        OrderRefundActivity refund = AppHarness.next(details, OrderRefundActivity.class);
        assertEquals("申请换货", text(refund, R.id.tvTitle));
        // Exchange involves no money, so the price row is hidden.
        assertFalse(refund.findViewById(R.id.ll_price).isShown());
        submitWithReason(refund);
        JsonObject as = afterSaleOf("81012");
        // Custom-goods exchange is stored as SG and, like a refund, moves the order to afterSale.
        assertEquals("SG", as.get("salesType").getAsString());
        assertEquals("不喜欢，效果不好", as.get("cancelReason").getAsString());
        assertEquals("afterSale", status(server, "80012"));
    }

    private OrderAfterSalesActivity afterSales(String phone, String orderId) {
        MyBoughtOrderMainActivity orders = openOrders(server, phone, R.id.cl_after_sale);
        // Footer row index 3 of the after-sale list carries the third button, which opens the
        // detail.
        row(page(orders, "afterSale"), orderId, 3).findViewById(R.id.tv_btn3).performClick();
        OrderAfterSalesActivity detail = AppHarness.next(orders, OrderAfterSalesActivity.class);
        AppHarness.runUntil(() -> detail.orderAfterSalesVo != null);
        return detail;
    }

    @Test
    public void sendsReturnedGoodsBackWithExpressCompanyAndNumber() {
        // Creates a return-and-refund as buyer 10001 straight through the API; the response data
        // is the new after-sale id.
        String asId = call(server, "10001", "/app/order/V1.0/afterSales", "{\"orderId\":\"80003\",\"productId\":\"81003\","
                + "\"salesType\":\"BGM\",\"cancelReason\":\"质量问题\",\"price\":69,\"num\":1}").get("data").getAsString();
        // Seller 10002 agrees through the API, which is the state that offers the send-back
        // button.
        call(server, "10002", "/app/order/V1.0/afterSalesOperation", "{\"id\":\"" + asId + "\",\"operation\":\"同意\"}");
        OrderAfterSalesActivity detail = afterSales(BUYER, "80003");
        assertEquals("商家已同意，请寄回商品", text(detail, R.id.tv_status_text));
        assertEquals("取消申请", text(detail, R.id.tv_2));
        assertEquals("寄回", text(detail, R.id.tv_3));
        click(detail, R.id.tv_3);
        MerchantSelfDeliveryActivity delivery = AppHarness.next(detail, MerchantSelfDeliveryActivity.class);
        // An empty form is refused with a toast before any company is chosen.
        click(delivery, R.id.tv_submit);
        toast("请输入快递编号");
        sendWithFirstExpress(delivery, "YT2002");
        JsonObject as = afterSaleOf("81003");
        assertEquals("RETURNED", as.get("state").getAsString());
        assertEquals("YT2002", as.get("buyerExpressCode").getAsString());
        // The trace URL is built from the server base, the chosen company's code and the tracking
        // number.
        assertEquals(server.baseUrl() + "/trace/SF/YT2002", as.get("buyerTraceMapR").getAsString());
    }

    /** Fills the express form with the first company offered and submits it. */
    private static void sendWithFirstExpress(MerchantSelfDeliveryActivity delivery, String number) {
        ((EditText) delivery.findViewById(R.id.et_express_code)).setText(number);
        // The click is repeated on each poll until the company dialog shows, because the company
        // list may still be loading when the first click lands.
        AppHarness.runUntil(() -> {
            delivery.findViewById(R.id.ll_express).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Confirming without moving the wheel keeps the first company, which the next assert
        // checks by name.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("顺丰速运", text(delivery, R.id.tv_express));
        ((EditText) delivery.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) delivery.findViewById(R.id.et_address)).setText("文三路100号");
        click(delivery, R.id.tv_submit);
        // Finishing marks the send request as done, so callers can read the db right after.
        AppHarness.runUntil(delivery::isFinishing);
    }

    @Test
    public void recyclesAndReturnsCustomGoodsFromTheOrder() {
        OrderWaitedSendDetailsActivity details = details("13800000002", R.id.cl_receive, "waitReceive", "80012", 2);
        click(details, R.id.tv_recycle_and_return);
        MerchantSelfDeliveryActivity delivery = AppHarness.next(details, MerchantSelfDeliveryActivity.class);
        assertEquals("回收寄回", text(delivery, R.id.tvTitle));
        sendWithFirstExpress(delivery, "SF3003");
        JsonObject as = afterSaleOf("81012");
        // Recycle-and-return creates its after-sale directly in the returned state, with type RG.
        assertEquals("RG", as.get("salesType").getAsString());
        assertEquals("RETURNED", as.get("state").getAsString());
        assertEquals("SF3003", as.get("buyerExpressCode").getAsString());
        assertEquals("afterSale", status(server, "80012"));
    }

    @Test
    public void viewsAfterSalesDetailAndCancelsTheApplication() {
        OrderAfterSalesActivity detail = afterSales(BUYER, "80007");
        assertEquals("退款中", text(detail, R.id.tv_status));
        assertEquals("等待商家处理退款申请", text(detail, R.id.tv_status_text));
        assertEquals("拍错了", text(detail, R.id.tv_refund_type));
        assertEquals("￥59.00", text(detail, R.id.tv_price));
        assertEquals("AS202405060001", text(detail, R.id.tv_refund_no));
        // While the application awaits the seller, the second button is hidden and the third
        // cancels it.
        assertFalse(detail.findViewById(R.id.tv_2).isShown());
        click(detail, R.id.tv_3);
        AppHarness.runUntil(detail::isFinishing);
        assertEquals("CANCELLED", afterSaleOf("81007").get("state").getAsString());
        // Cancelling closes the after-sale and puts the order back in waitSend.
        assertEquals("waitSend", status(server, "80007"));
    }

    @Test
    public void sellerRejectsTheApplicationWithAReason() {
        AppHarness.savedSession(server, "13800000002");
        OrderAfterSalesActivity detail = sellerView(AppHarness.startApp(server), "81007");
        assertEquals("买家申请退款", text(detail, R.id.tv_status_text));
        assertEquals("同意", text(detail, R.id.tv_3));
        // The customer-service chat button, shown to the buyer, is hidden in the seller view.
        assertFalse(detail.findViewById(R.id.ll_customer_service).isShown());
        click(detail, R.id.tv_2);
        Dialog reject = AppHarness.dialog();
        reject.findViewById(R.id.tv_right).performClick();
        // An empty rejection reason is refused with a toast and the dialog stays open for the
        // second try.
        toast("请输入拒绝退款的理由");
        ((EditText) reject.findViewById(R.id.et_content)).setText("商品已打包");
        reject.findViewById(R.id.tv_right).performClick();
        AppHarness.runUntil(detail::isFinishing);
        JsonObject as = afterSaleOf("81007");
        assertEquals("REJECTED", as.get("state").getAsString());
        assertEquals("商品已打包", as.get("rejectReason").getAsString());
        // Rejection stores the reason and, like cancelling, returns the order to waitSend.
        assertEquals("waitSend", status(server, "80007"));
    }

    private OrderAfterSalesActivity sellerView(MainActivity main, String productId) {
        // Opens the detail in mode 2 with the product id, skipping the order lists.
        OrderAfterSalesActivity.launch(main, productId, 2);
        OrderAfterSalesActivity detail = AppHarness.next(main, OrderAfterSalesActivity.class);
        AppHarness.runUntil(() -> detail.orderAfterSalesVo != null);
        return detail;
    }

    @Test
    public void sellerAgreesThenRefundsTheReturnedGoods() {
        String asId = call(server, "10001", "/app/order/V1.0/afterSales", "{\"orderId\":\"80003\",\"productId\":\"81003\","
                + "\"salesType\":\"BGM\",\"cancelReason\":\"质量问题\",\"price\":69,\"num\":1}").get("data").getAsString();
        AppHarness.savedSession(server, "13800000002");
        MainActivity main = AppHarness.startApp(server);
        OrderAfterSalesActivity detail = sellerView(main, "81003");
        assertEquals("买家申请退货退款", text(detail, R.id.tv_status_text));
        click(detail, R.id.tv_3);
        // Agreeing asks for confirmation; the right-hand dialog button confirms.
        AppHarness.dialog().findViewById(R.id.tv_right).performClick();
        AppHarness.runUntil(detail::isFinishing);
        assertEquals("AGREED", afterSaleOf("81003").get("state").getAsString());

        // The buyer's shipment is posted through the API with the key spelled cpCOde, as this
        // endpoint receives it.
        call(server, "10001", "/app/order/V1.0/send", "{\"afterSaleId\":\"" + asId
                + "\",\"cpCOde\":\"ZTO\",\"expressCompany\":\"中通快递\",\"expressCode\":\"ZT4004\"}");
        // A fresh detail is opened because the earlier one finished after agreeing.
        OrderAfterSalesActivity returned = sellerView(main, "81003");
        assertEquals("退款", text(returned, R.id.tv_3));
        assertEquals("查看物流", text(returned, R.id.tv_2));
        click(returned, R.id.tv_2);
        com.lanvomex.mmplanet.WebActivity web = AppHarness.next(returned, com.lanvomex.mmplanet.WebActivity.class);
        // The logistics page gets the trace URL built from company code ZTO and the tracking
        // number.
        assertEquals(server.baseUrl() + "/trace/ZTO/ZT4004", web.getIntent().getStringExtra(com.lanvomex.mmplanet.WebActivity.KEY_INTENT_URL));
        click(returned, R.id.tv_3);
        AppHarness.dialog().findViewById(R.id.tv_right).performClick();
        AppHarness.runUntil(returned::isFinishing);
        assertEquals("DONE", afterSaleOf("81003").get("state").getAsString());
        // Refunding after the return closes the after-sale as DONE and the order as close.
        assertEquals("close", status(server, "80003"));
    }

    @Test
    public void chatsWithPlatformServiceAndSellerFromAfterSales() {
        OrderAfterSalesActivity detail = afterSales(BUYER, "80007");
        click(detail, R.id.ll_service_platform);
        ChatMessageActivity platform = AppHarness.next(detail, ChatMessageActivity.class);
        // The platform chat and the seller chat each open ChatMessageActivity with a serialized
        // bean naming its conversation; the seller's holds the seller's user id.
        assertTrue(platform.getIntent().getStringExtra("intent_bean").contains("c2c_12beb85f77234bcd85b8e7f8f47d163d"));
        click(detail, R.id.ll_customer_service);
        ChatMessageActivity seller = AppHarness.next(detail, ChatMessageActivity.class);
        assertTrue(seller.getIntent().getStringExtra("intent_bean").contains("c2c_10002"));
    }

    @Test
    public void ratesAProductWithStarsTextPhotoAndAnonymity() throws IOException {
        MyBoughtOrderMainActivity orders = openOrders(server, BUYER, R.id.cl_comment);
        android.view.View footer = row(page(orders, "comment"), "80004", 3);
        assertEquals("待点评", ((TextView) footer.findViewById(R.id.tv_btn1)).getText().toString());
        footer.findViewById(R.id.tv_btn1).performClick();
        OrderWaitedSendDetailsActivity details = AppHarness.next(orders, OrderWaitedSendDetailsActivity.class);
        // The rate button appears only after the order details load, so the wait checks both its
        // text and its visibility.
        AppHarness.runUntil(() -> "点评".equals(text(details, R.id.tv_sure)) && details.findViewById(R.id.tv_sure).isShown());
        click(details, R.id.tv_sure);
        OrderCommentActivity comment = AppHarness.next(details, OrderCommentActivity.class);

        android.view.View stars = comment.findViewById(R.id.rc_rating_goods);
        // Aims 2.5 star widths in, taking each star as 30dp; a goodsScore of 3 in the saved record
        // confirms the third star was hit.
        float x = 2.5f * 30 * stars.getResources().getDisplayMetrics().density;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("一般", text(comment, R.id.tv_goods_comment));
        ((EditText) comment.findViewById(R.id.et_content)).setText("做工一般，尺码偏小");
        // Toggles anonymity, stored as the anonymous flag asserted below.
        click(comment, R.id.tv_visibility);
        useOss();
        pickPhoto(comment);
        AppHarness.runUntil(() -> comment.layoutSelectPhoto.getItemCount() == 1);
        click(comment, R.id.tv_right);
        AppHarness.runUntil(comment::isFinishing);

        JsonObject saved;
        synchronized (server.db()) {
            saved = server.db().comments.values().stream()
                    .filter(c -> "81004".equals(c.get("productId").getAsString())).findFirst().get().deepCopy();
        }
        assertEquals(3, saved.get("goodsScore").getAsInt());
        // The shop score was not touched and stays at 5, while the goods score follows the tap.
        assertEquals(5, saved.get("shopScore").getAsInt());
        assertTrue(saved.get("anonymous").getAsBoolean());
        assertEquals("做工一般，尺码偏小", saved.get("content").getAsString());
        assertEquals(1, saved.getAsJsonArray("commentImages").size());
        assertUploaded(saved.getAsJsonArray("commentImages").get(0).getAsString());
        // Saving a rating moves the order from the rating list to complete.
        assertEquals("complete", status(server, "80004"));
    }
}
