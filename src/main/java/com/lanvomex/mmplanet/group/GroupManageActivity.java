/*
 * Lets the user pick friends or group members and then either invites them to a group or removes
 * them, depending on the type extra: 0 loads the friend list and 1 loads every group member page
 * by page. The search box does not filter the list; it only scrolls to the first matching
 * nickname. Tapping complete calls inviteUserToGroup or kickGroupMember with the adapter's chosen
 * ids. On success it returns RESULT_OK with intent_count set to the number added (positive) or
 * removed (negative), so the caller can adjust its member count.
 */
package com.lanvomex.mmplanet.group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.FriendInfo;
import com.lanvomex.mmplanet.chat.FriendAdapter;
import com.lanvomex.mmplanet.im.ImManager;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * des:邀请踢人页面
 */
public class GroupManageActivity extends ParentActivity {

    private EditText searchEt;
    private FriendAdapter mAdapter;
    private String groupId;
    /**
     * Paging cursor for the group member query. It is stored from each result and the next page is
     * requested until it returns to zero.
     */
    private long nextSeq = 0;
    /**
     * 0 means invite and 1 means remove; any other value loads nothing, and complete then takes
     * the kick path.
     */
    private int type = 0;
    /**
     * Counts completed join callbacks within one invite batch and is reset at the start of each
     * batch.
     */
    private AtomicInteger inviteCount = new AtomicInteger();

    /**
     * Started for a result so the caller receives intent_count in onActivityResult.
     */
    public static void launch(Activity context, String groupId, int type, int requestCode) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_id_2", groupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        super.initView();
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, recyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 2);
        mAdapter = new FriendAdapter(R.layout.message_friend_item, 1);
        recyclerView.setAdapter(mAdapter);
        searchEt = findViewById(R.id.et_search);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Scans linearly for the first nickname containing the text (a case-sensitive
                // substring match) and scrolls to it; clearing the box scrolls back to the top.
                // For example, typing "an" with nicknames Bob, Dana and Ann scrolls to Dana at
                // position 1.
                if (!TextUtils.isEmpty(editable.toString())) {
                    for (int n = 0; n < mAdapter.getData().size(); n++) {
                        if (mAdapter.getData().get(n).getNickName().contains(editable.toString())) {
                            recyclerView.scrollToPosition(n);
                            break;
                        }
                    }
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
        searchEt.setFocusable(true);
        searchEt.requestFocus();
        UiUtils.showKeyBoard();
    }

    @Override
    public void initData() {
        this.type = getIntent().getIntExtra("intent_type", 0);
        groupId = getIntent().getStringExtra("intent_id_2");
        if (type == 0) {
            setTitle("邀请用户");
            getFriendList();
        } else if (type == 1) {
            setTitle("删除成员");
            getGroupMemberList();
        }

    }

    /**
     * 获取好友列表
     */
    private void getFriendList() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                List<FriendInfo> list = new ArrayList<>();
                for (V2TIMFriendInfo info : v2TIMFriendInfos) {
                    // Leaves out the current user so they cannot be invited.
                    if (!info.getUserID().equals(ImManager.getInstance().getUserId())) {
                        list.add(new FriendInfo(info));
                    }
                }
                mAdapter.addData(list);
            }

            @Override
            public void onError(int i, String s) {
                ImManager.getInstance().handleErrorMsg(i, s);
            }
        });
    }

    private void getGroupMemberList() {
        // Each success stores the cursor and, while it is nonzero, calls this method again for the
        // next page, so every page is appended in turn; an error stops paging with whatever has
        // loaded so far.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 4, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                nextSeq = result.getNextSeq();
                List<FriendInfo> list = new ArrayList<>();
                for (V2TIMGroupMemberFullInfo memberFullInfo : result.getMemberInfoList()) {
                    list.add(new FriendInfo(memberFullInfo));
                }
                mAdapter.addData(list);
                if (nextSeq != 0) {
                    getGroupMemberList();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * 邀请用户加入群
     */
    private void inviteUserToGroup() {
        inviteCount.set(0);
        // With nothing chosen, the trimmed search text is used as a single user id, placed in a
        // newly built list rather than added to the returned one.
        List<String> list = mAdapter.getChosenList();
        if (list.isEmpty()) {
            list = new ArrayList<>();
            list.add(searchEt.getText().toString().trim());
        }
        // size is fixed before the loop, and the screen finishes only when the counter reaches it.
        // For example, with 3 chosen ids it finishes on the third callback, whatever order the
        // callbacks arrive in; if any join never calls back, the screen stays open.
        int size = list.size();
        for (String s : list) {
            ImManager.getInstance().joinGroup(groupId, s, () -> {
                if (inviteCount.incrementAndGet() == size) {
                    Toaster.getInstance().showToast("邀请成功");
                    Intent intent = new Intent();
                    intent.putExtra("intent_count", size);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 踢人
     */
    private void kickGroupMember(){
        // Removes all chosen members in a single call, sending the fixed reason string with it.
        V2TIMManager.getGroupManager().kickGroupMember(groupId, mAdapter.getChosenList(), "原因", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> msgList) {
                Toaster.getInstance().showToast("踢人成功");
                Intent intent = new Intent();
                // The negative count tells the caller that members were removed; the chosen list
                // is read again at callback time.
                intent.putExtra("intent_count",-mAdapter.getChosenList().size());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_complete) {
            if (type == 0) {
                inviteUserToGroup();
            } else {
                kickGroupMember();
            }
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.group_manage_activity;
    }
}
