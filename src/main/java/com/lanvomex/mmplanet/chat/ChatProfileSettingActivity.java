/*
 * Shows a one-to-one chat profile for another user and lets the viewer pin the conversation,
 * change how that user's messages are received, send a friend request, edit a remark, search or
 * clear history, or open the chat. initData reads the user id and optional group id from the
 * launch intent. It then starts several independent asynchronous IM SDK queries, and their
 * callbacks fill the views and store the friend-check result and user info in fields. Click
 * handlers read the stored friend-check result, so actions that need a mutual friendship only show
 * a prompt or do nothing until that query has returned. Toggle handlers send the toggle's new
 * state to the SDK and flip the toggle back when the request fails.
 */
package com.lanvomex.mmplanet.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.group.GroupUserSettingActivity;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller built on ParentActivity, overriding its inflate, init, click, forward and back
 * methods. In group mode it can also forward to the group member settings screen.
 */
public class ChatProfileSettingActivity extends ParentActivity {
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView followTv;
    private ToggleButton disturbTb;
    private ToggleButton topTb;
    private TextView remarkTv;
    private TextView signatureTv;
    private TextView chatTv;
    private ToggleButton blockTb;

    /**
     * Id of the user being shown, read from extra intent_id. It is the target of the friendship,
     * message-option, conversation and history calls.
     */
    private String userId;
    /**
     * Group the profile was opened from, read from extra intent_id_2. Null or empty means a plain
     * one-to-one context (see isFromGroup).
     */
    private String groupId;

    /**
     * Set once checkFriend returns and null until then. The remark, chat, search-history and
     * clear-history actions require its result type to be 3.
     */
    private V2TIMFriendCheckResult mFriendCheckResult;
    private V2TIMUserFullInfo mUserFullInfo;

    /**
     * Request code that pairs the remark editor launch in onClick with its handling in
     * onActivityResult.
     */
    private final int REQUEST_CODE_REMARK = 112;

    /**
     * Pass a null or empty groupId for a plain profile, or a group id to enable group mode.
     */
    public static void launch(Context context, String userId, String groupId) {
        Intent intent = new Intent(context, ChatProfileSettingActivity.class);
        intent.putExtra("intent_id", userId);
        intent.putExtra("intent_id_2", groupId);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.chat_profile_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("用户主页");
        avatarIv = findViewById(R.id.iv_logo);
        nameTv = findViewById(R.id.tv_name);
        followTv = findViewById(R.id.tv_follow);
        disturbTb = findViewById(R.id.tb_disturb);
        topTb = findViewById(R.id.tb_top);
        remarkTv = findViewById(R.id.tv_remark);
        signatureTv = findViewById(R.id.tv_signature);
        chatTv = findViewById(R.id.tv_chat);
        blockTb = findViewById(R.id.tb_block);

        // Hidden by default; only getGroupMembersInfo calls setRight, and only when the viewer is
        // the group owner.
        setRightVisibility(View.GONE);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("intent_id");
        groupId = getIntent().getStringExtra("intent_id_2");
        // Group mode hides the rows for receive options, history search, history clearing and
        // report.
        if (isFromGroup()) {
            getGroupMembersInfo();
            findViewById(R.id.rl_disturb).setVisibility(View.GONE);
            findViewById(R.id.tv_search_history).setVisibility(View.GONE);
            findViewById(R.id.tv_clear_history).setVisibility(View.GONE);
            findViewById(R.id.tv_report).setVisibility(View.GONE);
        }
        // getUserInfo also starts the friend check and the receive-option query. These and the
        // conversation lookup below run independently, so their callbacks may arrive in any order.
        getUserInfo();

        // Only initialises the pin toggle from the conversation's current pinned state. A failure
        // leaves the toggle at its layout default.
        ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                topTb.setChecked(v2TIMConversation.isPinned());
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        // Runs on every open, so viewing a profile removes that user from the SDK blacklist; both
        // outcomes are ignored.
        deleteFromBlackList();
    }

