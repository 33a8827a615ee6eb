/*
 * Robolectric tests that drive the merchant's goods-management screens against the in-process
 * backend `server` and then check the backend's records. The helpers first reach the manager
 * screen through the shop dashboard (`manager`). They select a pager tab and wait for its resumed
 * page to list rows (`tab`), then find a goods row by id and scroll it into view (`row`, `at`).
 * Each started intent is taken from the Robolectric shadow and used to build the next activity by
 * hand. Every read or change of `server.db()` holds that object's lock, and `audit` and `goods`
 * return Gson deep copies, so later backend changes do not alter values being asserted.
 * Asynchronous loads are awaited with `runUntil` before the next tap.
 */
package com.lanvomex.mmplanet.goods.manager;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.MmplanetWebActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsManagerListResponse;
import com.lanvomex.mmplanet.goods.GoodsCommentActivity;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The merchant's shop dashboard, goods lists, adding / editing / deleting goods and the list actions. */
@RunWith(RobolectricTestRunner.class)
public class GoodsManagerJobsTest extends BackendTest {

    // ---------------------------------------------------------------- helpers

    /** 我的店铺 ▸ 商品管理 of the merchant. */
    private GoodsManagerActivity manager() {
        // Logging in and opening the dashboard come first; waiting for a non-empty shop name makes
        // sure the dashboard has loaded before the goods entry is tapped.
        MyShopActivity shop = myShop(server, "13800000002");
        runUntil(() -> text(shop, R.id.tv_shop_name).length() > 0);
        shop.findViewById(R.id.tv_shop_goods).performClick();
        return next(shop, GoodsManagerActivity.class);
    }

