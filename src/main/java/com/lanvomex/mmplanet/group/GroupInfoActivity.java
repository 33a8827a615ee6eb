/*
 * Shows and edits the settings of one IM group, whose id arrives through launch and is read back
 * in initData. initData starts three independent SDK requests whose callbacks may return in any
 * order. The current user's member record sets isOwner, hides controls and then loads the member
 * grid. The group info fills the texts, the toggles and the title and caches mGroupInfo. The name
 * card fills the nickname. The toggle and edit handlers change the cached mGroupInfo, send it with
 * setGroupInfo and roll it back on error. Member changes, reported by GroupManageActivity's result
 * or by the ImManager flag seen in onResume, reload the grid and the group info.
 */
package com.lanvomex.mmplanet.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.MemberInfo;
import com.lanvomex.mmplanet.bean.request.IdRequest;
import com.lanvomex.mmplanet.chat.ChatHistorySearchActivity;
import com.lanvomex.mmplanet.chat.UpdateRemarkActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends ParentActivity {

    /**
     * Public, unlike the other request codes. All four values are distinct so that
     * onActivityResult can tell the returning screens apart.
     */
    public static final int REQUEST_CODE_MANAGE = 115;
    private final int REQUEST_CODE_REMARK = 112;
    private final int REQUEST_CODE_NAME = 113;
    private final int REQUEST_CODE_NOTICE = 114;

    /**
     * groupId is read from the "intent_id" extra in initData, and every SDK and HTTP call here
     * uses it.
     */
    private String groupId;
    private GroupMemberAdapter mAdapter;
    /**
     * Stays null until getGroupsInfo succeeds. The mute, join-check, name and notice setters all
     * change this one object and send it whole.
     */
    private V2TIMGroupInfo mGroupInfo;

    private TextView nameTv;
    private TextView noticeTv;
    private TextView myNameTv;
    private ToggleButton muteTb;
    private ToggleButton checkTb;
    private ToggleButton disturbTb;
    /**
     * Stays false until the member lookup returns. Until then onClick ignores name and notice
     * edits, and the grid is built without a remove entry.
     */
    private boolean isOwner;
    /**
     * Passed to GroupMemberActivity, and still 0 if the group info has not loaded yet.
     */
    private int memberCount = 0;
    /**
     * Paging cursor for getGroupMemberList. The value 0 marks the first page, so the success
     * handler clears the grid and rebuilds the action entries.
     */
    private long nextSeq = 0;

    /**
     * The extra key here must match the one initData reads.
     */
    public static void launch(Context context, String groupId) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("intent_id", groupId);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.group_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        RecyclerView recycleView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, recycleView, UiUtils.RecycleStyle.RECYCLE_GV, 5);
        mAdapter = new GroupMemberAdapter();
        recycleView.setAdapter(mAdapter);

        nameTv = findViewById(R.id.tv_name);
        noticeTv = findViewById(R.id.tv_notice);
        checkTb = findViewById(R.id.tb_check);
        disturbTb = findViewById(R.id.tb_disturb);
        muteTb = findViewById(R.id.tb_mute);
        myNameTv = findViewById(R.id.tv_nickname);

        // Tapping a member opens that user's page, unless it is the current user. The remove entry
        // opens GroupManageActivity with 1 and the add entry with 0. Both use REQUEST_CODE_MANAGE,
        // so their results come back to onActivityResult.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MemberInfo memberInfo = mAdapter.getData().get(position);
            if (memberInfo.isMember()) {
                if (!memberInfo.getInfo().getUserID().equals(ImManager.getInstance().getUserId())) {
                    ImManager.getInstance().launchUserPage(this, memberInfo.getInfo().getUserID(), groupId);
                }
            } else if (memberInfo.isRemove()) {
                GroupManageActivity.launch(this, groupId, 1, REQUEST_CODE_MANAGE);
            } else if (memberInfo.isAdd()) {
                GroupManageActivity.launch(this, groupId, 0, REQUEST_CODE_MANAGE);
            }
        });
    }

    @Override
    public void initData() {
        // Read first, because all three requests below need it.
        groupId = getIntent().getStringExtra("intent_id");
        // The member grid is not loaded here because it needs isOwner. It is chained from this
        // call's callback instead.
        getGroupMembersInfo();
        getGroupsInfo();
        getGroupMemberInfo();
    }

    private void getGroupsInfo() {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // Only one id was requested, so the handler takes the first result.
                mGroupInfo = v2TIMGroupInfoResults.get(0).getGroupInfo();
                memberCount = mGroupInfo.getMemberCount();
                nameTv.setText(mGroupInfo.getGroupName());
                noticeTv.setText(mGroupInfo.getNotification());
                // Checked means joining needs approval (ADD_AUTH). Any other add option leaves it
                // unchecked.
                checkTb.setChecked(mGroupInfo.getGroupAddOpt() == V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH);
                muteTb.setChecked(mGroupInfo.isAllMuted());
                setTitle("聊天信息("+mGroupInfo.getMemberCount()+")");
                // Checked for any receive option other than V2TIM_RECEIVE_MESSAGE.
                disturbTb.setChecked(mGroupInfo.getRecvOpt() != V2TIMMessage.V2TIM_RECEIVE_MESSAGE);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
            }
        });
    }

    /**
     * Looks up the current user's member record by the id cached in MCache to find the role.
     * Errors are ignored, so on failure isOwner stays false and the grid is never loaded.
     */
    private void getGroupMembersInfo() {
        List<String> uidList = new ArrayList<>();
        uidList.add(MCache.getUser().getId());
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, uidList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0) {
                    V2TIMGroupMemberFullInfo groupMemberFullInfo = v2TIMGroupMemberFullInfos.get(0);
                    // role 400: group owner
                    isOwner = groupMemberFullInfo.getRole() == 400;
                    getGroupMemberList(isOwner);
                    // The owner loses the quit entry. Everyone else loses the join-check,
                    // mute-all, clear-history and dismiss entries.
                    if (isOwner) {
                        findViewById(R.id.tv_quit).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.rl_add_check).setVisibility(View.GONE);
                        findViewById(R.id.rl_mute_group).setVisibility(View.GONE);
                        findViewById(R.id.tv_clear_history).setVisibility(View.GONE);
                        findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Fills the nickname row with the SDK login user's name card in this group. Errors are ignored
     * and leave the row as laid out.
     */
    private void getGroupMemberInfo() {
        List<String> uidList = new ArrayList<>();
        uidList.add(V2TIMManager.getInstance().getLoginUser());
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, uidList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0) {
                    V2TIMGroupMemberFullInfo groupMemberFullInfo = v2TIMGroupMemberFullInfos.get(0);
                    myNameTv.setText(groupMemberFullInfo.getNameCard());
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so each flagged change triggers one refresh.
        if (ImManager.getInstance().isGroupMemberChanged()) {
            invalidateGroupInfo();
            ImManager.getInstance().setGroupMemberChanged(false);
        }
    }

    /**
     * Needs mGroupInfo, which is assigned only when getGroupsInfo succeeds; until then the toggle
     * is put back and nothing is sent.
     */
    private void muteGroupAll() {
        // The ToggleButton has already flipped on click, so this is the requested state. On error
        // both mGroupInfo and the toggle are reverted.
        boolean targetState = muteTb.isChecked();
        if (mGroupInfo == null) {
            muteTb.setChecked(!targetState);
            return;
        }
        // The cached object is changed before the call, so the request carries this change along
        // with any earlier edits to the name or notice.
        mGroupInfo.setAllMuted(targetState);
        V2TIMManager.getGroupManager().setGroupInfo(mGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
                mGroupInfo.setAllMuted(!targetState);
                muteTb.setChecked(!targetState);
            }
        });
    }

    /**
     * Follows the same pattern as muteGroupAll. Checked sends ADD_AUTH and unchecked sends
     * ADD_ANY. For example, switching on sends ADD_AUTH, and a failure restores ADD_ANY and
     * unchecks the toggle. With no cached info, the toggle is put back and nothing is sent.
     */
    private void checkGroupAll() {
        boolean targetState = checkTb.isChecked();
        if (mGroupInfo == null) {
            checkTb.setChecked(!targetState);
            return;
        }
        mGroupInfo.setGroupAddOpt(targetState ? V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH : V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
        V2TIMManager.getGroupManager().setGroupInfo(mGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
                mGroupInfo.setGroupAddOpt(targetState ? V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY : V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH);
                checkTb.setChecked(!targetState);
            }
        });
    }

    /**
     * Loads one page of all members starting at nextSeq and shows at most maxCount of them next to
     * the action entries. Owner: remove + add + 8 members = 10 items. Others: add + 9 members = 10
     * items.
     */
    private void getGroupMemberList(boolean isOwner) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq
                , new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        // On the first page the old items are cleared, so a reload does not
                        // duplicate members or action entries.
                        if (nextSeq == 0) {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        List<MemberInfo> infoList = new ArrayList<>(8);
                        int index = 0;
                        // An empty list means a fresh build. The action entries are added first,
                        // and the members are then added at index 0, ahead of them.
                        if (mAdapter.getData().size() == 0) {
                            // type 1: remove entry, type 2: add entry
                            if (isOwner) {
                                MemberInfo removeInfo = new MemberInfo(1);
                                mAdapter.getData().add(removeInfo);
                            }
                            MemberInfo addInfo = new MemberInfo(2);
                            mAdapter.getData().add(addInfo);
                        } else {
                            // On a non-empty list the members are inserted three places from the
                            // end. For example, 12 items gives index 9.
                            index = mAdapter.getData().size() - 3;
                        }
                        int maxCount = 8;
                        if (!isOwner) {
                            maxCount++;
                        }
                        int count = 0;
                        // Extra members on the page are dropped from the grid. The look-all entry
                        // opens the full member list.
                        for (V2TIMGroupMemberFullInfo memberInfo : v2TIMGroupMemberInfoResult.getMemberInfoList()) {
                            MemberInfo info = new MemberInfo(memberInfo);
                            infoList.add(info);
                            count++;
                            if (count >= maxCount) {
                                break;
                            }
                        }
                        mAdapter.addData(index, infoList);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImManager.getInstance().handleErrorMsg(code,desc);
                    }
                });
    }

    private void setGroupReceiveMessageOpt() {
        // Checked maps to V2TIM_NOT_RECEIVE_MESSAGE and unchecked to V2TIM_RECEIVE_MESSAGE. On
        // error the toggle is flipped back.
        int targetState = disturbTb.isChecked() ? V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE : V2TIMMessage.V2TIM_RECEIVE_MESSAGE;
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, targetState, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
                disturbTb.setChecked(!disturbTb.isChecked());
            }
        });
    }

    private void clearGroupHistoryMessage() {
        // This runs only after the confirmation dialog in onClick.
        V2TIMManager.getMessageManager().clearGroupHistoryMessage(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("已清空");
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_name:
                if (isOwner) {
                    UpdateRemarkActivity.launch(this, "修改群名称", nameTv.getText().toString(), 10, REQUEST_CODE_NAME);
                }
                break;
            case R.id.rl_nickname:
                UpdateRemarkActivity.launch(this, "修改我的群昵称", myNameTv.getText().toString(), 10, REQUEST_CODE_REMARK);
                break;
            case R.id.rl_notice:
                if (isOwner) {
                    UpdateRemarkActivity.launch(this, "修改公告", noticeTv.getText().toString(), 100, REQUEST_CODE_NOTICE);
                }
                break;
            case R.id.tv_look_all:
                // memberCount is 0 if getGroupsInfo has not succeeded yet.
                GroupMemberActivity.launchGroupMemberActivity(this, groupId, memberCount);
                break;
            case R.id.tv_search_history:
                ChatHistorySearchActivity.launch(this, "", groupId);
                break;
            case R.id.tv_quit:
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "删除并退出后，将不再接收此群聊信息", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        quitGroup();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_dismiss:
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "解散群后你将失去和群友的联系，确认解散吗？", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        dismissGroup();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_clear_history:
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "确认清空群聊本地和云端的消息吗？", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        clearGroupHistoryMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tb_disturb:
                setGroupReceiveMessageOpt();
                break;
            case R.id.tb_check:
                checkGroupAll();
                break;
            case R.id.tb_mute:
                muteGroupAll();
                break;
            default:
                break;
        }
    }

    /**
     * Dissolves the group through the app's HTTP backend (a POST with the id wrapped in
     * BaseRequest) rather than through the SDK. On failure it only shows the server message.
     */
    private void dismissGroup() {
        IdRequest idRequest = new IdRequest(groupId);
        BaseRequest<IdRequest> request = new BaseRequest<>(idRequest);
        ReqBody reqBody = new ReqBody("/app/im/destroy/group", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Boolean>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                // Records the id as left in ImManager before leaving, as quitGroup also does.
                ImManager.getInstance().addQuitGroupID(groupId);
                Toaster.getInstance().showToast("已解散");
                Intent intent = new Intent(GroupInfoActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity, so Back does
                // not return to this group's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startNewActivity(intent);
                finish();
            }
        });

    }

    /**
     * Leaves the group through the SDK. On success it takes the same exit path as dismissGroup.
     */
    private void quitGroup() {
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ImManager.getInstance().addQuitGroupID(groupId);
                Toaster.getInstance().showToast("已退群");
                Intent intent = new Intent(GroupInfoActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startNewActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Edited text comes back under "intent_content".
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_REMARK) {
                setMyNameInGroup(data.getStringExtra("intent_content"));
            } else if (requestCode == REQUEST_CODE_NAME) {
                setGroupName(data.getStringExtra("intent_content"));
            } else if (requestCode == REQUEST_CODE_NOTICE) {
                setGroupNotice(data.getStringExtra("intent_content"));
            } else if (requestCode == REQUEST_CODE_MANAGE) {
                // "intent_count" defaults to 0. Any non-zero count reloads the grid and the group
                // info, and 0 changes nothing.
                int changeCount = data.getIntExtra("intent_count", 0);
                if (changeCount > 0) {
                    invalidateGroupInfo();
                } else if (changeCount < 0) {
                    invalidateGroupInfo();
                }
            }
        }
    }

    /**
     * Resetting nextSeq makes the member callback take its first-page path. The current isOwner is
     * reused rather than fetched again.
     */
    private void invalidateGroupInfo() {
        nextSeq = 0;
        getGroupMemberList(isOwner);
        getGroupsInfo();
    }

    /**
     * Sends only the login user's id and the new name card. The old text is kept so that an error
     * can restore it, and the row changes only on success.
     */
    private void setMyNameInGroup(String conent) {
        String tempConent = myNameTv.getText().toString();
        V2TIMGroupMemberFullInfo memberFullInfo = new V2TIMGroupMemberFullInfo();
        memberFullInfo.setUserID(V2TIMManager.getInstance().getLoginUser());
        memberFullInfo.setNameCard(conent);
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupId, memberFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                Toaster.getInstance().showToast(s);
                myNameTv.setText(tempConent);
            }

            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                myNameTv.setText(conent);
            }

        });
    }

    /**
     * When the group info has not loaded, the edited name is dropped. The old text is kept for
     * rollback of both the cached object and the view.
     */
    private void setGroupName(String conent) {
        if (mGroupInfo == null) {
            return;
        }
        String tempConent = nameTv.getText().toString();
        mGroupInfo.setGroupName(conent);
        V2TIMManager.getGroupManager().setGroupInfo(mGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                nameTv.setText(conent);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
                mGroupInfo.setGroupName(tempConent);
                nameTv.setText(tempConent);
            }
        });
    }

    /**
     * Follows the pattern of setGroupName. With no cached info the edit is dropped, and on error
     * the cached notification is restored.
     */
    private void setGroupNotice(String conent) {
        if (mGroupInfo == null) {
            return;
        }
        String tempConent = noticeTv.getText().toString();
        mGroupInfo.setNotification(conent);
        V2TIMManager.getGroupManager().setGroupInfo(mGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Toaster.getInstance().showToast("设置成功");
                noticeTv.setText(conent);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code,desc);
                mGroupInfo.setNotification(tempConent);
            }
        });
    }
}
