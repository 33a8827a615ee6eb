/*
 * Robolectric tests of group chat screens, working against both the HTTP backend `server` and the
 * in-memory IM state in `IMStore`. Groups are set up in one of two ways: through the backend's
 * create endpoint (`createGroup`), when the backend's own group record matters, or directly in
 * `IMStore` (`groupOfTwo` and similar calls). Navigation helpers log in with a saved session, open
 * the message tab and its pages, and reach a group's info screen through its chat. A child
 * screen's result is sent back to its caller with `returnResult`, and `as`/`im` from the chat
 * tests act as another user or run IM calls that use callbacks.
 */
package com.lanvomex.mmplanet.group;

import static com.lanvomex.mmplanet.AppHarness.next;
import static com.lanvomex.mmplanet.AppHarness.runUntil;
import static com.lanvomex.mmplanet.AppHarness.screen;
import static com.lanvomex.mmplanet.AppHarness.toast;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.as;
import static com.lanvomex.mmplanet.chat.ChatJobsTest.im;
import static org.junit.Assert.assertArrayEquals;
import static com.lanvomex.mmplanet.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.chat.ChatProfileSettingActivity;
import com.lanvomex.mmplanet.chat.UpdateRemarkActivity;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.setting.SettingActivity;
import com.tencent.imsdk.v2.IMStore;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppHarness.BackendTest {

    /**
     * Storage permissions are granted for every test so that avatar picking and cropping do not
     * stop at a permission request.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A saved session skips the login screens; the app then starts on the main screen as that
     * user.
     */
    private MainActivity login(String phone) {
        AppHarness.savedSession(server, phone);
        return AppHarness.startApp(server);
    }

    /**
     * `performClick` returns true only when a click listener handled the tap, so the assertion
     * catches both a missing view and a view that ignores taps; the failure message dumps the
     * screen.
     */
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(screen(a.getWindow().getDecorView()), v != null && v.performClick());
        AppHarness.runUntil(() -> true);
    }

    // what a shop owner's "create group" leaves: the group in the backend and the IM store
    private String createGroup(String ownerId, String name) {
        // The request posts the group name and notice as JSON with the owner's token, and reads
        // the new group id from the response's `data` field.
        try {
            Request request = new Request.Builder().url(server.baseUrl() + "/app/im/create/group")
                    .header("Authorization", server.tokenOf(ownerId))
                    .post(RequestBody.create(MediaType.parse("application/json"),
                            "{\"data\":{\"name\":\"" + name + "\",\"notification\":\"n\"}}")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").getAsString();
            }
        } catch (IOException e) {
            // An I/O failure becomes an `AssertionError`, so tests fail without having to declare
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static View row(Activity a, int recyclerId, int position) {
        RecyclerView list = a.findViewById(recyclerId);
        // `findViewByPosition` stays null until that position is laid out; nothing scrolls here,
        // so the row must already be within view.
        runUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }


    // Main ▸ Msg ▸ "+" ▸ 发起群聊, as the shop owner
    private GroupBuildActivity buildScreen() {
        // Only the shop owner's account gets the "发起群聊" entry that is used here.
        MainActivity main = login("13800000002");
        click(main, R.id.main_message_layout);
        runUntil(() -> main.findViewById(R.id.iv_add) != null);
        click(main, R.id.iv_add);
        // The "+" button opens a `PopupWindow`, not an activity, so it is fetched from the shadow
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_build).performClick();
        return next(main, GroupBuildActivity.class);
    }

    @Test
    public void shopOwnerCreatesGroupFromMessagePopup() {
        GroupBuildActivity build = buildScreen();
        ((EditText) build.findViewById(R.id.et_name)).setText("粉丝群");
        ((EditText) build.findViewById(R.id.et_desc)).setText("欢迎");
        click(build, R.id.tv_confirm);
        toast("创建成功");
        assertTrue(build.isFinishing());
        synchronized (server.db()) {
            // Exactly one group must exist, tied to the owner's shop 20001, and the typed
            // description must be stored as its notice.
            assertEquals(1, server.db().groups.size());
            JsonObject g = server.db().groups.values().iterator().next();
            assertEquals("20001", g.get("businessId").getAsString());
            assertEquals("欢迎", g.get("notification").getAsString());
        }
    }

    @Test
    public void buyerJoinsShopGroupFromGoodsDetail() {
        // The group is created through the backend for owner 10002; the buyer then reaches it from
        // a goods of that owner's shop.
        createGroup("10002", "粉丝群");
        MainActivity main = login("13800000001");
        RecyclerView goods = main.findViewById(R.id.rl_list);
        runUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        row(main, R.id.rl_list, 0).performClick();
        Activity detail = next(main, GoodsDetailActivity.class);
        // The shop name is awaited because the apply-to-group button only helps once the detail
        // has loaded its shop.
        runUntil(() -> "小明优选".contentEquals(((TextView) detail.findViewById(R.id.tv_shop_name)).getText()));
        click(detail, R.id.tv_apply_group);
        GroupListActivity list = next(detail, GroupListActivity.class);
        View row = row(list, R.id.recycleView, 0);
        // A non-member sees "加入"; tapping the row applies and opens the group's chat, and the
        // success toast follows.
        assertEquals("加入", ((TextView) row.findViewById(R.id.tv_agree)).getText().toString());
        row.performClick();
        ChatMessageActivity chat = next(list, ChatMessageActivity.class);
        toast("申请成功");
        assertEquals("粉丝群", text(chat, R.id.tv_title));
    }

    // Main ▸ Msg ▸ 用户列表: the tapped row's screen
    private <T extends Activity> T friendsPage(MainActivity main, int rowId, Class<T> type) {
        click(main, R.id.main_message_layout);
        // The pager exists only after the message tab is shown; page 2 is the one that holds the
        // group list and group notice rows.
        runUntil(() -> main.findViewById(R.id.psts_pagers) != null);
        ((ViewPager) main.findViewById(R.id.psts_pagers)).setCurrentItem(2);
        runUntil(() -> main.findViewById(rowId) != null);
        click(main, rowId);
        return next(main, type);
    }

    // group list ▸ group chat ▸ title's right button
    private GroupInfoActivity groupInfo(String phone) {
        GroupListActivity list = friendsPage(login(phone), R.id.ll_group_list, GroupListActivity.class);
        row(list, R.id.recycleView, 0).performClick();
        ChatMessageActivity chat = next(list, ChatMessageActivity.class);
        click(chat, R.id.fl_right);
        GroupInfoActivity info = next(chat, GroupInfoActivity.class);
        // The group name fills in only when the group details arrive, so a non-empty name marks
        // the screen as loaded.
        runUntil(() -> groupName(info).length() > 0);
        return info;
    }

    private String groupOfTwo() {
        // The trailing `true` is the form these tests use when a member should already be in the
        // group; the three-argument calls below instead leave applications for the owner to
        // decide.
        String id = IMStore.get().createGroup("10002", "粉丝群", "", "公告");
        IMStore.get().joinGroup(id, "10001", "", true);
        return id;
    }

    // the member grid's rows have a tv_name too
    private static String groupName(Activity info) {
        // The lookup stays inside the name row because the member grid's rows also contain
        // `tv_name`.
        return ((TextView) info.findViewById(R.id.rl_name).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void memberOpensJoinedGroupFromGroupList() {
        groupOfTwo();
        GroupListActivity list = friendsPage(login("13800000001"), R.id.ll_group_list, GroupListActivity.class);
        View row = row(list, R.id.recycleView, 0);
        // A member sees "进入" instead of "加入", and the group notice fills the remark line.
        assertEquals("进入", ((TextView) row.findViewById(R.id.tv_agree)).getText().toString());
        assertEquals("公告", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
        row.performClick();
        ChatMessageActivity chat = next(list, ChatMessageActivity.class);
        assertEquals("粉丝群", text(chat, R.id.tv_title));
    }

    @Test
    public void ownerSeesGroupInfoAndAllMembers() {
        groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000002");
        assertEquals("公告", text(info, R.id.tv_notice));
        // The quit button is hidden for the owner.
        assertEquals(View.GONE, info.findViewById(R.id.tv_quit).getVisibility());
        RecyclerView grid = info.findViewById(R.id.recycleView);
        runUntil(() -> grid.getAdapter().getItemCount() == 4); // two members, remove and add tiles
        click(info, R.id.tv_look_all);
        GroupMemberActivity members = next(info, GroupMemberActivity.class);
        runUntil(() -> "群成员(2)".equals(text(members, R.id.tv_title)));
    }

    // group avatar: with the OSS settings pointed at the stand-in the cropped photo uploads; an empty name is refused
    // and the screen stays; then the group is created with the uploaded faceUrl
    @Test
    public void groupAvatarUploadsAndEmptyNameIsRefused() throws IOException {
        GroupBuildActivity build = buildScreen();
        synchronized (server.db()) {
            // Pointing the OSS endpoint and config at `server` makes uploads land in its
            // `ossObjects`.
            AppProxyFactory.getInstance().getPrefManager().saveValue("oss_endpoint", server.baseUrl());
            AppProxyFactory.getInstance().getPrefManager().setObject("oss_config", server.db().ossConfig);
        }
        click(build, R.id.fl_avatar);
        // Tapping the avatar starts a picker for a result; answering it with a file URI makes the
        // screen start a crop request next.
        Intent pick = shadowOf(build).getNextStartedActivityForResult().intent;
        File image = new File(build.getCacheDir(), "pick.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(build).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(build).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // what the cropper writes
        // The cropped file gets bytes that differ from the picked ones, so reading 4,5,6 back
        // proves that the crop output, not the original, was uploaded.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(build).receiveResult(crop, Activity.RESULT_OK, null);
        // `mAvatarUrl` is private and only set after the upload finishes, so it is polled by
        // reflection.
        runUntil(() -> ReflectionHelpers.getField(build, "mAvatarUrl") != null);
        String url = ReflectionHelpers.getField(build, "mAvatarUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6}, in.readAllBytes());
        }
        click(build, R.id.tv_confirm);
        toast("请输入群名称");
        // An empty name is refused before any group is created, and the screen stays open; the
        // single stored object is the avatar.
        assertFalse(build.isFinishing());
        synchronized (server.db()) {
            assertTrue(server.db().groups.isEmpty());
            assertEquals(1, server.db().ossObjects.size());
        }
        ((EditText) build.findViewById(R.id.et_name)).setText("粉丝群");
        click(build, R.id.tv_confirm);
        toast("创建成功");
        String id;
        synchronized (server.db()) {
            JsonObject g = server.db().groups.values().iterator().next();
            // The uploaded URL reaches both the backend record and the IM group's face URL.
            assertEquals(url, g.get("faceUrl").getAsString());
            id = g.get("groupId").getAsString();
        }
        assertEquals(url, IMStore.get().getGroupInfo(id).getFaceUrl());
    }

    // the finished child's result handed back to the screen that started it
    private static void returnResult(Activity from, Activity child) {
        // The child must have finished; `receiveResult` is matched by the child's launch intent,
        // which is the intent the caller started it with.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Only currently attached rows are searched, with no scrolling, and the last row with that
     * name wins.
     */
    private static View rowNamed(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        View[] found = new View[1];
        runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void ownerApprovesOneApplicationAndRefusesAnother() {
        // Two applications are left pending; approving one and refusing the other should leave
        // only the approved user in the group.
        String id = IMStore.get().createGroup("10002", "粉丝群", "", "公告");
        IMStore.get().joinGroup(id, "10001", "");
        IMStore.get().joinGroup(id, "10003", "");
        GroupApplyListActivity apply = friendsPage(login("13800000002"), R.id.ll_group_notice, GroupApplyListActivity.class);
        rowNamed(apply, "小明").findViewById(R.id.tv_agree).performClick();
        runUntil(() -> "已同意".equals(((TextView) rowNamed(apply, "小明").findViewById(R.id.tv_agreed)).getText().toString()));
        rowNamed(apply, "星辰工厂").findViewById(R.id.tv_refuse).performClick();
        runUntil(() -> "已拒绝".equals(((TextView) rowNamed(apply, "星辰工厂").findViewById(R.id.tv_agreed)).getText().toString()));
        assertEquals(Collections.singletonList(id), IMStore.get().getJoinedGroupIDs("10001"));
        assertTrue(IMStore.get().getJoinedGroupIDs("10003").isEmpty());
    }

    @Test
    public void ownerInvitesFriendIntoGroup() {
        String id = IMStore.get().createGroup("10002", "粉丝群", "", "公告");
        GroupInfoActivity info = groupInfo("13800000002");
        // The friend is added after the info screen opened, and the callback is null because the
        // result is not awaited.
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("10001"), null); // the owner's friend
        RecyclerView grid = info.findViewById(R.id.recycleView);
        // The owner alone gives three grid items: the owner, then the remove tile, then the add
        // tile, which is why position 2 is the add tile here.
        runUntil(() -> grid.getAdapter().getItemCount() == 3);
        row(info, R.id.recycleView, 2).performClick(); // the add tile
        GroupManageActivity manage = next(info, GroupManageActivity.class);
        ((CheckBox) rowNamed(manage, "小明").findViewById(R.id.cb_chosen)).setChecked(true);
        click(manage, R.id.tv_complete);
        toast("邀请成功");
        assertEquals(Collections.singletonList(id), IMStore.get().getJoinedGroupIDs("10001"));
        returnResult(info, manage);
        // After the invite result returns, the grid reloads and shows two members plus the two
        // tiles.
        runUntil(() -> grid.getAdapter().getItemCount() == 4);
    }

    // removing a member, from the all-members screen
    @Test
    public void ownerRemovesMember() {
        groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000002");
        click(info, R.id.tv_look_all);
        GroupMemberActivity members = next(info, GroupMemberActivity.class);
        RecyclerView grid = members.findViewById(R.id.recycleView);
        runUntil(() -> grid.getAdapter().getItemCount() == 4);
        // With two members the order is member, member, remove, add, so position 2 here is the
        // remove tile.
        row(members, R.id.recycleView, 2).performClick(); // the remove tile
        GroupManageActivity manage = next(members, GroupManageActivity.class);
        ((CheckBox) rowNamed(manage, "小明").findViewById(R.id.cb_chosen)).setChecked(true);
        click(manage, R.id.tv_complete);
        toast("踢人成功");
        assertTrue(IMStore.get().getJoinedGroupIDs("10001").isEmpty());
        returnResult(members, manage);
        // Both the title count and the grid shrink by one after the removal result returns.
        runUntil(() -> "群成员(1)".equals(text(members, R.id.tv_title)) && grid.getAdapter().getItemCount() == 3);
    }

    // opens the row's editor, types the text and confirms
    private static void edit(Activity info, int rowId, String text) {
        click(info, rowId);
        UpdateRemarkActivity editor = next(info, UpdateRemarkActivity.class);
        ((EditText) editor.findViewById(R.id.et_input)).setText(text);
        click(editor, R.id.tv_confirm);
        returnResult(info, editor);
    }

    @Test
    public void ownerRenamesGroupAndEditsNotice() {
        String id = groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000002");
        edit(info, R.id.rl_name, "新群名");
        runUntil(() -> "新群名".equals(groupName(info)));
        edit(info, R.id.rl_notice, "明天上新");
        runUntil(() -> "明天上新".equals(text(info, R.id.tv_notice)));
        assertEquals("新群名", IMStore.get().getGroupInfo(id).getGroupName());
        assertEquals("明天上新", IMStore.get().getGroupInfo(id).getNotification());
    }

    // a name longer than the editor's limit of 10 (the build screen takes 20) opens cut to 10, the cursor after it
    @Test
    public void longGroupNameOpensCutToEditorLimit() {
        // The name has eleven characters, one more than the editor accepts.
        IMStore.get().createGroup("10002", "优选粉丝群春季上新特惠", "", "公告");
        GroupInfoActivity info = groupInfo("13800000002");
        click(info, R.id.rl_name);
        EditText input = next(info, UpdateRemarkActivity.class).findViewById(R.id.et_input);
        assertEquals("优选粉丝群春季上新特", input.getText().toString());
        // The text is cut to its first ten characters and the cursor is placed after the last one.
        assertEquals(10, input.getSelectionStart());
    }

    // a member who taps 群昵称 and confirms before the group's details arrive still gets the name card set
    @Test
    public void memberSetsNameCardBeforeGroupInfoArrives() {
        String id = groupOfTwo();
        login("13800000001");
        // `create()` without resume leaves the group-detail answers queued, so the name card is
        // edited before the screen knows the group.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("intent_id", id)).create().get(); // the answers are still queued
        info.findViewById(R.id.rl_nickname).performClick();
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateRemarkActivity editor = Robolectric.buildActivity(UpdateRemarkActivity.class, request).create().get();
        ((EditText) editor.findViewById(R.id.et_input)).setText("小明同学");
        editor.findViewById(R.id.tv_confirm).performClick();
        // An empty group name at this point shows that the details really have not arrived.
        assertEquals("", groupName(info)); // the details have not come yet
        returnResult(info, editor);
        toast("设置成功");
        assertEquals("小明同学", text(info, R.id.tv_nickname));
    }

    @Test
    public void memberSetsNameCard() {
        groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000001");
        edit(info, R.id.rl_nickname, "小明同学");
        toast("设置成功");
        assertEquals("小明同学", text(info, R.id.tv_nickname));
        // A new instance with the same intent reloads from the IM store, which shows the name card
        // was saved and not only displayed.
        GroupInfoActivity again = Robolectric.buildActivity(GroupInfoActivity.class, info.getIntent()).setup().get();
        runUntil(() -> "小明同学".equals(text(again, R.id.tv_nickname)));
    }

    @Test
    public void ownerMutesAllTurnsOffVerificationAndSilencesGroup() {
        String id = groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000002");
        // Join verification starts out switched on.
        assertTrue(((ToggleButton) info.findViewById(R.id.tb_check)).isChecked());
        click(info, R.id.tb_mute);
        click(info, R.id.tb_check);
        click(info, R.id.tb_disturb);
        toast("设置成功");
        // Mute-all must be set and the add option must be `V2TIM_GROUP_ADD_ANY`, meaning joining
        // no longer needs approval.
        runUntil(() -> IMStore.get().getGroupInfo(id).isAllMuted()
                && IMStore.get().getGroupInfo(id).getGroupAddOpt() == V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
        // Reopening checks that all three toggles read their state back from the store.
        GroupInfoActivity again = Robolectric.buildActivity(GroupInfoActivity.class, info.getIntent()).setup().get();
        runUntil(() -> ((ToggleButton) again.findViewById(R.id.tb_disturb)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_mute)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_check)).isChecked());
    }

    // the toggle shows the mute on the next visit, and a second tap lifts it
    @Test
    public void ownerMutesOneMember() {
        groupOfTwo();
        GroupInfoActivity info = groupInfo("13800000002");
        RecyclerView grid = info.findViewById(R.id.recycleView);
        runUntil(() -> grid.getAdapter().getItemCount() == 4);
        row(info, R.id.recycleView, 1).performClick(); // 小明
        ChatProfileSettingActivity profile = next(info, ChatProfileSettingActivity.class);
        // The right button becomes visible only once the profile has loaded for an owner viewing a
        // member.
        runUntil(() -> profile.findViewById(R.id.fl_right).getVisibility() == View.VISIBLE);
        click(profile, R.id.fl_right);
        GroupUserSettingActivity setting = next(profile, GroupUserSettingActivity.class);
        click(setting, R.id.tb_mute);
        toast("已禁言");
        // A fresh settings screen must show the mute as on; tapping it again lifts the mute.
        GroupUserSettingActivity again = Robolectric.buildActivity(GroupUserSettingActivity.class, setting.getIntent()).setup().get();
        ToggleButton mute = again.findViewById(R.id.tb_mute);
        runUntil(mute::isChecked);
        click(again, R.id.tb_mute);
        toast("已解禁");
    }

    private static void confirm() {
        Dialog dialog = AppHarness.dialog();
        // These confirm dialogs are custom layouts, so the button is found by `btn_confirm`
        // instead of an `AlertDialog` button.
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppHarness.runUntil(() -> true);
    }

    // group history cleared for the owner only
    @Test
    public void ownerClearsGroupHistory() {
        String id = groupOfTwo();
        // A message from the member gives the group some history before it is cleared.
        as("10001", null, () -> V2TIMManager.getInstance().sendGroupTextMessage("大家好", id, V2TIMMessage.V2TIM_PRIORITY_NORMAL, null));
        GroupInfoActivity info = groupInfo("13800000002");
        click(info, R.id.tv_clear_history);
        confirm();
        toast("已清空");
        assertTrue(history(id).isEmpty());
        // Clearing affects only the owner's history; the member's view still has the message.
        as("10001", "10002", () -> assertFalse(history(id).isEmpty()));
    }

    // the logged-in user's history of the group
    private static List<V2TIMMessage> history(String groupId) {
        // Fetches up to 20 of the current user's group messages; `im` is given the callback and
        // yields the list.
        return im(cb -> V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 20, null, cb));
    }

    // what a member may not do: owner rows hidden, the name row does nothing
    @Test
    public void memberQuitsGroup() {
        String id = groupOfTwo();
        as("10001", null, () -> V2TIMManager.getInstance().sendGroupTextMessage("大家好", id, V2TIMMessage.V2TIM_PRIORITY_NORMAL, null));
        GroupInfoActivity info = groupInfo("13800000001");
        // The dismiss and mute rows are hidden for a member, and tapping the name row starts no
        // screen.
        assertEquals(View.GONE, info.findViewById(R.id.tv_dismiss).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_mute_group).getVisibility());
        click(info, R.id.rl_name);
        assertNull(shadowOf(info).getNextStartedActivity());
        click(info, R.id.tv_quit);
        confirm();
        toast("已退群");
        // Quitting returns to the main screen; the member leaves, but the group itself remains.
        MainActivity main = next(info, MainActivity.class);
        assertTrue(IMStore.get().getJoinedGroupIDs("10001").isEmpty());
        assertEquals("粉丝群", IMStore.get().getGroupInfo(id).getGroupName());
        // the owner logs in on this phone next: his group is still in his messages
        click(main, R.id.main_mine_layout);
        runUntil(() -> main.findViewById(R.id.tv_setting) != null);
        click(main, R.id.tv_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.tv_login_out);
        LoginActivity login = next(setting, LoginActivity.class);
        // The owner logs in through the normal SMS path, with the code read from the server, in
        // the same app process.
        click(login, R.id.rl_login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        click(login, R.id.tv_code);
        toast("验证码发送成功");
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastSmsCode("13800000002"));
        click(login, R.id.tv_agree);
        click(login, R.id.tv_login);
        runUntil(login::isFinishing);
        click(main, R.id.main_message_layout);
        // The group still appears in the owner's messages after the member quit and a different
        // user logged in.
        runUntil(() -> AppHarness.find(main, "粉丝群") != null);
    }

    @Test
    public void ownerDismissesGroup() {
        // The group is created through the backend so that dismissing it can be shown to remove
        // the backend record as well.
        String id = createGroup("10002", "粉丝群");
        GroupInfoActivity info = groupInfo("13800000002");
        click(info, R.id.tv_dismiss);
        confirm();
        toast("已解散");
        next(info, MainActivity.class);
        // the group's chat screen below is told too
        runUntil(() -> "该群已经被优选店主解散，请退出".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        assertNull(IMStore.get().getGroupInfo(id));
        synchronized (server.db()) {
            assertTrue(server.db().groups.isEmpty());
        }
    }
}
