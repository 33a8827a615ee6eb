/*
 * Searches the user's friends, joined groups and their text message history for a typed keyword
 * and shows the hits in one list, split into sections. Each text change or search key press calls
 * getHistoryMessageList. It bumps mSearchSeq, clears the shared lists and, on worker threads,
 * fetches friends and groups to build the user and group sections in mAllList. It then requests
 * 200 messages per friend and group and builds a history section through updateHistoryList.
 * notifyDataSetChanged regroups mAllList on the main thread before each refresh. Tapping a More
 * row swaps the adapter to that section's full list, and other rows open the chat through
 * jumpChatActivity.
 */
package com.lanvomex.mmplanet.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.utils.ThreadPoolUtils;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.MessageSearchInfo;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.message.MessageSearchAdapter;
import com.lanvomex.mmplanet.utils.CheckUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 聊天记录搜索
 */
public class ChatSearchActivity extends ParentActivity implements OnItemClickListener {
    /**
     * Shows the sectioned mAllList, or after a More tap one of mUserList, mGroupList or
     * mHistoryList.
     */
    private MessageSearchAdapter mAdapter;
    private ImageView cancelImage;
    private EditText mEditText;
    int ItemShowMax=3;//3个展示玩家，3个展示群聊，3个展示聊天记录 ，其余展示在更多里面
    /**
     * Rows on screen. Each section has a title row, at most ItemShowMax content rows and an
     * optional More row, and the list is rebuilt on every search.
     */
    List<MessageSearchInfo>mAllList=new ArrayList<>();
    /**
     * Every matching friend for the current keyword, with no title or More rows; shown whole when
     * the user section's More row is tapped.
     */
    List<MessageSearchInfo>mUserList=new ArrayList<>();
    /**
     * Every matching group for the current keyword, shown whole when the group section's More row
     * is tapped.
     */
    List<MessageSearchInfo>mGroupList=new ArrayList<>();
    /**
     * One row per conversation whose text messages match, filled by updateHistoryList.
     */
    private  List<MessageSearchInfo>mHistoryList =new ArrayList<>();
    /**
     * Number of the latest search. Callbacks compare their captured number with it and drop
     * results from an older keyword; volatile so worker threads read the current value.
     */
    private volatile int mSearchSeq;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ChatSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.chat_history_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        SwipeRecyclerView rvFriendlyList = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, rvFriendlyList, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mAdapter = new MessageSearchAdapter();
        mAdapter.setOnItemClickListener(this);
        rvFriendlyList.setAdapter(mAdapter);
        cancelImage=findViewById(R.id.img_cancel);
        mEditText=findViewById(R.id.et_search);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the search action and IME_ACTION_UNSPECIFIED rerun the search with the trimmed text
        // and consume the event; other actions fall through.
        mEditText.setOnEditorActionListener((v, actionID, event) -> {
            if (actionID == EditorInfo.IME_ACTION_SEARCH || actionID ==EditorInfo.IME_ACTION_UNSPECIFIED) {
                getHistoryMessageList(mEditText.getText().toString().trim());
                return true;
            } else {
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search, so fast typing issues several overlapping
                // searches, and mSearchSeq keeps only the newest one's results.
                String search_name = mEditText.getText().toString().trim();
                getHistoryMessageList(search_name);
                // The clear icon shows only while the field holds text.
                if (s.length() == 0) {
                    cancelImage.setVisibility(View.GONE);
                } else {
                    cancelImage.setVisibility(View.VISIBLE);
                }
            }
        });
        // Focuses the field and opens the keyboard so the user can type at once.
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        UiUtils.showKeyBoard();
    }

    /**
     * 查询聊天记录列表
     * search_name 查询名字
     */
    private void getHistoryMessageList(String search_name) {
        // Takes this search's number before any async work; every callback checks it against the
        // field later.
        int searchSeq = ++mSearchSeq;
        // Clearing first makes rows from the previous keyword vanish right away, before any new
        // result arrives.
        mAllList.clear();
        mUserList.clear();
        mGroupList.clear();
        mHistoryList.clear();
        mAdapter.setNewInstance(mAllList);
        // An empty or whitespace-only keyword shows the empty view and returns without any SDK
        // calls.
        if(TextUtils.isEmpty(search_name)){
            if(mAllList.isEmpty()){
                UiTools.showChatEmptyView(mAdapter,mContext,search_name);
                mAdapter.setNewInstance(null);
            }
            return;
        }
        try {
            ThreadPoolUtils.getInstance().suspendThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole search runs on a pool thread because it blocks twice on latches.
        ThreadPoolUtils.getInstance().startThread(()->{
            List<V2TIMFriendInfo>friendList=new ArrayList<>();
            List<V2TIMGroupInfo>groupList=new ArrayList<>();
            ArrayList<MessageSearchInfo> mHistoryListAll=new ArrayList<>();
            // Set to 2, one per source. Each path in both friend callbacks and both group
            // callbacks counts down once, so the await below ends once both sources have answered.
            CountDownLatch loadFinished = new CountDownLatch(2);
            Log.v("getHistoryMessageList", "start");
            ThreadPoolUtils.getInstance().startThread(()->{
                V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                        List<MessageSearchInfo> mUserListCopy=new ArrayList<>();
                        // A newer search began meanwhile, so the result is dropped but the latch
                        // is still released for the waiting thread.
                        if (searchSeq != mSearchSeq) {
                            loadFinished.countDown();
                            return;
                        }
                        for(V2TIMFriendInfo info:v2TIMFriendInfos){
                            // Every friend is kept, matching or not, because the history phase
                            // searches each friend's messages.
                            friendList.add(info);
                            // Case-sensitive substring match on the nickname.
                            if(info.getUserProfile().getNickName().contains(search_name)) {
                                MessageSearchInfo messageSearchInfo = new MessageSearchInfo();
                                messageSearchInfo.setItemType(MessageSearchInfo.MessageItemType.MessageItemUser);
                                messageSearchInfo.setSearchType(MessageSearchInfo.MessageSearchType.SearchUser);
                                messageSearchInfo.setNiceName(info.getUserProfile().getNickName());
                                messageSearchInfo.setFaceUrl(info.getUserProfile().getFaceUrl());
                                messageSearchInfo.setUserId(info.getUserProfile().getUserID());
                                messageSearchInfo.setSearchContent(search_name);
                                mUserList.add(messageSearchInfo);
                                if (mUserListCopy.size() < ItemShowMax + 1) {//最多保留ItemShowMax+1个，用于判断是否显示更多
                                    mUserListCopy.add(messageSearchInfo);
                                }
                            }
                            Log.v("getHistoryMessageList","getFriendList:getNickName:"+info.getUserProfile().getNickName());
                        }
                        if(mUserListCopy.size()>0) {//补充标题
                            MessageSearchInfo messageSearchInfo = new MessageSearchInfo();
                            messageSearchInfo.setItemType(MessageSearchInfo.MessageItemType.MessageItemTitle);
                            messageSearchInfo.setSearchType(MessageSearchInfo.MessageSearchType.SearchUser);
                            // Example: 5 matching friends give a copy of 4, so mAllList gets the
                            // title, the first 3 friends and a More row; 2 matches give the title
                            // plus 2 rows.
                            mAllList.add(messageSearchInfo);
                            if (mUserListCopy.size() > ItemShowMax) {//第四个显示更多
                                mAllList.addAll(mUserListCopy.subList(0, ItemShowMax));
                                MessageSearchInfo infoMore = new MessageSearchInfo();
                                infoMore.setItemType(MessageSearchInfo.MessageItemType.MessageItemMore);
                                infoMore.setSearchType(MessageSearchInfo.MessageSearchType.SearchUser);
                                mAllList.add(infoMore);
                            } else {
                                mAllList.addAll(mUserListCopy);
                            }
                        }
                        loadFinished.countDown();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Error code 6014 logs the account out, opens MainActivity, starts
                        // LoginActivity in a cleared new task and closes this screen. Any other
                        // error only releases the latch.
                        if (code == 6014) {
                            AppProxyFactory.getInstance().getAccountManager().logout();
                            MainActivity.launch(mContext, 0);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            ChatSearchActivity.this.finish();
                        }
                        loadFinished.countDown();
                    }
                });
            });
            // Same flow for joined groups, matching on group name and building the group section.
            ThreadPoolUtils.getInstance().startThread(()->{
                V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                        List<MessageSearchInfo>mGroupListCopy=new ArrayList<>();
                        if (searchSeq != mSearchSeq) {
                            loadFinished.countDown();
                            return;
                        }
                        for(V2TIMGroupInfo info:v2TIMGroupInfos){
                            // Every joined group is kept for the history phase, not only name
                            // matches.
                            groupList.add(info);
                            if(info.getGroupName().contains(search_name)) {
                                MessageSearchInfo messageSearchInfo = new MessageSearchInfo();
                                messageSearchInfo.setItemType(MessageSearchInfo.MessageItemType.MessageItemUser);
                                messageSearchInfo.setSearchType(MessageSearchInfo.MessageSearchType.SearchGroup);
                                messageSearchInfo.setNiceName(info.getGroupName());
                                messageSearchInfo.setFaceUrl(info.getFaceUrl());
                                messageSearchInfo.setGroupId(info.getGroupID());
                                messageSearchInfo.setSearchContent(search_name);
                                mGroupList.add(messageSearchInfo);
                                if (mGroupListCopy.size() < ItemShowMax + 1) {
                                    mGroupListCopy.add(messageSearchInfo);
                                }
                            }
                            Log.v("getHistoryMessageList","getJoinedGroupList:getGroupName:"+info.getGroupName());
                        }
                        if(mGroupListCopy.size()>0) {
                            MessageSearchInfo messageSearchInfo = new MessageSearchInfo();
                            messageSearchInfo.setItemType(MessageSearchInfo.MessageItemType.MessageItemTitle);
                            messageSearchInfo.setSearchType(MessageSearchInfo.MessageSearchType.SearchGroup);
                            mAllList.add(messageSearchInfo);
                            if (mGroupListCopy.size() > ItemShowMax) {
                                mAllList.addAll(mGroupListCopy.subList(0, ItemShowMax));
                                MessageSearchInfo infoMore = new MessageSearchInfo();
                                infoMore.setItemType(MessageSearchInfo.MessageItemType.MessageItemMore);
                                infoMore.setSearchType(MessageSearchInfo.MessageSearchType.SearchGroup);
                                mAllList.add(infoMore);
                            } else {
                                mAllList.addAll(mGroupListCopy);
                            }
                        }
                        loadFinished.countDown();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A group fetch error leaves the group section out but still releases the
                        // latch.
                        loadFinished.countDown();
                    }
                });
            });
            try {
                // Blocks this pool thread until both friend and group callbacks have run.
                loadFinished.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows the user and group sections before history loading, which needs one request
            // per conversation.
            notifyDataSetChanged();
            Log.v("getHistoryMessageList","latch wait:"+friendList.size()+"-"+groupList.size()+"-"+mAllList.size());
            // One count per friend and group, so the wait ends after every history request has
            // called back. With no friends and no groups the count is 0 and await returns at once.
            CountDownLatch latchHistory =new CountDownLatch(friendList.size()+groupList.size());
            for(V2TIMFriendInfo info:friendList) {//异步方式
                // Requests 200 messages per one-to-one chat. Matches from the current search only
                // are added, tagged with the friend's profile and an empty group ID.
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getUserID(),
                        200, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                if (searchSeq == mSearchSeq) {
                                    updateHistoryList(v2TIMMessages,search_name,mHistoryListAll,info.getUserProfile().getNickName(),
                                            info.getUserProfile().getFaceUrl(),info.getUserProfile().getUserID(),"");
                                }
                                latchHistory.countDown();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                latchHistory.countDown();
                            }
                        });
            }
            for(V2TIMGroupInfo info:groupList){
                V2TIMValueCallback<List<V2TIMMessage>> callback;
                // Group history works the same way, with an empty user ID and the group ID, which
                // jumpChatActivity later passes to getConversation.
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getGroupID(),
                        200,null, callback=new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                if (searchSeq == mSearchSeq) {
                                    updateHistoryList(v2TIMMessages,search_name,mHistoryListAll,info.getGroupName(),
                                            info.getFaceUrl(),"",info.getGroupID());
                                }
                                latchHistory.countDown();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                latchHistory.countDown();
                            }
                        });
            }
            try {
                latchHistory.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // History rows are appended on the main thread after the user and group sections; a
            // newer search discards them. If nothing matched anywhere, the empty view is shown.
            new Handler(Looper.getMainLooper()).post(()->{
                if (searchSeq != mSearchSeq) {
                    return;
                }
                mAllList.addAll(mHistoryListAll);
                notifyDataSetChanged();
                if(mAllList.isEmpty()){
                    UiTools.showChatEmptyView(mAdapter,mContext,search_name);
                }
            });
            Log.v("getHistoryMessageList","latchHistory wait:"+friendList.size()+"-"+groupList.size()+"-"+mAllList.size());
        });
    }

    @Override
    public void onClick(View view) {
        // The tv_cancel button closes the screen. The clear icon empties the field, which through
        // afterTextChanged runs an empty search that shows the empty view, and then hides the
        // keyboard.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_cancel:
                mEditText.setText("");
                UiUtils.hideKeyBoard(mEditText);
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads the row from whatever list the adapter now holds, so taps work both in the
        // sectioned view and after a More tap.
        MessageSearchInfo info= mAdapter.getData().get(position);
        if(CheckUtils.isFastClick()){
            return;
        }
        // Friend and group rows open the chat with no message target. History rows pass their
        // first matching message and the keyword so the chat can find it.
        switch (info.getItemTypeEnum()) {
            case MessageItemUser:
                jumpChatActivity(info, info.getSearchV2TIMMessage(),false);
                break;
            case MessageItemMore:
                // More swaps the adapter to the full list for its section; the section's title and
                // More rows are not in that list.
                if (info.getSearchType() == MessageSearchInfo.MessageSearchType.SearchUser) {
                    mAdapter.setNewInstance(mUserList);
                } else if (info.getSearchType()== MessageSearchInfo.MessageSearchType.SearchGroup) {
                    mAdapter.setNewInstance(mGroupList);
                }else if(info.getSearchType()== MessageSearchInfo.MessageSearchType.SearchHistory){
                    mAdapter.setNewInstance(mHistoryList);
                }
                break;
            case MessageItemCo2:
            case MessageItemMoreCo2:
                jumpChatActivity(info, info.getSearchV2TIMMessage(),true);
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing while the search field is empty. Otherwise it resolves the conversation from
     * the user ID or group ID (the other one is empty) and launches ChatMessageActivity, and
     * errors go to ImManager.handleErrorMsg.
     */
    private void jumpChatActivity(MessageSearchInfo messageSearchInfo,V2TIMMessage message,boolean isSearchMessage) {
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            ImManager.getInstance().getConversation(messageSearchInfo.getUserId(), messageSearchInfo.getGroupId(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation conversation) {
                    ConversationInfo conversationInfo=new ConversationInfo(conversation);
                    if(isSearchMessage){//mSearchV2TIMMessage 需要通过传递给聊天框架
                        conversationInfo.setSearchV2TIMMessage(message);
                        conversationInfo.setSearchContent(mEditText.getText().toString().trim());
                    }
                    ChatMessageActivity.launch(mContext, conversationInfo);
                }
                @Override
                public void onError(int i, String s) {
                    ImManager.getInstance().handleErrorMsg(i, s);
                }
            });

        }
    }

    /**
     * Called once per conversation with its fetched messages, from SDK callbacks running at the
     * same time. Keeps text messages containing the keyword and builds one row for the
     * conversation, which always goes to mHistoryList. mHistoryListAll gets the section title and
     * only the first few rows.
     */
    final void updateHistoryList(List<V2TIMMessage> v2TIMMessages,String search_name,List<MessageSearchInfo> mHistoryListAll,
                                                                 String NickName,String FaceUrl,String UserId,String GroupId){
        List<V2TIMMessage> message=new ArrayList<>();
        for(V2TIMMessage v:v2TIMMessages){
            // Non-text messages are skipped before getTextElem is read; the match is
            // case-sensitive.
            if(v.getElemType()==V2TIMMessage.V2TIM_ELEM_TYPE_TEXT&&v.getTextElem().getText().contains(search_name)){
                message.add(v);
            }
        }
        if (message.size() > 0) {
            MessageSearchInfo info = new MessageSearchInfo();
            info.setSearchType(MessageSearchInfo.MessageSearchType.SearchHistory);
            // Example: 3 matches give a MessageItemMoreCo2 row with message number "3", and 1
            // match gives a MessageItemCo2 row showing that message's text.
            if (message.size()>1 ) {
                info.setItemType(MessageSearchInfo.MessageItemType.MessageItemMoreCo2);
                info.setMessageNumber(String.valueOf(message.size()));
            } else {
                info.setItemType(MessageSearchInfo.MessageItemType.MessageItemCo2);
                info.setMessageContent(message.get(0).getTextElem().getText());
            }
            // The first match in the order the SDK returned is the jump target for both row kinds.
            info.setSearchV2TIMMessage(message.get(0));
            info.setNiceName(NickName);
            info.setFaceUrl(FaceUrl);
            info.setUserId(UserId);
            info.setGroupId(GroupId);
            info.setSearchContent(search_name);
            mHistoryList.add(info);
            // The title is added before the section's first row.
            if(mHistoryListAll.size()==0){
                MessageSearchInfo messageSearchInfo = new MessageSearchInfo();
                messageSearchInfo.setItemType(MessageSearchInfo.MessageItemType.MessageItemTitle);
                messageSearchInfo.setSearchType(MessageSearchInfo.MessageSearchType.SearchHistory);
                mHistoryListAll.add(messageSearchInfo);
            }
            // Trace with ItemShowMax 3: the first match makes size 2 (title plus row), the next
            // two bring it to 4, and a fourth match adds More for size 5.
            if(mHistoryListAll.size()<ItemShowMax+1){
                mHistoryListAll.add(info);
                Log.v("getHistoryMessageList","updateHistoryList:infoCopy:"+info.getNiceName()+"--"+mHistoryListAll.size());
            }
            // The More row is added once, by the next match after the size reaches ItemShowMax + 1.
            // After that both checks fail and later conversations go only to mHistoryList.
            else if(mHistoryListAll.size()==ItemShowMax+1) {
                MessageSearchInfo infoMore = new MessageSearchInfo();
                infoMore.setItemType(MessageSearchInfo.MessageItemType.MessageItemMore);
                infoMore.setSearchType(MessageSearchInfo.MessageSearchType.SearchHistory);
                mHistoryListAll.add(infoMore);
            }
        }
    }

    /**
     * Callbacks can finish in any order, so mAllList is regrouped into user, group, then history
     * sections. The last content row of each section gets setDivider(false). The regrouping and
     * adapter refresh are posted to the main looper because callers may run on a worker thread.
     */
    private void notifyDataSetChanged(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{
        // Buckets fill in mAllList order, so each section keeps its title first and its More row
        // last.
        List<MessageSearchInfo> mUserListCopy=new ArrayList<>();
        List<MessageSearchInfo> mGroupListCopy=new ArrayList<>();
        List<MessageSearchInfo> mHistoryListCopy=new ArrayList<>();
        Boolean divder=false;
        for(int i=0;i<mAllList.size();i++){
            MessageSearchInfo info=mAllList.get(i);
            switch (info.getSearchType()){
                case SearchUser:
                    mUserListCopy.add(info);
                    break;
                case SearchGroup:
                    mGroupListCopy.add(info);
                    break;
                case SearchHistory:
                    mHistoryListCopy.add(info);
                    break;
            }
        }
        if(mUserListCopy.size()>0){
            // Picks the row before More when the section exceeds ItemShowMax+1 rows, otherwise the
            // last row. Example: title, 3 rows and More make 5, so index 3; title and 2 rows make
            // 3, so index 2.
            mUserListCopy.get(mUserListCopy.size()>ItemShowMax+1?mUserListCopy.size()-2:mUserListCopy.size()-1).
                    setDivider(divder);
        }
        if(mGroupListCopy.size()>0){
            mGroupListCopy.get(mGroupListCopy.size()>ItemShowMax+1?mGroupListCopy.size()-2:mGroupListCopy.size()-1).
                    setDivider(divder);
        }
        if(mHistoryListCopy.size()>0){
            mHistoryListCopy.get(mHistoryListCopy.size()>ItemShowMax+1?mHistoryListCopy.size()-2:mHistoryListCopy.size()-1).
                    setDivider(divder);
        }
        mAllList.clear();
        mAllList.addAll(mUserListCopy);
        mAllList.addAll(mGroupListCopy);
        mAllList.addAll(mHistoryListCopy);
        mAdapter.notifyDataSetChanged();
        });
    }

}