    private boolean isFromGroup() {
        // Null and empty both count as not opened from a group.
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Looks up only the current user's membership in groupId, so the single result describes the
     * viewer, not the profiled user.
     */
    private void getGroupMembersInfo() {
        List<String> list = new ArrayList<>();
        list.add(MCache.getUser().getId());
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, list, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0) {
                    // role 400: group owner
                    boolean group = v2TIMGroupMemberFullInfos.get(0).getRole() == 400;
                    if (group) {
                        setRight(R.mipmap.icon_more_black);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Loads the nickname, avatar and signature for userId and stores the record in mUserFullInfo.
     * It then starts checkFriend and getC2CReceiveMessageOpt at once, without waiting for this
     * reply.
     */
    private void getUserInfo() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfo) {
                // Takes the first entry, since only one id was requested.
                mUserFullInfo = v2TIMUserFullInfo.get(0);
                GlideUtils.load(mUserFullInfo.getFaceUrl(), avatarIv);
                nameTv.setText(mUserFullInfo.getNickName());
                signatureTv.setText(mUserFullInfo.getSelfSignature());

                // An empty signature hides its row instead of showing a blank line.
                if (TextUtils.isEmpty(mUserFullInfo.getSelfSignature())) {
                    signatureTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });

        checkFriend(list);
        getC2CReceiveMessageOpt();
    }

    /**
     * Stores the first check result and sets the chat button from it. Types 0 and 2 turn it into
     * an enabled add-friend button, type 1 shows a waiting label, and type 3 enables it for
     * chatting and loads the friend remark.
     */
    private void checkFriend(List<String> userIdList) {
        // check type 2: two-way; result types: 0 none, 1 in my list only, 2 in other's list only, 3 both ways
        V2TIMManager.getFriendshipManager().checkFriend(userIdList, 2, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                if (v2TIMFriendCheckResults.size() > 0) {
                    V2TIMFriendCheckResult checkResult = v2TIMFriendCheckResults.get(0);
                    mFriendCheckResult = checkResult;
                    if (checkResult.getResultType() == 0
                            || checkResult.getResultType() == 2) {
                        chatTv.setText("加好友");
                        chatTv.setEnabled(true);
                    } else if (checkResult.getResultType() == 1) {
                        // A request is already pending here, so only the label changes and the
                        // enabled state is left as it was.
                        chatTv.setText("等待对方添加好友");
                    } else if (checkResult.getResultType() == 3) {
                        chatTv.setEnabled(true);
                        // The remark is fetched only for mutual friends; for other types remarkTv
                        // keeps its prior text.
                        V2TIMManager.getFriendshipManager().getFriendsInfo(userIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                                if (v2TIMFriendInfoResults.size() > 0) {
                                    V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(0);
                                    remarkTv.setText(v2TIMFriendInfoResult.getFriendInfo().getFriendRemark());
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ImManager.getInstance().handleErrorMsg(code, desc);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * Reads the receive option for userId and derives both toggles from that single value. For
     * example, option 2 gives disturb on and block off, option 1 gives both on, and option 0 gives
     * both off.
     */
    private void getC2CReceiveMessageOpt() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(list, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                if (v2TIMReceiveMessageOptInfos.size() > 0) {
                    V2TIMReceiveMessageOptInfo info = v2TIMReceiveMessageOptInfos.get(0);
                    // opt: 0 receive, 1 not receive, 2 receive without notification
                    boolean disturb = info.getC2CReceiveMessageOpt() != 0;
                    disturbTb.setChecked(disturb);

                    boolean check = info.getC2CReceiveMessageOpt() == 1;
                    blockTb.setChecked(check);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });

    }

    /**
     * Disturb maps to option 2 when on and 0 when off. Neither value is 1, so a success also
     * clears the block toggle to match the single server option.
     */
    private void setC2CDisturbOpt() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        int opt = disturbTb.isChecked() ? 2 : 0;
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(list, opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                blockTb.setChecked(false);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                // The toggle already changed when it was clicked, so a failure flips it back to
                // the state the server still holds.
                disturbTb.setChecked(!disturbTb.isChecked());
            }
        });
    }

    /**
     * Block maps to option 1 when on and 0 when off. Since any nonzero option counts as disturb, a
     * success sets the disturb toggle to match the block toggle; for example, unblocking sends 0
     * and turns both off.
     */
    private void setC2CBlockOpt() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        int opt = blockTb.isChecked() ? 1 : 0;
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(list, opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                if (blockTb.isChecked()) {
                    disturbTb.setChecked(true);
                } else {
                    disturbTb.setChecked(false);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                // Same rollback as for the disturb toggle.
                blockTb.setChecked(!blockTb.isChecked());
            }
        });
    }

    /**
     * Requests the opposite of the fetched conversation's pinned state rather than reading topTb,
     * so the server state decides the direction. ImManager receives the conversation info before
     * the request, whatever its outcome.
     */
    private void pinConversation(V2TIMConversation conversation) {
        ImManager.getInstance().setPinConversationInfo(new ConversationInfo(conversation));
        V2TIMManager.getConversationManager().pinConversation(conversation.getConversationID(), !conversation.isPinned(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The toast text follows the toggle, which the click has already flipped to the
                // requested state.
                Toaster.getInstance().showToast(topTb.isChecked() ? "已置顶" : "已取消置顶");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                topTb.setChecked(!topTb.isChecked());
            }
        });
    }

