/*
 * Covers custom orders. A dealer (user 10002) sends a private goods card to a merchant through the
 * IM SDK, and the app's share flow binds the goods to the dealer. The dealer then opens the card,
 * customizes the goods in CreateCustomOrderActivity and checks out an unpaid custom order. Other
 * tests show a paid custom order's info read-only and run the size picker with empty attributes.
 * pick and first drive picker dialogs; chat and messagePage reach a conversation from the Messages
 * tab. Results and starts-for-result are answered by hand with receiveResult, because Robolectric
 * only records them.
 */
package com.lanvomex.mmplanet.order.custom;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.chat.ChatGoodsActivity;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.MessageFragment;
import com.lanvomex.mmplanet.message.MessageChatFragment;
import com.lanvomex.mmplanet.order.MyBoughtOrderMainActivity;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;
import com.lanvomex.mmplanet.order.OrderWaitedSendDetailsActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;


/** Customizing a private goods received in chat, the custom order form and checkout, the custom info of an order. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrderJobsTest extends AppHarness.BackendTest {

    @Before
    public void setUp() {
        // Granted up front, so the photo picker and camera paths run without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }


    /** Picks the first column's value in the picker dialog now showing and confirms. */
    static void pick(int value) {
        // NumberPicker.setValue does not call the change listener. The private listener is
        // therefore read and called with the old and new values, as a user's scroll would, and
        // then 确定 confirms the choice.
        View d = dialog().getWindow().getDecorView();
        NumberPicker p = first(d, NumberPicker.class);
        int old = p.getValue();
        p.setValue(value);
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(p, "mOnValueChangeListener");
        if (l != null) l.onValueChange(p, old, value);
        tap(d, "确定");
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V first(View root, Class<V> type) {
        // Depth-first, the root before its children; returns the first view of the type, or null.
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Opens, on the Messages tab of the phone's user, the conversation whose row shows the text. */
    private ChatMessageActivity chat(String phone, String rowText) {
        // Logging in from a saved session before startApp starts the app already in this user's
        // account.
        savedSession(server, phone);
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_message_layout).performClick();
        View[] list = new View[1];
        // Waits until the chat list fragment has a view and a row with the given text.
        runUntil(() -> (list[0] = messagePage(main)) != null && find(list[0], rowText) != null);
        tap(list[0], rowText);
        return next(main, ChatMessageActivity.class);
    }

    /** The dealer sends the merchant a card of its private goods 40005 from the chat; the goods is bound to the merchant. */
    private void dealerSendsPrivateGoodsCard() {
        // Clears the binding, so the binding checked at the end comes only from this send.
        synchronized (server.db()) {
            server.db().goods.get("40005").remove("boundUsers");
        }
        // As 10002, sends a text to 10003 through the IM SDK and logs out, so the conversation
        // exists in the merchant's message list.
        V2TIMManager.getInstance().login("10002", "sig", null);
        V2TIMManager.getInstance().sendC2CTextMessage("能定制吗", "10003", null);
        V2TIMManager.getInstance().logout(null);
        // The merchant (13800000003) opens that conversation by its last message.
        ChatMessageActivity chat = chat("13800000003", "能定制吗");
        chat.findViewById(R.id.fl_action_more).performClick();
        chat.findViewById(R.id.ll_action_goods).performClick();
        // The goods picker is started for a result, so it is built from the recorded intent.
        ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
        ChatGoodsActivity goods = Robolectric.buildActivity(ChatGoodsActivity.class, ask.intent).setup().get();
        View list = goods.findViewById(R.id.recycleView);
        runUntil(() -> find(list, "私人定制卫衣") != null);
        View row = find(list, "私人定制卫衣");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.tv_send).performClick();
        // Hands the picker's result back to the chat, which sends the card.
        shadowOf(chat).receiveResult(ask.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        // Empties the recorded starts; the loop body is empty on purpose.
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the goods screen's start is recorded too; the next session starts afresh
        }
        // Sending the card binds goods 40005 to user 10002 on the backend; the test waits for
        // that.
        runUntil(() -> {
            synchronized (server.db()) {
                return server.db().goods.get("40005").toString().contains("\"boundUsers\":[\"10002\"]");
            }
        });
    }

    /**
     * The chat list fragment is a child of MessageFragment, so it is looked up in that fragment's
     * child manager.
     */
    private static View messagePage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MessageChatFragment && c.getView() != null) return c.getView();
                }
            }
        }
        return null;
    }

    @Test
    public void privateGoodsFromChatIsCustomizedAndCheckedOutUnpaid() throws Exception {
        dealerSendsPrivateGoodsCard();
        // The dealer (13800000002) opens the conversation that now shows the goods card.
        ChatMessageActivity chat = chat("13800000002", "[商品链接]");
        View card = chat.findViewById(R.id.view_chat_other);
        runUntil(() -> find(card, "私人定制卫衣") != null);
        card.findViewById(R.id.ll_goods_detail).performClick();
        GoodsDetailActivity detail = next(chat, GoodsDetailActivity.class);
        // Private goods offer customize-now and hide buy-now.
        runUntil(() -> detail.findViewById(R.id.tv_customize_now).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_buy_now).getVisibility());
        detail.findViewById(R.id.tv_customize_now).performClick();
        View sku = dialog().getWindow().getDecorView();
        // The SKU dialog opens with 黑色 and 定制 already chosen.
        runUntil(() -> "已选:黑色*定制".equals(text(sku, R.id.tv_chosen)));
        sku.findViewById(R.id.tv_confirm).performClick();
        CreateCustomOrderActivity form = next(detail, CreateCustomOrderActivity.class);
        assertEquals("娃娃", text(form, R.id.tv_shop_classification));

        // artwork: without OSS settings the picked image is not uploaded; pointed at the stand-in it is
        form.findViewById(R.id.tv_next).performClick();
        toast("请上传图稿");
        // A three-byte file in the app's files dir serves as the picked image; its bytes are
        // compared with the stored object at the end.
        File photo = new File(form.getFilesDir(), "art.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Round 0 runs without the upload settings and only toasts. Round 1 saves the endpoint and
        // the config, so the image is uploaded to the backend.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                synchronized (server.db()) {
                    AppProxyFactory.getInstance().getPrefManager().saveValue("oss_endpoint", server.baseUrl());
                    AppProxyFactory.getInstance().getPrefManager().setObject("oss_config", server.db().ossConfig);
                }
            }
            // Calls the add-photo handler directly, then answers its picker with the file path
            // under EXTRA_SELECTED_PHOTOS.
            form.onClickAddNinePhotoItem(form.layoutSelectPhoto, null, 0, new ArrayList<>());
            ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            if (round == 0) toast("图片上传未配置");
        }
        // Exactly one image is expected, since round 0 added none.
        runUntil(() -> form.layoutSelectPhoto.getItemCount() == 1);
        String url = form.mGoodsImageList.get(0);

        // next checks the fields in order: artwork, then version, then size, each with its own
        // toast.
        form.findViewById(R.id.tv_next).performClick();
        toast("请选择版型");
        form.findViewById(R.id.ll_version).performClick();
        // The first version entry is 连体衣; below, size entry 1 is 66cm.
        pick(0);
        assertEquals("连体衣", text(form, R.id.tv_version));
        form.findViewById(R.id.tv_next).performClick();
        toast("请选择尺寸");
        form.findViewById(R.id.ll_size).performClick();
        pick(1);
        assertEquals("66cm", text(form, R.id.tv_size));
        ((EditText) form.findViewById(R.id.et_remark)).setText("绣上名字");
        form.findViewById(R.id.tv_next).performClick();
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderWaitedConfirmedActivity.class.getName(), confirm.getComponent().getClassName());
        // The form hands checkout the createOrderType extra C.
        assertEquals("C", confirm.getStringExtra("createOrderType"));

        // checkout: the custom order is created and stays unpaid (payment is a stand-in)
        OrderWaitedConfirmedActivity checkout = Robolectric.buildActivity(OrderWaitedConfirmedActivity.class, confirm).setup().get();
        // Only the custom checkout shows the link to the custom order info.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.ll_see_customer_order).getVisibility());
        runUntil(() -> "199".equals(text(checkout, R.id.tv_pay_money)));
        // The preselected address is the dealer's own.
        assertEquals("浙江省 杭州市 西湖区 文三路200号仓库", text(checkout, R.id.tv_address));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "pay.app";
        app.activityInfo.name = "pay.app.Scan";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), app);
        int before = server.db().orders.size();
        checkout.findViewById(R.id.btn_pay).performClick();
        runUntil(() -> {
            synchronized (server.db()) {
                return server.db().orders.size() == before + 1;
            }
        });
        synchronized (server.db()) {
            // The new order is read at index before, which assumes the orders map keeps insertion
            // order.
            JsonObject o = new ArrayList<>(server.db().orders.values()).get(before);
            assertEquals("10002", o.get("userId").getAsString());
            assertEquals("custom", o.get("orderType").getAsString());
            assertEquals("waitPay", o.get("status").getAsString());
            JsonObject info = o.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonObject("customInfoVo");
            assertEquals("baby", info.get("customType").getAsString());
            assertEquals("连体衣", info.get("version").getAsString());
            assertEquals("66cm", info.get("size").getAsString());
            assertEquals("绣上名字", info.get("remark").getAsString());
            assertEquals(url, info.getAsJsonArray("images").get(0).getAsString());
            assertTrue(url, url.startsWith(server.baseUrl() + "/"));
            // The object key is the URL without the base and its slash. For example, baseUrl +
            // "/x/a.jpg" gives "x/a.jpg"; the stored bytes must be the file's.
            assertArrayEquals(new byte[]{1, 2, 3}, server.db().ossObjects.get(url.substring(server.baseUrl().length() + 1)));
        }
    }

    // the buyer opens the custom info of its paid custom order; the form is read-only
    @Test
    public void customInfoOfAnOrderIsShownReadOnly() {
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        runUntil(() -> main.findViewById(R.id.cl_wait_send) != null && main.findViewById(R.id.cl_wait_send).isShown());
        main.findViewById(R.id.cl_wait_send).performClick();
        MyBoughtOrderMainActivity orders = next(main, MyBoughtOrderMainActivity.class);
        // Waits for the first list to load before switching to type tab 2.
        orderList(orders, "加绒连帽卫衣");
        ((com.google.android.material.tabs.TabLayout) orders.findViewById(R.id.tab_top_layout)).getTabAt(2).view.performClick(); // 定制
        RecyclerView list = orderList(orders, "定制印花T恤");
        tap(list, "定制印花T恤");
        OrderWaitedSendDetailsActivity details = next(orders, OrderWaitedSendDetailsActivity.class);
        runUntil(() -> details.findViewById(R.id.ll_custom_details).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.ll_custom_details).performClick();
        CreateCustomOrderActivity info = next(details, CreateCustomOrderActivity.class);
        assertEquals("娃衣", text(info, R.id.tv_shop_classification));
        assertEquals("L", text(info, R.id.tv_size));
        assertEquals("卡通", text(info, R.id.tv_artwork_style));
        assertEquals("短袖", text(info, R.id.tv_type));
        assertEquals("印字：Hello", text(info, R.id.et_remark));
        assertEquals(View.GONE, info.findViewById(R.id.tv_next).getVisibility());
        // The form is read-only, so tapping size opens no picker; the latest dialog stays the same
        // object.
        Dialog shown = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.ll_size).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    // confirming the size picker while the attribute lists are empty chooses no size
    @Test
    public void sizePickerWithoutAttributesChoosesNothing() {
        synchronized (server.db()) {
            // An empty attribute object leaves the picker with no columns of values.
            server.db().customAttribute = new JsonObject();
        }
        // Built without an intent, so the form opens blank and editable.
        CreateCustomOrderActivity form = Robolectric.buildActivity(CreateCustomOrderActivity.class).setup().get();
        form.findViewById(R.id.ll_size).performClick();
        pick(0);
        // Confirming with nothing to choose leaves the size empty.
        assertEquals("", text(form, R.id.tv_size));
    }

    /** The list of the resumed order page, once it shows the title. */
    private static RecyclerView orderList(MyBoughtOrderMainActivity orders, String title) {
        RecyclerView[] list = new RecyclerView[1];
        runUntil(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                // Takes the resumed page's list; if several fragments match, the last one wins.
                if (f.isResumed() && f.getView() != null && f.getView().findViewById(R.id.rl_list) != null) {
                    list[0] = f.getView().findViewById(R.id.rl_list);
                }
            }
            // Waits until the list has an adapter and shows the title.
            return list[0] != null && list[0].getAdapter() != null && find(list[0], title) != null;
        });
        return list[0];
    }
}
