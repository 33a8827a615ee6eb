/*
 * Shows a list of group chats in one of two modes, chosen by whether the launch intent carries a
 * shop id. With a shop id, it posts that id to the app server and lists the returned groups with a
 * join label; tapping a row joins the group and opens its chat. Without one, it lists the groups
 * the IM SDK reports as joined, and tapping a row opens the existing conversation. initData sets
 * isJoinGroup after initView has built the click listener, and the listener reads the flag only
 * when a row is tapped. Both modes show a placeholder view when no groups come back.
 */
package com.lanvomex.mmplanet.group;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.request.BusinessRequest;
import com.lanvomex.mmplanet.bean.response.GroupItemResponse;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * des:群列表
 */
public class GroupListActivity extends ParentActivity {

    private RecyclerView recyclerView;
    private GroupListAdapter mAdapter;
    /**
     * False until initData finds the shop id extra; it decides what a tap on a row does.
     */
    private boolean isJoinGroup;

    /**
     * The only entry point here that sets the intent_id extra, which is what switches the screen
     * into shop join mode.
     */
    public static void launch(Context context, String shopId) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("intent_id", shopId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("群聊列表");
        recyclerView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, recyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 2);
        mAdapter = new GroupListAdapter(R.layout.group_apply_notice_item);
        // Registered before initData runs, but isJoinGroup is read only when a row is tapped, so
        // the mode chosen later applies.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            GroupItemResponse response = mAdapter.getData().get(position);
            if (isJoinGroup) {
                joinGroup(response.getGroupId());
            } else {
                // Fetches the conversation by group id with an empty user id and hands it to the
                // chat screen; failures go to ImManager's error handler.
                ImManager.getInstance().getConversation("", response.getGroupId(), new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        ChatMessageActivity.launch(GroupListActivity.this, new ConversationInfo(v2TIMConversation));
                    }

                    @Override
                    public void onError(int i, String s) {
                        ImManager.getInstance().handleErrorMsg(i, s);
                    }
                });
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The mode test checks that the key is present, not what it holds, so a launch that put
        // intent_id with a null string still enters shop mode and sends that id.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_id")) {
            isJoinGroup = true;
            setTitle("店铺群聊");
            // Runs before any data is added, so every row binds with the join label.
            mAdapter.setJoinGroup(true);
            String shopId = getIntent().getStringExtra("intent_id");
            BaseRequest<BusinessRequest> request = new BaseRequest<>(new BusinessRequest(shopId));
            ReqBody body = new ReqBody("/app/im/group/list", request, ReqBody.ReqType.REQ_POST);
            AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<List<GroupItemResponse>>>() {
                @Override
                public void onError(int errCode, String errMsg) {
                    Toaster.getInstance().showToast(errMsg);
                }

                @Override
                public void onSuccess(BaseResponse<List<GroupItemResponse>> result) {
                    // A null or empty list shows the placeholder and returns before addData, so
                    // the adapter stays empty.
                    if (UiTools.checkListNull(result.getData())) {
                        UiTools.showEmptyView(mAdapter, recyclerView, R.mipmap.img_none_data, "暂无群聊", null);
                        return;
                    }
                    mAdapter.addData(result.getData());
                }
            });
        } else {
            V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                    if (UiTools.checkListNull(v2TIMGroupInfos)) {
                        UiTools.showEmptyView(mAdapter, recyclerView, R.mipmap.img_none_data, "暂无群聊", null);
                        return;
                    }
                    // Converts SDK group info into the same GroupItemResponse rows used for shop
                    // results, passing the group notification as the third field.
                    List<GroupItemResponse> list = new ArrayList<>();
                    for (V2TIMGroupInfo info : v2TIMGroupInfos) {
                        list.add(new GroupItemResponse(info.getGroupID(), info.getGroupName(), info.getNotification(), info.getFaceUrl()));
                    }
                    mAdapter.addData(list);
                }

                @Override
                public void onError(int i, String s) {
                    ImManager.getInstance().handleErrorMsg(i, s);
                }
            });
        }
    }

    private void joinGroup(String groupId) {
        // Joins with the current user's id; the conversation is fetched and the chat opened only
        // from ImManager's completion callback.
        ImManager.getInstance().joinGroup(groupId, ImManager.getInstance().getUserId(), () -> {
            ImManager.getInstance().getConversation("", groupId, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    Toaster.getInstance().showToast("申请成功");
                    ChatMessageActivity.launch(GroupListActivity.this, new ConversationInfo(v2TIMConversation));
                }

                @Override
                public void onError(int i, String s) {
                    ImManager.getInstance().handleErrorMsg(i, s);
                }
            });
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.group_list_activity;
    }
}