    /**
     * Sends a friend request carrying the remark text currently shown. On success the button shows
     * the same disabled waiting state as after a type 1 check, while mFriendCheckResult keeps its
     * old value.
     */
    private void addFriend() {
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userId);
        application.setAddSource("android");
        application.setFriendRemark(remarkTv.getText().toString().trim());
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                Toaster.getInstance().showToast("已发出请求");
                chatTv.setText("等待对方添加好友");
                chatTv.setEnabled(false);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    private void addToBlackList() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        V2TIMManager.getFriendshipManager().addToBlackList(list, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Toaster.getInstance().showToast("已屏蔽");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                blockTb.setChecked(!blockTb.isChecked());
            }
        });
    }

    private void deleteFromBlackList() {
        List<String> list = new ArrayList<>();
        list.add(userId);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(list, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Reuses this screen's launch intent with its extras, retargeted at GroupUserSettingActivity,
     * so that screen receives the same user and group ids.
     */
    @Override
    protected void launchForward() {
        super.launchForward();
        Intent intent = getIntent();
        intent.setClass(this, GroupUserSettingActivity.class);
        startNewActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_remark:
                // Editing the remark is allowed only for mutual friends; the edited text comes
                // back through onActivityResult under REQUEST_CODE_REMARK.
                if (mFriendCheckResult != null && mFriendCheckResult.getResultType() == 3) {
                    UpdateRemarkActivity.launch(this, "", remarkTv.getText().toString(), 10, REQUEST_CODE_REMARK);
                } else {
                    Toaster.getInstance().showToast("请先加好友");
                }
                break;
            case R.id.tb_top:
                // Fetches the conversation first so pinConversation can toggle from its current
                // pinned state. A failed lookup rolls the toggle back.
                ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        pinConversation(v2TIMConversation);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImManager.getInstance().handleErrorMsg(code, desc);
                        topTb.setChecked(!topTb.isChecked());
                    }
                });
                break;
            case R.id.tb_block:
                setC2CBlockOpt();
                break;
            case R.id.tb_disturb:
                setC2CDisturbOpt();
                break;
            case R.id.tv_follow:
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "确认取消关注？", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object result) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_chat:
                // Tapping before checkFriend has returned does nothing.
                if (mFriendCheckResult == null) {
                    return;
                }
                // Type 1 does nothing, types 0 and 2 send a friend request, and only type 3 goes
                // on to open the chat.
                if (mFriendCheckResult.getResultType() != 3) {
                    if (mFriendCheckResult.getResultType() == 0
                            || mFriendCheckResult.getResultType() == 2) {
                        addFriend();
                    }
                    return;
                }

                ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        // The conversation is passed as JSON under intent_bean. CLEAR_TOP clears
                        // activities above an existing chat screen in the task, and finish()
                        // removes this profile too.
                        Intent intent = new Intent(ChatProfileSettingActivity.this, ChatMessageActivity.class);
                        intent.putExtra("intent_bean", GsonUtils.gson().toJson(new ConversationInfo(v2TIMConversation)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startNewActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImManager.getInstance().handleErrorMsg(code, desc);
                    }
                });
                break;
            case R.id.tv_search_history:
                if (mFriendCheckResult != null && mFriendCheckResult.getResultType() == 3) {
                    ChatHistorySearchActivity.launch(this, userId, "");
                } else {
                    Toaster.getInstance().showToast("请先加好友");
                }
                break;
            case R.id.tv_clear_history:
                // Clearing requires a mutual friendship and a confirmation. The name in the prompt
                // is whatever nameTv shows at that moment.
                if (mFriendCheckResult != null && mFriendCheckResult.getResultType() == 3) {
                    RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "确认删除" + nameTv.getText().toString() + "的聊天记录？", new BaseDialogFragment.IConfirmListener() {
                        @Override
                        public void onConfirm(Object result) {
                            V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    Toaster.getInstance().showToast("已清空");
                                    // Read by launchBack when the user leaves this screen.
                                    clearHistory = true;
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    ImManager.getInstance().handleErrorMsg(code, desc);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Toaster.getInstance().showToast("请先加好友");
                }
                break;
        }
    }

    /**
     * Set only after a successful history clear and never reset while this screen lives.
     */
    private boolean clearHistory;

    @Override
    protected void launchBack() {
        // MainActivity is launched before the normal back handling runs.
        if (clearHistory) {
            MainActivity.launch(this);
        }
        super.launchBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed remark edit is applied. The shown text updates at once, and the server
        // remark is written only for mutual friends.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REMARK) {
            String str = data.getStringExtra("intent_content");
            remarkTv.setText(str);

            if (mFriendCheckResult.getResultType() == 3) {
                setSelfInfo(str);
            }
        }
    }

    /**
     * Writes the friend remark for userId; on success ImManager.addUserRemark also records it. A
     * failure only shows the SDK's error description, and remarkTv keeps the new text.
     */
    private void setSelfInfo(String str) {
        V2TIMFriendInfo v2TIMFriendInfo = new V2TIMFriendInfo();
        v2TIMFriendInfo.setUserID(userId);
        v2TIMFriendInfo.setFriendRemark(str);
        V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Toaster.getInstance().showToast(desc);
            }

            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                ImManager.getInstance().addUserRemark(userId, str);
            }
        });
    }
}
