/*
 * Runs the Messages tab of the app end to end under Robolectric against a backend test server.
 * Traffic from other accounts is made by logging the shared V2TIMManager in as them for a moment.
 * The app is then started with a saved phone session, and its conversation list, chat screen and +
 * menu are tapped through. The helpers run in a fixed order: messages() starts the app on the tab,
 * page() finds the view of one of the tab's child fragments, chat() taps a row and builds the
 * ChatMessageActivity it started, and im() turns a callback call into a return value by polling.
 * Since the manager has only one current login, any IM read runs as whoever is logged in at that
 * moment.
 */
package com.lanvomex.mmplanet.chat;

import static com.lanvomex.mmplanet.AppHarness.find;
import static com.lanvomex.mmplanet.AppHarness.tap;
import static com.lanvomex.mmplanet.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.im.GoodsMessage;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.group.GroupBuildActivity;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.MessageFragment;
import com.lanvomex.mmplanet.manager.MediaManager;
import com.lanvomex.mmplanet.message.MessageChatFragment;
import com.lanvomex.mmplanet.utils.FileUtils;
import com.lanvomex.mmplanet.widget.AudioRecorderButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.IMStore;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import backend.BackendServer;

/** Chat jobs: the conversation list, the chat screen and the + menu of the Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppHarness.BackendTest {
    /**
     * Phone numbers handed to savedSession so the app starts logged in as that account; the IM
     * calls in the tests address numeric user ids instead.
     */
    static final String BUYER = "13800000001";
    static final String MERCHANT = "13800000002";
    static final String DEALER = "13800000003";

    @Before
    public void setUp() {
        // Storage and microphone permissions are granted before every test, since the gallery,
        // camera and recorder jobs read and write files and record audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    // ------------------------------------------------------------------ helpers

    /** Runs IM calls as another user (the stand-in holds one login), then logs back in as back (null: nobody). */
    public static void as(String user, String back, Runnable calls) {
        // The login passes a null callback, so nothing here waits for it; calls run straight
        // after, under this user's identity.
        V2TIMManager.getInstance().login(user, "sig", null);
        calls.run();
        // A null back leaves the manager logged out, which makes messages sent inside calls wait
        // for delivery until someone logs in.
        if (back == null) {
            V2TIMManager.getInstance().logout(null);
        } else {
            V2TIMManager.getInstance().login(back, "sig", null);
        }
    }

    /**
     * Sends one C2C text from one id to another, then restores back; for example say("10002",
     * "10001", text, null) sends as 10002 and leaves nobody logged in.
     */
    static void say(String from, String to, String text, String back) {
        as(from, back, () -> V2TIMManager.getInstance().sendC2CTextMessage(text, to, null));
    }

    /** What an IM call of the logged-in user hands back. */
    @SuppressWarnings("unchecked")
    public static <T> T im(Consumer<V2TIMValueCallback<T>> call) {
        // A one-slot array, because the anonymous callback may only capture effectively final
        // locals; it holds the result or a wrapped error.
        Object[] out = new Object[1];
        call.accept(new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                out[0] = t;
            }

            @Override
            public void onError(int code, String desc) {
                // The error is stored as an AssertionError instead of being thrown here, so the
                // wait below ends and the failure reaches the test's own thread with its code and
                // description.
                out[0] = new AssertionError(code + " " + desc);
            }
        });
        // Polls until a callback has fired; a success that delivers null keeps the condition
        // false.
        AppHarness.runUntil(() -> out[0] != null);
        if (out[0] instanceof AssertionError) throw (AssertionError) out[0];
        return (T) out[0];
    }

    static V2TIMConversation conversation(String userId) {
        // Reads the conversation with a user as the currently logged-in IM user, so the same id
        // gives different counts depending on who is logged in.
        return im(cb -> ImManager.getInstance().getConversation(userId, "", cb));
    }

    static int relation(String userId) {
        // Checks one user's friendship with the logged-in user (check type 2) and returns the
        // result type of the single entry; tests poll it until it reaches the value they expect.
        List<V2TIMFriendCheckResult> r = im(cb -> V2TIMManager.getFriendshipManager().checkFriend(Collections.singletonList(userId), 2, cb));
        return r.get(0).getResultType();
    }

    /** The app started with a saved session of the phone, on the Messages tab. */
    static MainActivity messages(BackendServer server, String phone) {
        // The session is saved before the app starts, so MainActivity opens logged in; clicking
        // the Messages tab then creates the child fragment the wait looks for.
        AppHarness.savedSession(server, phone);
        MainActivity main = AppHarness.startApp(server);
        main.findViewById(R.id.main_message_layout).performClick();
        AppHarness.runUntil(() -> page(main, MessageChatFragment.class) != null);
        return main;
    }

    /** The view of a page of the Messages tab. */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        // Searches only the top-level MessageFragment's child fragments and skips any whose view
        // is not yet created, so callers get null until the page is laid out.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) return c.getView();
                }
            }
        }
        return null;
    }

    static String text(Activity a) {
        return AppHarness.screen(a.getWindow().getDecorView());
    }

    /** The activity that from started, with its controller (as AppHarness.next). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent it returns, so each call picks up the next
        // activity started after the previous one.
        Intent[] started = new Intent[1];
        AppHarness.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, with the captured
        // intent as its launch intent.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Opens the conversation whose row shows the text, from the conversation list. */
    static ActivityController<ChatMessageActivity> chat(MainActivity main, String rowText) {
        // Tapping the row text in the list starts the chat activity from MainActivity; open() then
        // builds it from that intent.
        tap(page(main, MessageChatFragment.class), rowText);
        ActivityController<ChatMessageActivity> chat = open(main, ChatMessageActivity.class);
        // Waits until at least one message row is laid out, so tests can read the screen text
        // straight away.
        AppHarness.runUntil(() -> ((RecyclerView) chat.get().findViewById(R.id.recycleView)).getChildCount() > 0);
        return chat;
    }

    static int rows(ChatMessageActivity chat) {
        // Counts adapter items, not laid-out children, so rows scrolled off screen are still
        // counted.
        return ((RecyclerView) chat.findViewById(R.id.recycleView)).getAdapter().getItemCount();
    }

    static ShadowActivity.IntentForResult forResult(Activity a) {
        // Like open(), but waits for an activity started for a result, whose request the test
        // later answers with receiveResult.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        AppHarness.runUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0];
    }

    static File file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        // Creates missing parent folders first, so paths inside the app's cache or camera folders
        // can be written.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Four bytes make the file exist and be non-empty, which is all the send paths below
            // need.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    // ------------------------------------------------------------------ jobs

    /** A message the merchant sent reaches the buyer's conversation list, with its unread count, and opens the chat. */
    @Test
    public void conversationListShowsAnotherUsersMessage() {
        // Sent while nobody is logged in afterwards, so the buyer's app finds it as an unread
        // message once it logs in.
        say("10002", "10001", "店里上新了", null);
        MainActivity main = messages(server, BUYER);
        View list = page(main, MessageChatFragment.class);
        AppHarness.runUntil(() -> find(list, "店里上新了") != null);
        String shown = AppHarness.screen(list);
        // screen() prints each view as #id "text", so this checks the sender's display name and an
        // unread badge of 1 on the same list.
        assertTrue(shown, shown.contains("#tv_name \"优选店主\"") && shown.contains("#tv_unread \"1\""));
        ChatMessageActivity chat = chat(main, "店里上新了").get();
        assertTrue(text(chat).contains("#tv_other_content \"店里上新了\""));
        assertEquals("优选店主", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Opening a chat files a friend request; a new message of this chat shows and is marked read, one of another chat does not show. */
    @Test
    public void openChatAsksFriendshipAndReadsNewMessages() {
        say("10002", "10001", "店里上新了", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "店里上新了").get();
        // Merely opening the chat must file the friend request; the loop waits for the relation
        // check to change.
        AppHarness.runUntil(() -> relation("10002") == 1);
        // The back argument restores the buyer's login after each send, since the open chat
        // activity keeps working as that user.
        say("10003", "10001", "工厂直供", "10001");
        say("10002", "10001", "还在吗", "10001");
        AppHarness.runUntil(() -> text(chat).contains("#tv_other_content \"还在吗\""));
        // The message from 10003 belongs to another conversation, so it must stay off this screen
        // and keep its unread count of 1.
        assertFalse(text(chat).contains("工厂直供"));
        // Counted while the buyer is logged in: the open chat marked the new message read,
        // bringing 10002's count to 0.
        assertEquals(0, conversation("10002").getUnreadCount());
        assertEquals(1, conversation("10003").getUnreadCount());
    }

    /** Text goes out by the send button and by the keyboard's send key and reaches the merchant; blanks send nothing. */
    @Test
    public void sendTextReachesThePeer() {
        say("10002", "10001", "店里上新了", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "店里上新了").get();
        EditText input = chat.findViewById(R.id.et_message);
        View send = chat.findViewById(R.id.btn_send);
        // Whitespace alone still leaves the send button visible, yet its click must add no row;
        // the final count proves it.
        input.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        input.setText("要一件M码");
        send.performClick();
        // A successful send empties the input at once, before the message shows.
        assertEquals("", input.getText().toString());
        input.setText("谢谢");
        // Passing the send action to the EditText triggers its editor-action listener, as the
        // keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHarness.runUntil(() -> text(chat).contains("#tv_me_message \"谢谢\""));
        assertTrue(text(chat).contains("#tv_me_message \"要一件M码\""));
        // Three rows: the one incoming message plus the two real sends; the blank click added
        // none.
        assertEquals(3, rows(chat));
        // Switches the IM login to the merchant, so the following read sees the buyer's
        // conversation from his side, with both texts unread.
        V2TIMManager.getInstance().login("10002", "sig", null);
        V2TIMConversation atMerchant = conversation("10001");
        assertEquals(2, atMerchant.getUnreadCount());
        assertEquals("谢谢", atMerchant.getLastMessage().getTextElem().getText());
    }

    /** In a group muted by its owner every send action stops with a toast. */
    @Test
    public void mutedGroupBlocksSending() {
        // Created directly in the IM store with 10002 as owner; the setup below then runs as that
        // owner.
        String group = IMStore.get().createGroup("10002", "优选粉丝群", "", "");
        as("10002", null, () -> {
            V2TIMGroupInfo open = IMStore.get().getGroupInfo(group);
            // Lets anyone join, then adds 10001 and posts a welcome message before muting, so the
            // buyer has a conversation row to open.
            open.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
            V2TIMManager.getGroupManager().setGroupInfo(open, null);
            IMStore.get().joinGroup(group, "10001", "");
            V2TIMManager.getInstance().sendGroupTextMessage("欢迎进群", group, V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
            V2TIMGroupInfo mute = IMStore.get().getGroupInfo(group);
            // Mute-all is set last, so the welcome message above was posted before the mute.
            mute.setAllMuted(true);
            V2TIMManager.getGroupManager().setGroupInfo(mute, null);
        });
        ChatMessageActivity chat = chat(messages(server, BUYER), "欢迎进群").get();
        // Gives the chat a second to mark the group read; group conversations are looked up with
        // the group_ prefix on the id.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        V2TIMConversation read = im(cb -> V2TIMManager.getConversationManager().getConversation("group_" + group, cb));
        assertEquals(0, read.getUnreadCount());
        ((EditText) chat.findViewById(R.id.et_message)).setText("能便宜点吗");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending text in the muted group must only toast, and the more button must leave its
        // panel hidden.
        toast("该群全体禁言~");
        chat.findViewById(R.id.fl_action_more).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.ll_more_actions).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Still only the welcome row, so no blocked action added a message.
        assertEquals(1, rows(chat));
    }

    /** The emoji panel inserts emoji tokens at the cursor; its delete key removes a whole token; the token is sent as text. */
    @Test
    public void emojiPanelInsertsAndDeletes() {
        say("10002", "10001", "店里上新了", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "店里上新了").get();
        EditText input = chat.findViewById(R.id.et_message);
        chat.findViewById(R.id.fl_action_emoji).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_emoji).getVisibility());
        View panel = chat.findViewById(R.id.view_emoji);
        // The emoji grid fills asynchronously, and the test needs at least two cells to tap the
        // first and the second.
        AppHarness.runUntil(() -> panel.findViewById(R.id.recycleView) != null
                && ((RecyclerView) panel.findViewById(R.id.recycleView)).getChildCount() > 1);
        RecyclerView grid = panel.findViewById(R.id.recycleView);
        // The first cell inserts its token at the cursor, then plain text is appended after it.
        grid.getChildAt(0).performClick();
        input.append("好");
        assertEquals("[微笑]好", input.getText().toString());
        // Worked case: "[微笑]好" loses the single character to give "[微笑]", and the next press
        // removes the whole bracketed token at once, leaving "".
        panel.findViewById(R.id.fl_delete).performClick();
        assertEquals("[微笑]", input.getText().toString());
        panel.findViewById(R.id.fl_delete).performClick();
        assertEquals("", input.getText().toString());
        grid.getChildAt(1).performClick();
        chat.findViewById(R.id.btn_send).performClick();
        // The token is sent and shown as literal text, not as an image.
        AppHarness.runUntil(() -> text(chat).contains("#tv_me_message \"[大笑]\""));
    }

    /** Hold to record: too short a take is dropped with a toast; a 3 s take is sent as voice and plays on tap. */
    @Test
    public void recordSendAndPlayVoice() throws Exception {
        say("10002", "10001", "店里上新了", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "店里上新了").get();
        chat.findViewById(R.id.fl_action_voice).performClick();
        AudioRecorderButton recorder = chat.findViewById(R.id.btn_recorder_voice);
        assertEquals(View.VISIBLE, recorder.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.et_message).getVisibility());
        // Press and release at time 0 make a take too short to keep, which is dropped with a toast
        // and adds no row.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("松开 结束", recorder.getText().toString());
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        toast("录音时间太短~");
        assertEquals(1, rows(chat));

        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Reads the recorder's private target path through reflection, so the test can write the
        // file there itself while the take is in progress.
        Field path = AudioRecorderButton.class.getDeclaredField("mFilePath");
        path.setAccessible(true);
        File take = new File((String) path.get(recorder));
        file(take.getParentFile(), take.getName()); // what the device's recorder writes
        // Advances the main looper three seconds while the button is held, so the take's length
        // becomes 3 and the row shows 3'.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHarness.runUntil(() -> text(chat).contains("#tv_me_audio_length \"3'\""));

        // The player shadow needs media info registered for a data source before it can play it;
        // this gives the take a 3000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        chat.findViewById(R.id.ll_me_voice).performClick();
        AppHarness.runUntil(MediaManager::isPlaying);
        V2TIMManager.getInstance().login("10002", "sig", null);
        // Read as the merchant, the last message of the conversation is the voice message, with a
        // duration of 3.
        assertEquals(3, conversation("10001").getLastMessage().getSoundElem().getDuration());
    }

    /** A picture from the gallery and one from the camera are sent; a buyer without a shop has no goods action. */
    @Test
    public void sendPictures() throws Exception {
        say("10002", "10001", "店里上新了", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "店里上新了").get();
        // The goods action is hidden for this buyer before the more panel is even opened.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_action_goods).getVisibility());
        chat.findViewById(R.id.fl_action_more).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_more_actions).getVisibility());
        chat.findViewById(R.id.ll_action_photo).performClick();
        ShadowActivity.IntentForResult pick = forResult(chat);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = file(chat.getCacheDir(), "shirt.png");
        // Answers the gallery request with a file Uri, as a picker would; one image row is added
        // to the one incoming message.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHarness.runUntil(() -> rows(chat) == 2);

        chat.findViewById(R.id.fl_action_more).performClick();
        chat.findViewById(R.id.ll_action_camera).performClick();
        ShadowActivity.IntentForResult camera = forResult(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the Uri the app passed in EXTRA_OUTPUT, so the test creates a file
        // with that name in the camera folder under the app's file root.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = file(new File(FileUtils.getFileRootPath(chat), "camera"), out.getLastPathSegment());
        // The result carries no data intent, since a capture with EXTRA_OUTPUT leaves the photo at
        // that path, and the app must read it from there.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHarness.runUntil(() -> rows(chat) == 3);
        V2TIMManager.getInstance().login("10002", "sig", null);
        V2TIMMessage last = conversation("10001").getLastMessage();
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, last.getElemType());
        // The sent image's path must match the file written for the camera, which ties the message
        // to the captured photo.
        assertEquals(shot.getAbsolutePath(), last.getImageElem().getPath());
    }

    /** A dealer picks one of its private goods; the card is sent, the goods bound to the buyer; its own card opens the goods not as from chat. */
    @Test
    public void dealerSendsPrivateGoodsLink() {
        say("10001", "10003", "有定制款吗", null);
        ChatMessageActivity chat = chat(messages(server, DEALER), "有定制款吗").get();
        chat.findViewById(R.id.fl_action_more).performClick();
        chat.findViewById(R.id.ll_action_goods).performClick();
        ShadowActivity.IntentForResult request = forResult(chat);
        // Builds the goods picker from the request intent, so it runs with the same extras the
        // chat passed it.
        ChatGoodsActivity goods = Robolectric.buildActivity(ChatGoodsActivity.class, request.intent).setup().get();
        View list = goods.findViewById(R.id.recycleView);
        AppHarness.runUntil(() -> find(list, "私人定制卫衣") != null);
        // Only the dealer's private goods are listed; the other goods title must not appear.
        assertNull(find(list, "定制印花T恤"));
        View row = find(list, "私人定制卫衣");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.tv_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        // Hands the picker's result intent back to the chat, as the framework would after the
        // picker finishes.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        AppHarness.runUntil(() -> text(chat).contains("#tv_name \"私人定制卫衣\""));
        AppHarness.runUntil(() -> {
            // The goods record is read inside a block synchronized on the db; the wait ends once
            // its text contains the quoted id "10001", meaning the goods is bound to that user.
            synchronized (server.db()) {
                return server.db().goods.get("40005").toString().contains("\"10001\"");
            }
        });
        // Tapping the dealer's own card must open the goods by the intent_id_2 extra with
        // intent_bean false, the opposite of a received card.
        chat.findViewById(R.id.view_chat_me).findViewById(R.id.ll_goods_detail).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("40005", detail.getStringExtra("intent_id_2"));
        assertFalse(detail.getBooleanExtra("intent_bean", true));
    }

    /** The merchant's goods card opens the goods as from chat (no shop row: the card carries no shop name); the avatar opens the profile. */
    @Test
    public void goodsCardAndAvatarOpenTheirPages() {
        // A custom goods-link payload sent as UTF-8 JSON bytes; its list row shows the 商品链接 label,
        // which the test taps.
        String card = new Gson().toJson(new GoodsMessage("customMessageGoodsLink", "", "纯棉圆领T恤", 59.0, "", "40001", "20001", "SELL"));
        as("10002", null, () -> V2TIMManager.getInstance().sendC2CCustomMessage(card.getBytes(StandardCharsets.UTF_8), "10001", null));
        ChatMessageActivity chat = chat(messages(server, BUYER), "[商品链接]").get();
        View other = chat.findViewById(R.id.view_chat_other);
        AppHarness.runUntil(() -> find(other, "纯棉圆领T恤") != null);
        // The card's shop name is empty, so its shop row stays hidden.
        assertEquals(View.GONE, other.findViewById(R.id.ll_shop).getVisibility());
        other.findViewById(R.id.ll_goods_detail).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A received card opens the goods by intent_id with intent_bean true, in contrast to the
        // dealer's own card above.
        assertEquals("20001", detail.getStringExtra("intent_id"));
        assertTrue(detail.getBooleanExtra("intent_bean", false));
        chat.findViewById(R.id.iv_other_avatar).performClick();
        // open() asserts that the avatar tap started the profile settings activity, then builds it
        // so its text can be checked.
        ChatProfileSettingActivity profile = open(chat, ChatProfileSettingActivity.class).get();
        AppHarness.runUntil(() -> find(profile, "优选店主") != null);
    }

    /** The chat opens on the newest 200 messages; pulling down loads the older ones. */
    @Test
    public void pullLoadsOlderMessages() {
        as("10002", null, () -> {
            // Sends 205 texts numbered 0 to 204 from 10002, so the newest one is the list row to
            // tap.
            for (int i = 0; i < 205; i++) V2TIMManager.getInstance().sendC2CTextMessage("第" + i + "条", "10001", null);
        });
        ChatMessageActivity chat = chat(messages(server, BUYER), "第204条").get();
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recycleView)).getAdapter();
        // The first page holds 200 messages: 5 through 204, so row 0 reads 第5条.
        assertEquals(200, adapter.getItemCount());
        assertEquals("第5条", adapter.getData().get(0).getMessage().getTextElem().getText());
        ((SmartRefreshLayout) chat.findViewById(R.id.refresh_layout)).autoRefresh();
        // Pulling down adds the 5 older ones in front: 205 items, with 第0条 first.
        AppHarness.runUntil(() -> adapter.getItemCount() == 205);
        assertEquals("第0条", adapter.getData().get(0).getMessage().getTextElem().getText());
    }

    /** The buyer's messages show unread until the merchant opens the chat from his list, which clears his count; then read. */
    @Test
    public void openingTheChatMarksItRead() {
        for (String text : new String[]{"在吗", "有M码吗", "今天发货吗"}) {
            // Each send ends logged out, so all three wait for delivery until a user logs in.
            say("10001", "10002", text, null);
        }
        ShadowLooper.idleMainLooper(); // delivered now, while nobody is logged in
        MainActivity merchant = messages(server, MERCHANT);
        // The merchant's row must show all three as unread before the chat is opened.
        AppHarness.runUntil(() -> AppHarness.screen(page(merchant, MessageChatFragment.class)).contains("#tv_unread \"3\""));
        chat(merchant, "今天发货吗");
        // Read as the merchant, whose app session is logged in, after opening the chat from his
        // list.
        assertEquals(0, conversation("10001").getUnreadCount());
        // A second app started with the buyer's session now shows his own messages with the read
        // status and no unread label.
        ChatMessageActivity chat = chat(messages(server, BUYER), "今天发货吗").get();
        String shown = text(chat);
        assertFalse(shown, shown.contains("未读"));
        assertTrue(shown, shown.contains("#tv_status \"已读\""));
    }

    /** Unsent text is kept as a draft when the chat closes by its back button, listed as such, and put back on reopening. */
    @Test
    public void unsentTextIsKeptAsDraft() {
        say("10002", "10001", "店里上新了", null);
        MainActivity main = messages(server, BUYER);
        ActivityController<ChatMessageActivity> chat = chat(main, "店里上新了");
        ((EditText) chat.get().findViewById(R.id.et_message)).setText("明天来取");
        // The back button must finish the activity, and the draft is expected to be saved while it
        // is torn down.
        chat.get().findViewById(R.id.core_fl_back).performClick();
        assertTrue(chat.get().isFinishing());
        // A Robolectric controller does not advance the lifecycle on finish, so pause, stop and
        // destroy are driven here.
        chat.pause().stop().destroy();
        View list = page(main, MessageChatFragment.class);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoRefresh();
        AppHarness.runUntil(() -> find(list, "[草稿] 明天来取") != null);
        // Reopening from the draft row puts the text back into the input.
        ChatMessageActivity again = chat(main, "[草稿] 明天来取").get();
        assertEquals("明天来取", ((EditText) again.findViewById(R.id.et_message)).getText().toString());
        // After reopening, the stored draft is cleared from the conversation.
        AppHarness.runUntil(() -> conversation("10002").getDraftText() == null);
    }

    /** The + menu offers building a group to a merchant (and opens it), not to a buyer. */
    @Test
    public void plusMenuOffersGroupBuildingToMerchants() {
        MainActivity main = messages(server, MERCHANT);
        main.findViewById(R.id.iv_add).performClick();
        // The + button shows a PopupWindow, fetched as the latest one the application shadow
        // recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.view_build).getVisibility());
        // Tapping the build item must dismiss the popup and start the group building activity.
        menu.getContentView().findViewById(R.id.tv_build).performClick();
        assertFalse(menu.isShowing());
        assertEquals(GroupBuildActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second app start with the buyer's saved session; its popup must hide the build entry.
        MainActivity buyer = messages(server, BUYER);
        buyer.findViewById(R.id.iv_add).performClick();
        PopupWindow buyerMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, buyerMenu.getContentView().findViewById(R.id.view_build).getVisibility());
    }
}
