/*
 * Shows a group's members in a five-column grid followed by two action tiles; tapping a member
 * opens their profile, and the tiles open the invite or remove screen. Members load one page at a
 * time, first from initData and then from the load-more listener while the paging cursor is
 * nonzero. The title's member count comes from the intent_count extra; onActivityResult updates
 * that extra and reloads the list from the first page.
 */
package com.lanvomex.mmplanet.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.MemberInfo;
import com.lanvomex.mmplanet.im.ImManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * des:群详情成员列表页面
 */
public class GroupMemberActivity extends ParentActivity {

    private GroupMemberAdapter mAdapter;
    private String groupId;
    /**
     * Zero means either that the first page is due or that no pages remain; resetting it to zero
     * reloads from the start.
     */
    private long nextSeq = 0;

    public static void launchGroupMemberActivity(Context context, String groupId, int count) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("intent_id_2", groupId);
        intent.putExtra("intent_count", count);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("群成员(18)");
        SwipeRecyclerView recyclerView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, recyclerView, UiUtils.RecycleStyle.RECYCLE_GV, 5);
        mAdapter = new GroupMemberAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreView(new DefaultLoadMoreView(this));
        // A zero cursor here means the last page has loaded, so no request is made.
        recyclerView.setLoadMoreListener(() -> {
            if (nextSeq != 0) {
                getGroupMemberList();
            }
        });
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            MemberInfo info = mAdapter.getData().get(position);
            if (info.isMember()) {
                // Tapping your own tile does nothing.
                if (!info.getInfo().getUserID().equals(ImManager.getInstance().getUserId())) {
                    ImManager.getInstance().launchUserPage(this, info.getInfo().getUserID(), groupId);
                }
            } else if (info.isRemove()) {
                // Type 1 opens the remove screen and type 0 the invite screen, both under the
                // request code that onActivityResult checks.
                GroupManageActivity.launch(this, groupId, 1, GroupInfoActivity.REQUEST_CODE_MANAGE);
            } else if (info.isAdd()) {
                GroupManageActivity.launch(this, groupId, 0, GroupInfoActivity.REQUEST_CODE_MANAGE);
            }
        });
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("intent_id_2");
        getGroupMemberList();
    }

    /**
     * 获取群成员
     */
    private void getGroupMemberList() {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                // A zero cursor at response time marks a fresh load, so the old list, including
                // the action tiles, is dropped first; this check must run before nextSeq is
                // overwritten below.
                if (nextSeq == 0) {
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                nextSeq = result.getNextSeq();
                List<MemberInfo> list = new ArrayList<>();
                int count = 0;
                // On an empty list the two action tiles are added first and members are inserted
                // at index 0, ahead of them. On later pages count = size - 2 inserts just before
                // the tiles: with 10 members and 2 tiles the size is 12, so the next page goes in
                // at index 10.
                if (mAdapter.getData().size() == 0) {
                    MemberInfo info = new MemberInfo(1);
                    mAdapter.getData().add(info);
                    MemberInfo info2 = new MemberInfo(2);
                    mAdapter.getData().add(info2);
                } else {
                    count = mAdapter.getData().size() - 2;
                }
                // This shows the member count passed in at launch, kept current after invites and
                // removals.
                setTitle("群成员(" + getIntent().getIntExtra("intent_count", 0) + ")");
                for (V2TIMGroupMemberFullInfo memberFullInfo : result.getMemberInfoList()) {
                    MemberInfo info = new MemberInfo(memberFullInfo);
                    list.add(info);
                }
                mAdapter.addData(count, list);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == GroupInfoActivity.REQUEST_CODE_MANAGE) {
            // Positive after invites and negative after removals, as set by GroupManageActivity.
            int count = data.getIntExtra("intent_count", 0);
            // Keeps the title's member count current: invites add, removals subtract.
            getIntent().putExtra("intent_count", getIntent().getIntExtra("intent_count", 0) + count);
            if (count > 0) {
                // Resetting the cursor makes getGroupMemberList clear and rebuild the list from
                // the first page.
                nextSeq = 0;
                getGroupMemberList();
                ImManager.getInstance().setGroupMemberChanged(false);
            }else if (count < 0){ //踢人
                nextSeq = 0;
                getGroupMemberList();
                ImManager.getInstance().setGroupMemberChanged(false);
            }
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.title_recycler_view_activity;
    }
}
