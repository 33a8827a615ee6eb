/*
 * Drives the buyer's friend screens against the test backend and the in-process IM store: the
 * friends list, a friend's profile settings, a stranger's profile, searching one chat's history
 * and the Messages search. Most tests start from befriended(), which has account 10002 send two
 * texts and a friend request, then opens the buyer's Messages on the friends page.
 * profileFromFriends() builds on that and opens the friend's profile only once it is usable.
 * Results are read back through IM manager calls such as relation, conversation, receive option
 * and history, not only from views. Each wait goes through runUntil because IM and HTTP answers
 * arrive asynchronously.
 */
package com.lanvomex.mmplanet.chat;

import static com.lanvomex.mmplanet.chat.ChatJobsTest.BUYER;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.as;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.chat;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.conversation;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.im;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.messages;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.open;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.page;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.relation;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.say;
import static com.lanvomex.mmplanet.AppHarness.find;
import static com.lanvomex.mmplanet.AppHarness.tap;
import static com.lanvomex.mmplanet.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.message.MessageFriendFragment;
import com.tencent.imsdk.v2.IMStore;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;


/** Friend jobs: search, friends and the user profile page. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest extends AppHarness.BackendTest {

    /**
     * Grants read and write storage on the test application before each test, so any storage
     * permission check the screens make passes without a prompt.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The merchant greets the buyer and asks to be friends, as the merchant's chat screen does; the buyer's app then starts on the friends page of Messages. */
    private MainActivity befriended() {
        // The block runs as user 10002. The two texts become the history that both search tests
        // look for. The friend request is what the buyer's side takes up without any tap.
        as("10002", null, () -> {
            V2TIMManager.getInstance().sendC2CTextMessage("店里上新了", "10001", null);
            V2TIMManager.getInstance().sendC2CTextMessage("新款T恤到了", "10001", null);
            V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("10001"), null);
        });
        // The buyer's app starts only after the merchant side is done, so Messages loads with the
        // conversation and the request already in the store.
        MainActivity main = messages(server, BUYER);
        // Switches Messages to its friends page by the tab label. Later page(main,
        // MessageFriendFragment.class) lookups rely on this page being shown.
        tap(main.getWindow().getDecorView(), "用户列表");
        // Blocks until relation("10002") reads 3, so callers never act while the friend request is
        // still being handled. friendsListAcceptsOpensAndDeletes later expects the value to fall
        // to 0.
        AppHarness.runUntil(() -> relation("10002") == 3);
        return main;
    }

    /**
     * friendProfileTappedBeforeFriendCheckAnswers shows that tv_chat turns enabled only once the
     * friend check has answered. Waiting for that here, as well as for the name, keeps callers off
     * the 请先加好友 path.
     */
    private static ChatProfileSettingActivity profileFromFriends(MainActivity main) {
        tap(page(main, MessageFriendFragment.class), "优选店主");
        ChatProfileSettingActivity profile = open(main, ChatProfileSettingActivity.class).get();
        AppHarness.runUntil(() -> find(profile, "优选店主") != null && profile.findViewById(R.id.tv_chat).isEnabled());
        return profile;
    }

    /**
     * im() turns the callback into a return value. The method reads the option of the first entry,
     * assuming one entry comes back for the one id asked.
     */
    private static int receiveOpt() {
        List<V2TIMReceiveMessageOptInfo> r = im(cb -> V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(Collections.singletonList("10002"), cb));
        return r.get(0).getC2CReceiveMessageOpt();
    }

    /** A friend request is accepted by itself; the friend is listed, opens the profile, and swiping 删除 ends the friendship both ways. */
    @Test
    public void friendsListAcceptsOpensAndDeletes() {
        MainActivity main = befriended();
        android.view.View friends = page(main, MessageFriendFragment.class);
        // The list fills asynchronously, so the row is awaited before it is tapped.
        AppHarness.runUntil(() -> find(friends, "优选店主") != null);
        tap(friends, "优选店主");
        // The tap only queues the profile intent. The test checks its target class and intent_id
        // extra without building the activity.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatProfileSettingActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("intent_id"));
        // After the 删除 swipe action, the row must leave the list and relation("10002") must read
        // 0.
        tap(friends, "删除");
        AppHarness.runUntil(() -> find(friends, "优选店主") == null);
        assertEquals(0, relation("10002"));
    }

    /** A friend's profile: remark, pin, do-not-disturb, block, clear history (back then returns to the running Main on its tab), start a chat. */
    @Test
    public void friendProfileSettings() {
        MainActivity main = befriended();
        ChatProfileSettingActivity profile = profileFromFriends(main);
        // The remark editor is started for a result. The test builds it from the captured intent,
        // submits the input, and hands the result back to the profile by hand.
        profile.findViewById(R.id.rl_remark).performClick();
        ShadowActivity.IntentForResult remark = shadowOf(profile).getNextStartedActivityForResult();
        UpdateRemarkActivity edit = Robolectric.buildActivity(UpdateRemarkActivity.class, remark.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_input)).setText("王老板 ");
        edit.findViewById(R.id.tv_confirm).performClick();
        shadowOf(profile).receiveResult(remark.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        toast("设置成功");
        assertEquals("王老板", ((TextView) profile.findViewById(R.id.tv_remark)).getText().toString());
        // The trailing space typed in is trimmed. Both the profile label and the IM conversation's
        // show name read 王老板 without it.
        assertEquals("王老板", conversation("10002").getShowName());

        // Each toggle is checked on the IM side. Pinning shows on the conversation. Do-not-disturb
        // and block change the C2C receive option, first to 2 and then to 1.
        profile.findViewById(R.id.tb_top).performClick();
        toast("已置顶");
        assertTrue(conversation("10002").isPinned());
        profile.findViewById(R.id.tb_disturb).performClick();
        AppHarness.runUntil(() -> receiveOpt() == 2);
        profile.findViewById(R.id.tb_block).performClick();
        AppHarness.runUntil(() -> receiveOpt() == 1);
        // Turning on block does not uncheck the do-not-disturb toggle.
        assertTrue(((ToggleButton) profile.findViewById(R.id.tb_disturb)).isChecked());

        // Clearing asks for confirmation first. After confirming, a history query for up to 20
        // messages must come back empty.
        profile.findViewById(R.id.tv_clear_history).performClick();
        AppHarness.dialog().findViewById(R.id.btn_confirm).performClick();
        toast("已清空");
        List<V2TIMMessage> history = im(cb -> V2TIMManager.getMessageManager().getC2CHistoryMessageList("10002", 20, null, cb));
        assertTrue(history.isEmpty());
        // Earlier starts are dropped so that next() sees only what the back tap starts. Back must
        // yield the same running MainActivity with its Messages tab selected.
        shadowOf(profile).clearNextStartedActivities();
        profile.findViewById(R.id.core_fl_back).performClick();
        assertSame(main, AppHarness.next(profile, main));
        assertTrue(main.findViewById(R.id.main_message_layout).isSelected());

        // Cleared again so that open() picks up the chat started by tv_chat. The chat title shows
        // the new remark, and the profile finishes after starting it.
        shadowOf(profile).clearNextStartedActivities();
        profile.findViewById(R.id.tv_chat).performClick();
        ChatMessageActivity chat = open(profile, ChatMessageActivity.class).get();
        assertEquals("王老板", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(profile.isFinishing());
    }

    /** The title of a stranger's chat opens the profile; the chat has asked for friendship, so remark and history search wait for it. */
    @Test
    public void strangerProfileWaitsForFriendship() {
        // 10003 only sends a message to the buyer, so the chat opened through it is with someone
        // who is not a friend.
        say("10003", "10001", "工厂直供", null);
        ChatMessageActivity chat = chat(messages(server, BUYER), "工厂直供").get();
        chat.findViewById(R.id.tv_title).performClick();
        ChatProfileSettingActivity profile = open(chat, ChatProfileSettingActivity.class).get();
        // The profile shows 等待对方添加好友. Until the friendship exists, a remark tap only gives the
        // toast and tv_chat leaves the profile open.
        AppHarness.runUntil(() -> find(profile, "等待对方添加好友") != null);
        profile.findViewById(R.id.rl_remark).performClick();
        toast("请先加好友");
        profile.findViewById(R.id.tv_chat).performClick();
        assertFalse(profile.isFinishing());
    }

    /** A friend's 备注 and 查找聊天记录 tapped before the friend check has answered ask to add the friend and open nothing; once it answers, 备注 opens the editor. */
    @Test
    public void friendProfileTappedBeforeFriendCheckAnswers() {
        MainActivity main = befriended();
        tap(page(main, MessageFriendFragment.class), "优选店主");
        // Only create() runs and the looper is not idled, so the IM answers stay queued while the
        // taps below happen.
        ChatProfileSettingActivity profile = Robolectric.buildActivity(ChatProfileSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).create().get(); // the IM answers are still queued
        profile.findViewById(R.id.rl_remark).performClick();
        profile.findViewById(R.id.tv_search_history).performClick();
        toast("请先加好友");
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Once the queued answers are let through, tv_chat is enabled and the same remark tap
        // opens the editor.
        AppHarness.runUntil(() -> profile.findViewById(R.id.tv_chat).isEnabled());
        profile.findViewById(R.id.rl_remark).performClick();
        open(profile, UpdateRemarkActivity.class);
    }

    /** Searching one chat's history from the profile lists the hits; a hit opens the chat on that message, highlighted. */
    @Test
    public void searchOneChatsHistory() {
        ChatProfileSettingActivity profile = profileFromFriends(befriended());
        profile.findViewById(R.id.tv_search_history).performClick();
        ChatHistorySearchActivity search = open(profile, ChatHistorySearchActivity.class).get();
        EditText box = search.findViewById(R.id.et_search);
        // A term with no hit shows the empty view, whose text contains the term searched for.
        box.setText("袜子");
        AppHarness.runUntil(() -> search.findViewById(R.id.empty_view_text) != null
                && ((TextView) search.findViewById(R.id.empty_view_text)).getText().toString().contains("袜子"));
        box.setText("T恤");
        // 店里上新了 must also be gone, which proves the list holds the new term's results rather than
        // the old ones.
        AppHarness.runUntil(() -> find(search, "新款T恤到了") != null && find(search, "店里上新了") == null);
        tap(search.findViewById(R.id.recycleView), "新款T恤到了");
        ChatMessageActivity chat = open(search, ChatMessageActivity.class).get();
        AppHarness.runUntil(() -> find(chat, "新款T恤到了") != null);
        TextView hit = find(chat, "新款T恤到了");
        // The highlight is checked as at least one ClickableSpan over the hit's text in the chat.
        assertTrue(((Spanned) hit.getText()).getSpans(0, hit.length(), ClickableSpan.class).length > 0);
    }

    /** The Messages search finds friends, groups and chat history; a history hit opens the chat on it. */
    @Test
    public void searchContactsGroupsAndHistory() {
        // The group is owned by 10002 and opened to anyone while acting as 10002. That lets the
        // buyer 10001 join it before the app starts.
        String group = IMStore.get().createGroup("10002", "优选粉丝群", "", "");
        as("10002", null, () -> {
            V2TIMGroupInfo open = IMStore.get().getGroupInfo(group);
            open.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
            V2TIMManager.getGroupManager().setGroupInfo(open, null);
        });
        IMStore.get().joinGroup(group, "10001", "");
        MainActivity main = befriended();
        main.findViewById(R.id.message_search_tv).performClick();
        ChatSearchActivity search = open(main, ChatSearchActivity.class).get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("优选");
        // The term 优选 must match both the friend's name and the group row, whose text reads
        // 优选粉丝群的群.
        AppHarness.runUntil(() -> find(search, "优选店主") != null && find(search, "优选粉丝群的群") != null);
        box.setText("上新");
        tap(search.findViewById(R.id.recycleView), "店里上新了");
        ChatMessageActivity chat = open(search, ChatMessageActivity.class).get();
        AppHarness.runUntil(() -> find(chat, "店里上新了") != null);
        // intent_bean is JSON. The regex pulls out the SearchContent value, so
        // ..."SearchContent":"上新"... yields 上新, proving the term travelled with the hit.
        assertEquals("上新", chat.getIntent().getStringExtra("intent_bean").replaceAll(".*\"SearchContent\":\"([^\"]*)\".*", "$1"));
    }
}
