/*
 * Shows the user's friends in a swipeable list, with rows that lead to the group application and
 * group list screens. initView builds the list and adapter. initData registers a friendship
 * listener that appends newly added friends, then loads the full list, which replaces the adapter
 * data. Each onResume fetches pending friend applications and accepts every one of them. Swiping a
 * row reveals a delete item; the row is removed only after the server confirms. The listener is
 * removed again in onDetach.
 */
package com.lanvomex.mmplanet.message;

import android.graphics.Color;
import android.view.View;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.FriendInfo;
import com.lanvomex.mmplanet.chat.ChatProfileSettingActivity;
import com.lanvomex.mmplanet.chat.FriendAdapter;
import com.lanvomex.mmplanet.group.GroupApplyListActivity;
import com.lanvomex.mmplanet.group.GroupListActivity;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.SizeUtils;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageFriendFragment extends ParentFragment {

    /**
     * Holds FriendInfo rows built from SDK friend objects. Both getFriendList and the listener
     * fill it, so initView must have created it before initData runs.
     */
    private FriendAdapter mAdapter;
    /**
     * Returns a new, argument-free instance on each call.
     */
    public static MessageFriendFragment getInstance() {
        return new MessageFriendFragment();
    }
    @Override
    public int getInflateResource() {
        return R.layout.message_friend_fragment;
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_group_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewActivity(GroupApplyListActivity.class);
            }
        });

        findViewById(R.id.ll_group_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewActivity(GroupListActivity.class);
            }
        });


        SwipeRecyclerView rvList = findViewById(R.id.swipe_menu_rv);
        // The creator runs for every row and adds the same single right-side delete item, 63dp
        // square. The position is not used, so every row gets an identical menu.
        rvList.setSwipeMenuCreator((SwipeMenu leftMenu, SwipeMenu rightMenu, int position) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setText("删除")
                    .setImage(R.mipmap.icon_message_chat_item_delete)
                    .setBackgroundColor(Color.parseColor("#E85953"))
                    .setTextSize(13)
                    .setTextColor(Color.parseColor("#FFFEFE"))
                    .setHeight(SizeUtils.dp2px(63))
                    .setWidth(SizeUtils.dp2px(63));
            rightMenu.addMenuItem(deleteItem);
        });
        //开启侧滑菜单
        rvList.setSwipeItemMenuEnabled(true);
        // The delete request is sent and the menu closed at once. The row itself only disappears
        // when the server confirms the deletion.
        rvList.setOnItemMenuClickListener((SwipeMenuBridge menuBridge, int position) -> {
            deleteFriend(position);
            menuBridge.closeMenu();
        });

        //设置RecyclerView样式
        UiUtils.setRecycleStyle(getActivity(), rvList, UiUtils.RecycleStyle.RECYCLE_LV, 2);

        mAdapter = new FriendAdapter(R.layout.message_friend_item);
        // Tapping a row opens the chat profile settings for that friend's user ID, with an empty
        // string as the third argument.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            FriendInfo friendInfo = mAdapter.getData().get(position);
            ChatProfileSettingActivity.launch(getActivity(), friendInfo.getUserID(), "");
        });
        rvList.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // The listener is registered before the first fetch, so friends added while the list loads
        // still reach the adapter. It stays registered until onDetach.
        V2TIMManager.getFriendshipManager().addFriendListener(mFriendshipListener);

        getFriendList();
    }

    /**
     * Only friend-added events are handled. Each V2TIMFriendInfo is wrapped in a FriendInfo, and
     * the batch is appended to the end of the adapter with no sorting and no duplicate check
     * against rows already shown.
     */
    private V2TIMFriendshipListener mFriendshipListener = new V2TIMFriendshipListener() {
        @Override
        public void onFriendListAdded(List<V2TIMFriendInfo> users) {
            super.onFriendListAdded(users);
            List<FriendInfo> mFriendInfoList = new ArrayList<>();
            for (V2TIMFriendInfo item : users) {
                FriendInfo friendInfo = new FriendInfo(item);
                mFriendInfoList.add(friendInfo);
            }
            mAdapter.addData(mFriendInfoList);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so pending applications are fetched again and accepted each time
        // the fragment returns to the foreground.
        getFriendApplicationList();
    }

    /**
     * 获取好友列表
     */
    private void getFriendList() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                List<FriendInfo> mFriendInfoList = new ArrayList<>();

                for (V2TIMFriendInfo item : v2TIMFriendInfos) {
                    FriendInfo friendInfo = new FriendInfo(item);
                    mFriendInfoList.add(friendInfo);
                }

                // Clearing before addData makes the result replace whatever was shown, including
                // rows the listener appended. An empty result leaves the list empty.
                mAdapter.getData().clear();
                mAdapter.addData(mFriendInfoList);
            }

            @Override
            public void onError(int code, String desc) {
                // On error the current rows stay untouched, and the code and description go to the
                // shared IM error handler.
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * 获取好友请求列表
     */
    private void getFriendApplicationList() {

        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // A null result or null list means there is nothing to accept, and the method
                // returns quietly. Request errors below are ignored as well.
                if(v2TIMFriendApplicationResult == null || v2TIMFriendApplicationResult.getFriendApplicationList() == null){
                    return;
                }
                List<V2TIMFriendApplication> list = v2TIMFriendApplicationResult.getFriendApplicationList();
                for(V2TIMFriendApplication applicationInfo : list){
                    // Every pending application is accepted with no callback, so the outcome of
                    // each accept is not observed here. Accepted friends reach the list through
                    // the friendship listener.
                    V2TIMManager.getFriendshipManager().acceptFriendApplication(applicationInfo, 1, null);
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * The single user ID is wrapped in a list because the SDK call deletes a batch. The position
     * captured at menu-click time is reused in onSuccess to remove the row.
     */
    private void deleteFriend(int position){
        List<String> list = new ArrayList<>();
        list.add(mAdapter.getData().get(position).getUserID());
        V2TIMManager.getFriendshipManager().deleteFromFriendList(list, 2, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                mAdapter.removeAt(position);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in initData, so the SDK stops delivering friend events to
        // this fragment's adapter once it detaches.
        V2TIMManager.getFriendshipManager().removeFriendListener(mFriendshipListener);
        super.onDetach();

    }

}