    /** Shows the tab (0 待审核, 1 已通过, 2 已驳回) and returns its page once it lists rows. */
    private static GoodsManagerFragment tab(GoodsManagerActivity m, int index) {
        ((ViewPager) m.findViewById(R.id.viewPager)).setCurrentItem(index);
        // A one-element array lets the lambda hand its result out, because captured locals must be
        // effectively final.
        GoodsManagerFragment[] page = new GoodsManagerFragment[1];
        runUntil(() -> {
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                // Only resumed `GoodsManagerFragment`s are taken, and the last one found wins; the
                // wait also needs laid-out rows, so a tab whose list stays empty never meets the
                // condition.
                if (f instanceof GoodsManagerFragment && f.isResumed()) page[0] = (GoodsManagerFragment) f;
            }
            return page[0] != null && page[0].rlList.getChildCount() > 0;
        });
        return page[0];
    }

    /**
     * Titles come back in adapter order, so index 0 is whatever the server sorted first (the
     * pinned goods on the passed tab).
     */
    private static List<String> titles(GoodsManagerFragment page) {
        List<String> out = new ArrayList<>();
        for (GoodsManagerListResponse.ListBean b : page.mAdapter.getData()) out.add(b.getTitle());
        return out;
    }

    /** The row of the list showing the goods, laid out. */
    private static View row(GoodsManagerFragment page, String id) {
        // This is a linear scan by goods id; an id that is not in the data runs past the end and
        // the `get` call fails.
        int at = 0;
        while (!id.equals(page.mAdapter.getData().get(at).getId())) at++;
        return at(page.rlList, at);
    }

    /** The laid-out row at the position, scrolled into view. */
    static View at(RecyclerView list, int position) {
        // The scroll comes first because `findViewHolderForAdapterPosition` returns null for
        // positions that are not laid out, so a row far down the list would never appear.
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity from started, with its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // The condition assigns and tests in one expression; `getNextStartedActivity` takes the
        // intent off the shadow's queue, so each started screen is consumed once.
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checking the class name makes a wrong navigation fail here instead of at some later cast
        // or lookup.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // `setup()` takes the new activity through create, start and resume with the captured
        // intent as its launch intent.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /**
     * This uses the same polling pattern for `startActivityForResult`; the returned intent is
     * later passed to `receiveResult` so the caller's `onActivityResult` sees the matching
     * request.
     */
    static ShadowActivity.IntentForResult forResult(Activity a) {
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        runUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0];
    }

    /** Picks the values in the picker dialog's columns and confirms. */
    static void pickAndConfirm(int... values) {
        // `dialog()` is relied on to return the picker that the previous tap opened.
        Dialog d = dialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, columns);
        // `values[i]` goes to the i-th picker in depth-first view order, so `pickAndConfirm(0, 0)`
        // selects the first entry of the first two columns.
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = columns.get(i);
            int old = p.getValue();
            p.setValue(values[i]);
            // `NumberPicker.setValue` does not notify the change listener, so the private listener
            // is read by reflection and called with the old and new values, as a user scroll would
            // do.
            NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(p, "mOnValueChangeListener");
            if (l != null) l.onValueChange(p, old, values[i]);
        }
        List<TextView> texts = new ArrayList<>();
        collect(d.getWindow().getDecorView(), TextView.class, texts);
        // Counting is depth-first from the decor view, so index 2 assumes the bar's three
        // TextViews come before any other TextView in the tree.
        texts.get(2).performClick(); // cancel / title / confirm bar
    }

    /**
     * The cast is guarded by `isInstance`; the walk is pre-order, so the root itself counts and
     * matches keep their layout order.
     */
    @SuppressWarnings("unchecked")
    static <V extends View> void collect(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root)) out.add((V) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    /**
     * This presses the positive button of the latest dialog; the cast fails if that dialog is not
     * an AppCompat `AlertDialog`.
     */
    static void confirmAlert() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns a copy of the first audit whose content title matches, or null when none does.
     */
    private JsonObject audit(String title) {
        synchronized (server.db()) {
            for (JsonObject a : server.db().audits.values()) {
                if (title.equals(a.getAsJsonObject("content").get("title").getAsString())) return a.deepCopy();
            }
            return null;
        }
    }

    /**
     * An id with no goods record makes `get` return null and the `deepCopy` call fail.
     */
    private JsonObject goods(String id) {
        synchronized (server.db()) {
            return server.db().goods.get(id).deepCopy();
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void dashboardShowsShopAndStatistics() {
        MyShopActivity shop = myShop(server, "13800000002");
        runUntil(() -> "小明优选".equals(text(shop, R.id.tv_shop_name)));
        // The return rate is checked as the full formatted label, including the one-decimal
        // percentage.
        assertEquals("回头率 35.0%", text(shop, R.id.tv_return_rate));
        assertTrue(text(shop, R.id.tv_fans).startsWith("粉丝数 "));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_shop_manager).getVisibility());
        RecyclerView stats = shop.findViewById(R.id.rl_index_list);
        runUntil(() -> stats.getChildCount() > 0);
        // The statistics grid must hold exactly six entries; only one of them is looked up by its
        // label.
        assertEquals(6, stats.getAdapter().getItemCount());
        assertNotNull(find(stats, "在售商品"));
    }

    // a refused shop is edited again through the registration page
    @Test
    public void refusedShopIsEditedOnTheRegistrationPage() {
        // The seeded shop is switched to refused with a remark before the dashboard opens, so the
        // first load already shows the failed-audit state.
        synchronized (server.db()) {
            server.db().shops.get("20001").addProperty("status", "refused");
            server.db().shops.get("20001").addProperty("auditRemark", "营业执照模糊");
        }
        MyShopActivity shop = myShop(server, "13800000002");
        runUntil(() -> "审核失败".equals(text(shop, R.id.tv_status)));
        assertEquals("营业执照模糊", text(shop, R.id.tv_error_tips));
        shop.findViewById(R.id.btn_edit).performClick();
        MmplanetWebActivity web = next(shop, MmplanetWebActivity.class);
        // The registration page URL carries the merchant's phone and the token the server issued
        // to account 10002, which is how the web page identifies the user.
        assertEquals("https://app.example/#/pages/app/shopRegister?phone=13800000002&token=" + server.tokenOf("10002"),
                shadowOf((WebView) web.findViewById(R.id.core_web_view)).getLastLoadedUrl());
    }

    @Test
    public void goodsListedByAuditState() {
        GoodsManagerActivity m = manager();
        assertEquals(Collections.singletonList("桌面收纳盒"), titles(tab(m, 0)));
        GoodsManagerFragment passed = tab(m, 1);
        assertEquals("纯棉圆领T恤", titles(passed).get(0)); // pinned first
        assertTrue(titles(passed).contains("四件套床品"));
        // The button text is the opposite of the goods' sale state, so an on-sale row (40001)
        // offers taking it off and an off-sale row (40007) offers putting it on.
        assertEquals("下架", text(row(passed, "40001"), R.id.tv_put));
        assertEquals("上架", text(row(passed, "40007"), R.id.tv_put));
        GoodsManagerFragment rejected = tab(m, 2);
        assertEquals(Collections.singletonList("儿童卫衣"), titles(rejected));
        assertEquals("商品图片不清晰", text(row(rejected, "60002"), R.id.tv_error_tips));
    }

    // a new goods with category, images, specifications, batch prices, proofing number, freight template and detail
    @Test
    public void addGoodsGoesToAudit() throws Exception {
        // Storage and camera are granted up front so that picking a photo does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GoodsManagerActivity m = manager();
        m.findViewById(R.id.tv_add_goods).performClick();
        ActivityController<AddGoodsActivity> addC = open(m, AddGoodsActivity.class);
        AddGoodsActivity add = addC.get();
        // The category list must have loaded first, otherwise the classification picker would have
        // nothing to show.
        runUntil(() -> add.cateGoryList != null);
        add.findViewById(R.id.tv_create).performClick();
        // With an empty form, the name check is the first validation to fire.
        toast("请填写商品名称");
        ((EditText) add.findViewById(R.id.et_shop_name)).setText("亚麻衬衫");
        add.findViewById(R.id.ll_classification).performClick();
        // Choosing the first entry of both columns gives the joined label checked next and, at
        // submission, `categoryId` "11".
        pickAndConfirm(0, 0);
        assertEquals("服装-T恤", text(add, R.id.tv_shop_classification));

        // main image: without OSS settings the picked photo is not uploaded; pointed at the stand-in it is
        File photo = new File(add.getFilesDir(), "shirt.jpg");
        // Three known bytes let the uploaded object be compared byte for byte at the end.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // In round 0 there are no OSS settings, so the pick only shows a toast and no image is
        // added. In round 1, submitting first proves the main image is still missing; the endpoint
        // and config are then pointed at `server` and the pick is repeated, which uploads.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                add.findViewById(R.id.tv_create).performClick();
                toast("请上传商品主图");
                synchronized (server.db()) {
                    AppProxyFactory.getInstance().getPrefManager().saveValue("oss_endpoint", server.baseUrl());
                    AppProxyFactory.getInstance().getPrefManager().setObject("oss_config", server.db().ossConfig);
                }
            }
            // The add-photo callback is called directly instead of tapping the grid; it launches
            // the picker for a result.
            add.onClickAddNinePhotoItem(add.layoutSelectPhoto, null, 0, new ArrayList<>());
            // The picker result carries the chosen file path under `EXTRA_SELECTED_PHOTOS`, the
            // key the form reads.
            shadowOf(add).receiveResult(forResult(add).intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            if (round == 0) toast("图片上传未配置");
        }
        // Only the round-1 pick reaches the grid, once the upload has finished.
        runUntil(() -> add.layoutSelectPhoto.getItemCount() == 1);
        // The uploaded URL is kept so it can be matched later against `smallImage` and the stored
        // object.
        String url = add.mGoodsImageList.get(0);

        add.findViewById(R.id.tv_create).performClick();
        toast("请添加商品规格");
        // the category's attributes; 尺码 is dropped, 颜色 keeps 白色 黑色 灰色
        add.findViewById(R.id.ll_shop_specs).performClick();
        GoodsSpecificationsActivity spec = open(add, GoodsSpecificationsActivity.class).get();
        RecyclerView attrs = spec.findViewById(R.id.rl_list);
        // The category brings two attributes; removing the second, after its confirm dialog,
        // leaves one attribute with three values, which is why three SKUs follow.
        runUntil(() -> attrs.getChildCount() == 2);
        attrs.getChildAt(1).findViewById(R.id.iv_del).performClick();
        confirmAlert();
        runUntil(() -> attrs.getChildCount() == 1);
        spec.findViewById(R.id.tv_next).performClick();
        SetPriceAndInventoryActivity price = open(spec, SetPriceAndInventoryActivity.class).get();
        RecyclerView skus = price.findViewById(R.id.rl_list);
        runUntil(() -> skus.getAdapter().getItemCount() == 3);
        // batch price / cost / stock, then the bulk numbers each SKU of a spot goods needs
        price.findViewById(R.id.tv_setting).performClick();
        // The batch dialog fills price, cost and stock for every SKU at once.
        View batch = dialog().getWindow().getDecorView();
        ((EditText) batch.findViewById(R.id.et_price)).setText("88");
        ((EditText) batch.findViewById(R.id.et_cost_price)).setText("40");
        ((EditText) batch.findViewById(R.id.et_stock)).setText("50");
        batch.findViewById(R.id.tv_sure).performClick();
        // The wait is on the last SKU row, so seeing 88 there shows the batch reached all rows.
        runUntil(() -> "88".equals(text(at(skus, 2), R.id.et_price)));
        price.findViewById(R.id.tv_save).performClick();
        // Save refuses while any SKU lacks a bulk number, and it names the first such SKU (white).
        toast("白色大货单号不能为空");
        // Each row gets D0, D1 or D2 in position order; the first SKU's D0 is checked in the
        // audit.
        for (int i = 0; i < 3; i++) ((EditText) at(skus, i).findViewById(R.id.et_big_saas_no)).setText("D" + i);
        // the proofing number of the first SKU, from the merchant's own custom orders
        at(skus, 0).findViewById(R.id.tv_goods_code).performClick();
        // The proofing screen is started for a result, built by hand from that intent, and its
        // result is passed back to `price` by hand.
        ShadowActivity.IntentForResult ask = forResult(price);
        ChoseProofingNoActivity proofing = Robolectric.buildActivity(ChoseProofingNoActivity.class, ask.intent).setup().get();
        RecyclerView ids = proofing.findViewById(R.id.rl_list);
        runUntil(() -> ids.getChildCount() > 0);
        ids.getChildAt(0).performClick();
        shadowOf(price).receiveResult(ask.intent, shadowOf(proofing).getResultCode(), shadowOf(proofing).getResultIntent());
        runUntil(() -> "SAAS20240001".equals(text(at(skus, 0), R.id.tv_goods_code)));
        price.findViewById(R.id.tv_save).performClick();
        // Saving brings the form back by starting it with `FLAG_ACTIVITY_CLEAR_TOP` instead of
        // returning a result, so the test checks the intent rather than a result.
        Intent back = shadowOf(price).getNextStartedActivity();
        assertEquals(AddGoodsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Pause and resume stand in for the form returning to the front; its resume is where the
        // spec label changes to "已添加".
        addC.pause().resume(); // the form brought back to the top
        assertEquals("已添加", text(add, R.id.tv_goods_space));

        // the seeded template 标准快递
        add.findViewById(R.id.ll_delivery).performClick();
        ShadowActivity.IntentForResult freight = forResult(add);
        ShippingTemplatesActivity templates = Robolectric.buildActivity(ShippingTemplatesActivity.class, freight.intent).setup().get();
        RecyclerView rows = templates.findViewById(R.id.rl_list);
        // The seeded list has four templates; one is tapped by name, and after saving its result
        // is returned to the form by hand.
        runUntil(() -> rows.getAdapter().getItemCount() == 4);
        tap(rows, "标准快递");
        templates.findViewById(R.id.tv_save).performClick();
        shadowOf(add).receiveResult(freight.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals("标准快递", text(add, R.id.tv_delivery));

        // the rich-text editor hands its html back
        add.findViewById(R.id.ll_shop_content).performClick();
        MmplanetWebActivity editor = next(add, MmplanetWebActivity.class);
        ((MmplanetWebActivity.PageInterface) shadowOf((WebView) editor.findViewById(R.id.core_web_view))
                .getJavascriptInterface("android")).closePage("<p>亚麻面料</p>");

        add.findViewById(R.id.tv_create).performClick();
        toast("提交成功");
        assertTrue(add.isFinishing());
        // Submitting creates an audit record rather than a goods; it is found by the typed title.
        JsonObject a = audit("亚麻衬衫");
        assertEquals("TO_AUDIT", a.get("auditStatus").getAsString());
        JsonObject c = a.getAsJsonObject("content");
        assertEquals("11", c.get("categoryId").getAsString());
        assertEquals(url, c.get("smallImage").getAsString());
        // The image URL is the server base, then a slash, then the object key, so removing
        // `baseUrl().length() + 1` characters gives the key under which the bytes are stored.
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        synchronized (server.db()) {
            assertArrayEquals(new byte[]{1, 2, 3}, server.db().ossObjects.get(url.substring(server.baseUrl().length() + 1)));
        }
        // Choosing a template sends `expressType` TEMPLATE together with the template's id.
        assertEquals("TEMPLATE", c.get("expressType").getAsString());
        assertEquals("30001", c.get("expressTemplateId").getAsString());
        assertEquals("<p>亚麻面料</p>", c.get("content").getAsString());
        assertEquals(3, c.getAsJsonArray("skuList").size());
        // The first SKU is the white one and carries the batch price, the picked proofing number
        // and the first bulk number.
        JsonObject first = c.getAsJsonArray("skuList").get(0).getAsJsonObject();
        assertEquals("白色", first.get("specDesc").getAsString());
        assertEquals(88.0, first.get("price").getAsDouble(), 0.001);
        assertEquals("SAAS20240001", first.get("saasNo").getAsString());
        assertEquals("D0", first.get("dSaasNo").getAsString());
        // the platform passes it: a goods on sale in the shop
        String id;
        synchronized (server.db()) {
            // Approving the audit returns the new goods id; the goods begins on sale.
            id = server.db().approveAudit(a.get("id").getAsString());
        }
        assertEquals("UP", goods(id).get("status").getAsString());
    }

    // a rejected goods is edited and sent to audit again
    @Test
    public void rejectedGoodsIsEditedAndResubmitted() {
        GoodsManagerActivity m = manager();
        GoodsManagerFragment rejected = tab(m, 2);
        // Tapping a rejected row opens the add form in edit mode, which labels its submit button
        // "保存".
        row(rejected, "60002").performClick();
        AddGoodsActivity edit = next(m, AddGoodsActivity.class);
        assertEquals("保存", text(edit, R.id.tv_create));
        runUntil(() -> "儿童卫衣".equals(text(edit, R.id.et_shop_name)));
        assertEquals("统一运费", text(edit, R.id.tv_delivery));
        assertEquals("已添加", text(edit, R.id.tv_goods_space));
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText("儿童加绒卫衣");
        // The image URL is added to the form's list directly, skipping the upload path.
        edit.mGoodsImageList.add("https://img.example/hoodie.jpg");
        // spot goods need a bulk number on each SKU
        edit.findViewById(R.id.tv_create).performClick();
        // Spot goods is the loaded mode, and each SKU needs a bulk number; the message names the
        // first SKU that lacks one.
        toast("红色*110商品规格的大货单号不能为空");
        // Switching to presale changes the required field to the start time; switching back to
        // spot goods brings back the bulk-number rule, which `setBulkNumbers` then satisfies.
        edit.findViewById(R.id.tv_presale).performClick();
        edit.findViewById(R.id.tv_create).performClick();
        toast("请选择预售开始时间");
        edit.findViewById(R.id.tv_spot_goods).performClick();
        setBulkNumbers("D110");
        edit.findViewById(R.id.tv_create).performClick();
        // After submitting an edit, a confirmation alert appears, and it must be accepted before
        // the request is sent.
        confirmAlert();
        toast("提交成功");
        synchronized (server.db()) {
            // The resubmitted goods keeps its audit id 60002; it goes back to TO_AUDIT and its
            // rejection reason is removed.
            JsonObject a = server.db().audits.get("60002");
            assertEquals("TO_AUDIT", a.get("auditStatus").getAsString());
            assertEquals("儿童加绒卫衣", a.getAsJsonObject("content").get("title").getAsString());
            assertFalse(a.has("rejectReason"));
        }
    }

    // a passed goods opens for editing with each seeded SKU's price, cost and stock on the price screen
    @Test
    public void passedGoodsEditShowsItsSkus() {
        GoodsManagerActivity m = manager();
        row(tab(m, 1), "40001").performClick();
        AddGoodsActivity edit = next(m, AddGoodsActivity.class);
        runUntil(() -> "已添加".equals(text(edit, R.id.tv_goods_space)));
        edit.findViewById(R.id.ll_shop_specs).performClick();
        GoodsSpecificationsActivity spec = open(edit, GoodsSpecificationsActivity.class).get();
        // The passed goods has two attributes, which give four SKU combinations on the price
        // screen.
        runUntil(() -> ((RecyclerView) spec.findViewById(R.id.rl_list)).getChildCount() == 2);
        spec.findViewById(R.id.tv_next).performClick();
        RecyclerView skus = open(spec, SetPriceAndInventoryActivity.class).get().findViewById(R.id.rl_list);
        runUntil(() -> skus.getAdapter().getItemCount() == 4);
        int white = 0;
        while (!"白色*M".equals(text(at(skus, white), R.id.tv_spec_desc))) white++;
        View row = at(skus, white);
        // Price and cost show as decimal text and stock as an integer, which matches how the
        // seeded values are formatted.
        assertEquals("59.0", text(row, R.id.et_price));
        assertEquals("30.0", text(row, R.id.et_cost_price));
        assertEquals("200", text(row, R.id.et_stock));
    }

    /** The SKUs the form sends, as the price screen would have saved them with a bulk number. */
    private static void setBulkNumbers(String number) {
        // Reads the SKU list that `MCache` holds for the form, sets the same bulk number on each
        // SKU and saves the list back, so the next submission passes the bulk-number check.
        List<com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse.SkuListBean> skus =
                com.lanvomex.mmplanet.utils.MCache.getGoodsSpecificationPriceAndInventoryList();
        for (com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse.SkuListBean s : skus) s.setdSaasNo(number);
        com.lanvomex.mmplanet.utils.MCache.saveGoodsSpecificationPriceAndInventoryList(skus);
    }

    // a passed goods is deleted (and so is a pending audit)
    @Test
    public void goodsAndPendingAuditAreDeleted() {
        GoodsManagerActivity m = manager();
        row(tab(m, 1), "40002").performClick();
        AddGoodsActivity edit = next(m, AddGoodsActivity.class);
        runUntil(() -> "加绒连帽卫衣".equals(text(edit, R.id.et_shop_name)));
        // The delete button is visible when an existing goods is being edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_del).getVisibility());
        edit.findViewById(R.id.tv_del).performClick();
        confirmAlert();
        toast("提交成功");
        // Deleting a goods keeps its record and only sets its status to DELETE.
        assertEquals("DELETE", goods("40002").get("status").getAsString());

        row(tab(m, 0), "60001").performClick();
        AddGoodsActivity pending = next(m, AddGoodsActivity.class);
        runUntil(() -> "桌面收纳盒".equals(text(pending, R.id.et_shop_name)));
        pending.findViewById(R.id.tv_del).performClick();
        confirmAlert();
        // Deleting a pending audit closes the form and removes the audit record completely.
        runUntil(pending::isFinishing);
        synchronized (server.db()) {
            assertFalse(server.db().audits.containsKey("60001"));
        }
    }

    @Test
    public void pinAndUnpinPutOnAndTakeOffSale() {
        GoodsManagerActivity m = manager();
        GoodsManagerFragment passed = tab(m, 1);
        // The same button pins and unpins; its label switches to "取消置顶" and `isTop` becomes 1
        // after the first tap.
        row(passed, "40002").findViewById(R.id.tv_cancel_topping).performClick();
        runUntil(() -> "取消置顶".equals(text(row(passed, "40002"), R.id.tv_cancel_topping)));
        assertEquals(1, goods("40002").get("isTop").getAsInt());
        row(passed, "40002").findViewById(R.id.tv_cancel_topping).performClick();
        runUntil(() -> goods("40002").get("isTop").getAsInt() == 0);

        // The on-sale 40001 goes DOWN and the off-sale 40007 goes UP, each through its row's put
        // button.
        row(passed, "40001").findViewById(R.id.tv_put).performClick();
        runUntil(() -> "上架".equals(text(row(passed, "40001"), R.id.tv_put)));
        assertEquals("DOWN", goods("40001").get("status").getAsString());
        row(passed, "40007").findViewById(R.id.tv_put).performClick();
        runUntil(() -> "UP".equals(goods("40007").get("status").getAsString()));
    }

    // previews of a pending goods (no buy bar) and of a passed one; the review reminder
    @Test
    public void previewAndRemindReview() {
        GoodsManagerActivity m = manager();
        GoodsManagerFragment pending = tab(m, 0);
        // The reminder to review needs only the server's reply, which is shown as a toast.
        row(pending, "60001").findViewById(R.id.tv_audit_submit_for_review).performClick();
        toast("提醒成功");
        row(pending, "60001").findViewById(R.id.tv_audit_preview).performClick();
        GoodsDetailActivity preview = next(m, GoodsDetailActivity.class);
        runUntil(() -> "桌面收纳盒".equals(text(preview, R.id.tv_name)));
        // The preview of a pending goods hides the bottom buy bar, while the passed goods' preview
        // shows it.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_bottom).getVisibility());

        row(tab(m, 1), "40001").findViewById(R.id.tv_success_preview).performClick();
        GoodsDetailActivity shown = next(m, GoodsDetailActivity.class);
        runUntil(() -> "纯棉圆领T恤".equals(text(shown, R.id.tv_name)));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void commentsOfAGoods() {
        GoodsManagerActivity m = manager();
        row(tab(m, 1), "40001").findViewById(R.id.tv_evaluate).performClick();
        GoodsCommentActivity comments = next(m, GoodsCommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.rl_list);
        // The seeded goods has three comments; the good-review tab label is only checked for its
        // prefix, because the count follows it.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        runUntil(() -> text(comments, R.id.tv_good).startsWith("好评("));
    }
}
