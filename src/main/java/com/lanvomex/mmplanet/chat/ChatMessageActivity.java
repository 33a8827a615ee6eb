/*
 * Runs one chat screen, either a one-to-one (C2C) or a group conversation, which launch passes in
 * as ConversationInfo JSON. initView wires the input bar, the panels, the message list and the
 * refresh header. initData then decodes the conversation, loads the newest page of history,
 * restores any saved draft and registers SDK listeners, which onDestroy removes again. Incoming
 * messages, sent messages and history pages all pass through ChatInfo.isAllowType before they
 * reach the adapter, and older pages are prepended on pull-down with lastMsg as the paging anchor.
 * The isAllMute flag gates most input actions in onClick, and voice playback keeps one current
 * message and its animation across taps.
 */
package com.lanvomex.mmplanet.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.ChatInfo;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.im.GoodsMessage;
import com.lanvomex.mmplanet.bean.request.PriGoodsBindUserRequest;
import com.lanvomex.mmplanet.bean.response.GoodsResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.group.GroupInfoActivity;
import com.lanvomex.mmplanet.im.FaceFragment;
import com.lanvomex.mmplanet.im.FaceManager;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.im.face.Emoji;
import com.lanvomex.mmplanet.manager.ImageManager;
import com.lanvomex.mmplanet.manager.MediaManager;
import com.lanvomex.mmplanet.manager.SoftKeyBroadManager;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.AudioRecorderButton;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.permission.AndPermission;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Overrides the ParentActivity hooks initView, initData, launchForward and onClick.
 * initConversation reads mAdapter, so initView must have run before initData.
 */
public class ChatMessageActivity extends ParentActivity {


    /**
     * Page size of the first history load; pull-to-refresh pages ask for 20 instead.
     */
    public static final int CHAT_MAX_NUM = 200;

    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    private TextView mSendBtn;
    private EditText mMessageEt;
    private AudioRecorderButton mAudioRecorderButton;
    private ImageView mVoiceIv;
    private ViewGroup mVoiceLayout, mCoverLayout, mMoreBtn, mMoreActionLayout;
    private View mEmojiView;
    private FaceFragment mFaceFragment;
    private ImageManager mImageManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by the soft keyboard listener in initView; the emoji action reads it to hide the
     * keyboard before showing its panel.
     */
    private boolean mKeyboardShow;

    /**
     * True while the recorder button replaces the text box; startRecord flips it on each call.
     */
    private boolean mRecordVoiceState;
    /**
     * Animation of the voice row now playing or paused; playVoice stops it or resets it to frame 0
     * when another message is tapped or playback completes.
     */
    private AnimationDrawable mCurrentVoiceAnim;
    /**
     * ID of the voice message now held; playVoice compares the tapped message with it to choose
     * between pause/resume and starting a new sound, and completion or a URL error clears it.
     */
    private String mCurrentMsgId;


    /**
     * Paging anchor: the last element of the most recently fetched SDK page, whatever its type. It
     * is null until the first page arrives, so the first fetch starts from the newest message.
     */
    private V2TIMMessage lastMsg;
    private List<String> atUserList = new ArrayList<>();
    private int mInputLines = 1;

    /**
     * Serializes the conversation to JSON under the intent_bean extra; initData reads the same key
     * back with Gson, so both sides depend on ConversationInfo's fields.
     */
    public static void launch(Context context, ConversationInfo conversationInfo) {
        Intent intent = new Intent(context, ChatMessageActivity.class);
        intent.putExtra("intent_bean", GsonUtils.gson().toJson(conversationInfo));
        context.startActivity(intent);
    }

    private ConversationInfo mConversation;
    private String mShopId;
    /**
     * Blocks most input actions in onClick while true. It is set from group info, from a type-8
     * group change and from send error 10017.
     */
    private boolean isAllMute = false;


    /**
     * Request code for picking goods in ChatGoodsActivity; onActivityResult matches it to send the
     * picked goods JSON.
     */
    private static final int REQUEST_CODE_GOODS = 291;


    /**
     * Registered in initData and removed in onDestroy. It receives read receipts and every new
     * message the SDK delivers, so the handler filters by conversation itself.
     */
    private V2TIMAdvancedMsgListener mAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        /**
         * 收到 C2C 已读回执
         *
         * @param receiptList 消息已读回执列表
         */
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
            Log.d(TAG, "onRecvC2CReadReceipt  msg:" + GsonUtils.gson().toJson(receiptList));
            // Receipts update the list only in C2C chats; handleMessageReadReceipts returns at
            // once in a group.
            handleMessageReadReceipts(receiptList);
        }

        /**
         * 收到新消息
         * @param msg 收到的新消息
         */
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            Log.d(TAG, "onRecvNewMessage  msg:" + GsonUtils.gson().toJson(msg));

            // Group tips never reach the message list. A tip of type 7 in a group chat re-reads
            // this group's info, which refreshes isAllMute.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                V2TIMGroupTipsElem v2TIMGroupTipsElem = msg.getGroupTipsElem();
                String groupId = v2TIMGroupTipsElem.getGroupID();
                //群资料变更通知
                if (v2TIMGroupTipsElem.getType() == 7 && isGroupChat()) {
                    getGroupsInfo();
                }
                V2TIMGroupMemberInfo opMember = v2TIMGroupTipsElem.getOpMember();
                List<V2TIMGroupMemberInfo> memberList = v2TIMGroupTipsElem.getMemberList();
                List<V2TIMGroupChangeInfo> v2TIMGroupChangeInfoList = v2TIMGroupTipsElem.getGroupChangeInfoList();
                List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = v2TIMGroupTipsElem.getMemberChangeInfoList();
                long memberCount = v2TIMGroupTipsElem.getMemberCount();
            } else if (isGroupChat() ? mConversation.getGroupID().equals(msg.getGroupID())
                    : mConversation.getUserID().equals(msg.getUserID())) {
                // Only messages of this conversation are shown. The C2C conversation is marked
                // read only when the message was actually shown. Filtered types leave the unread
                // state as it is.
                if (addMessage(msg) && !isGroupChat()) {
                    ImManager.getInstance().markC2CMessageAsRead(mConversation.getUserID());
                }
            }
        }

    };

    /**
     * Registered only for group chats in initData and removed in onDestroy under the same check.
     */
    private V2TIMGroupListener mGroupListener = new V2TIMGroupListener() {
        /**
         * 群信息发生变更的回调
         * @param groupID 发生变更的群ID
         * @param changeInfos 群变更信息
         */
        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            super.onGroupInfoChanged(groupID, changeInfos);

            Log.d(TAG, "onGroupInfoChanged groupId:" + groupID + " changeInfos:" + GsonUtils.gson().toJson(changeInfos));

            // Only changes to this conversation's group count. The loop stops at the first change
            // of type 8 and copies its boolean into isAllMute, showing a toast only when the value
            // is false; a null list leaves the state alone.
            if (groupID.equals(mConversation.getGroupID())) {
                if (changeInfos != null) {
                    for (V2TIMGroupChangeInfo changeInfo : changeInfos) {
                        //全员禁言状态变更
                        if (changeInfo.getType() == 8) {
                            isAllMute = changeInfo.getBoolValue();

                            if (!isAllMute) {
                                Toaster.getInstance().showToast("\u8be5\u7fa4\u5df2\u89e3\u9664\u7981\u8a00~");
                            }
                            break;
                        }
                    }
                }
            }
        }

        /**
         * 收到群属性 Map 变更的回调
         * @param groupID 发生变更的群ID
         * @param groupAttributeMap 群属性变更信息
         */
        @Override
        public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
            Log.d(TAG, "onGroupAttributeChanged groupId:" + groupID + " groupAttributeMap:" + GsonUtils.gson().toJson(groupAttributeMap));
            super.onGroupAttributeChanged(groupID, groupAttributeMap);

            groupID.equals(mConversation.getGroupID());
        }

        /**
         * 群被解散的回调
         * @param groupID 待解散的群ID
         * @param opUser 解散群的人
         */
        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupDismissed(groupID, opUser);
            Log.d(TAG, "onGroupDismissed groupId:" + groupID + " opUser:" + GsonUtils.gson().toJson(opUser));

            // Only the dismissal of this conversation's group closes the screen; the operator's
            // nickname goes into the dialog text.
            if (groupID.equals(mConversation.getGroupID())) {
                handleGroupDismissed(groupID, opUser.getNickName());
            }

        }

        /**
         * 群被回收的回调
         * @param groupID 待回收的群ID
         * @param opUser 回收群的人
         */
        @Override
        public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupRecycled(groupID, opUser);
            Log.d(TAG, "onGroupRecycled groupId:" + groupID + " opUser:" + GsonUtils.gson().toJson(opUser));

        }

        /**
         * 当前用户被踢出群的回调
         * @param groupID 被踢出的群ID
         */
        @Override
        public void onQuitFromGroup(String groupID) {
            super.onQuitFromGroup(groupID);
            Log.d(TAG, "onQuitFromGroup groupId:" + groupID);
        }
    };

    /**
     * Registered only for C2C chats. Each new application whose user ID matches the chat peer is
     * accepted with response type 1; null entries, null IDs and other users are skipped.
     */
    private V2TIMFriendshipListener mFriendshipListener = new V2TIMFriendshipListener() {
        /**
         * 好友申请列表增加通知（包括自己发起和收到别人的）
         * @param applicationList 好友申请信息列表
         */
        @Override
        public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
            super.onFriendApplicationListAdded(applicationList);
            if (!isGroupChat()) {
                for (V2TIMFriendApplication application : applicationList) {
                    if (application == null || application.getUserID() == null
                            || !application.getUserID().equals(mConversation.getUserID())) {
                        continue;
                    }
                    //同意并添加为好友
                    V2TIMManager.getFriendshipManager().acceptFriendApplication(application, 1, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                        @Override
                        public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                            v2TIMFriendOperationResult.getUserID().equals(mConversation.getUserID());
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Records the group as quit in ImManager before the dialog is shown, then finishes the
     * activity on both confirm and cancel. The send error paths call it with a fixed name string
     * instead of a member nickname.
     */
    private void handleGroupDismissed(String groupID, String opUser) {
        ImManager.getInstance().addQuitGroupID(groupID);

        RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "\u63d0\u9192", "\u8be5\u7fa4\u5df2\u7ecf\u88ab" + opUser + "\u89e3\u6563\uff0c\u8bf7\u9000\u51fa", new BaseDialogFragment.IConfirmListener() {
            @Override
            public void onConfirm(Object o) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }


    @Override
    public int getInflateResource() {
        return R.layout.chat_message_activity;
    }

    @Override
    public void initView() {
        super.initView();


        // Pull-down loads older messages; load-more at the bottom is turned off.
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Paging needs an anchor: with no lastMsg or an empty list there is nothing to
                // page from, so the header is closed at once instead of waiting for a callback
                // that never comes.
                if (lastMsg != null && mAdapter.getData().size() > 0) {
                    getLoadHistoryMessageList();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });

        mCoverLayout = findViewById(R.id.fl_cover);
        mMoreBtn = findViewById(R.id.fl_action_more);
        mSendBtn = findViewById(R.id.btn_send);
        mAudioRecorderButton = findViewById(R.id.btn_recorder_voice);
        // The recorder hands back the file path and the length in seconds, which become a sound
        // message sent through handleHighMessage.
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(int seconds, String filePath) {
                sendVoiceMessage(filePath, seconds);
            }
        });

        // Tapping the title goes through launchForward to the group info page or the peer's user
        // page.
        findViewById(R.id.tv_title).setOnClickListener(view -> {
            launchForward();
        });
        mVoiceIv = findViewById(R.id.iv_voice);
        mVoiceLayout = findViewById(R.id.fl_action_voice);
        mEmojiView = findViewById(R.id.view_emoji);
        mMoreActionLayout = findViewById(R.id.ll_more_actions);

        mSendBtn.setOnClickListener(this::onClick);

        findViewById(R.id.tv_send).setOnClickListener(this::onClick);
        findViewById(R.id.iv_more).setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, mRecyclerView, UiUtils.RecycleStyle.RECYCLE_WF, 1);
        mAdapter = new ChatAdapter();
        // Routes row taps to voice playback, the sender's user page, goods details and the shop
        // page; for goods, the adapter's isMe flag is inverted before it reaches
        // GoodsDetailActivity.
        mAdapter.setChatListener(new ChatAdapter.IChatListener() {
            @Override
            public void onVoiceClick(V2TIMMessage v2TIMMessage, AnimationDrawable animationDrawable) {
                playVoice(v2TIMMessage, animationDrawable);
            }

            @Override
            public void onAvatarClick(V2TIMMessage v2TIMMessage) {
                ImManager.getInstance().launchUserPage(ChatMessageActivity.this, v2TIMMessage.getSender(), v2TIMMessage.getGroupID());
            }

            @Override
            public void onGoodsClick(String goodsId, String shopId, boolean isMe) {
                GoodsDetailActivity.launch(ChatMessageActivity.this, shopId, goodsId, !isMe);
            }

            @Override
            public void onShopClick(String shopId) {
                ShopHomeActivity.launch(ChatMessageActivity.this, shopId, "");
            }
        });

        mAdapter.addChildLongClickViewIds(R.id.iv_other_avatar);
        mAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_other_avatar:
                        ChatInfo chatInfo = mAdapter.getData().get(position);
                        chatInfo.getMessage().getUserID();
                        break;
                }
                return false;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isButtom = !recyclerView.canScrollVertically(1);

                if (!recyclerView.canScrollVertically(-1) && lastMsg != null) {

                    int size = mAdapter.getData().size();
                }
            }
        });


        mMessageEt = findViewById(R.id.et_message);
        // The IME shows a send key, and both send and done submit the trimmed text. Returning true
        // consumes the action even when the trimmed text is empty, in which case nothing is sent.
        mMessageEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mMessageEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                String content = mMessageEt.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendTextMessage(content);
                }
                return true;
            }
            return false;
        });


        mMessageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so whitespace-only text still shows the send button, while
                // the send paths trim it and send nothing. Send and more swap places, so only one
                // of them is visible at a time.
                boolean isEmpty = s.length() == 0;
                mSendBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mMoreBtn.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

            }
        });

        // Camera and gallery picks come back through this callback as a file path, which is sent
        // as an image message. This works only because onActivityResult forwards results to the
        // manager.
        mImageManager = new ImageManager(this, path -> {
            sendImageMessage(path);
        });


        findViewById(R.id.fl_action_voice).setOnClickListener(this::onClick);
        findViewById(R.id.fl_action_more).setOnClickListener(this::onClick);
        findViewById(R.id.fl_action_emoji).setOnClickListener(this::onClick);
        findViewById(R.id.fl_cover).setOnClickListener(this::onClick);

        findViewById(R.id.ll_action_photo).setOnClickListener(this::onClick);
        findViewById(R.id.ll_action_camera).setOnClickListener(this::onClick);
        findViewById(R.id.ll_action_goods).setOnClickListener(this::onClick);

        // Opening the keyboard closes the emoji and more panels, and the listener keeps
        // mKeyboardShow in step with the keyboard.
        new SoftKeyBroadManager(getWindow().getDecorView()).addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // 软键盘打开
                mCoverLayout.setVisibility(View.VISIBLE);
                mKeyboardShow = true;
                hideBottomBar();
            }

            @Override
            public void onSoftKeyboardClosed() {
                // 软键盘关闭
                mKeyboardShow = false;
            }
        });


    }

    @Override
    public void initData() {
        // Decodes the conversation from the JSON written by launch; everything below reads
        // mConversation, so this must come first.
        mConversation = GsonUtils.gson().fromJson(getIntent().getStringExtra("intent_bean"), ConversationInfo.class);

        // The shop ID comes from the cached login response. Without one the goods action is
        // hidden, since ChatGoodsActivity is launched with this ID.
        LoginResponse loginResponse = MCache.getData("login_response_data", LoginResponse.class);
        mShopId = loginResponse.getShopId();
        if (TextUtils.isEmpty(mShopId)) {
            findViewById(R.id.ll_action_goods).setVisibility(View.GONE);
        }

        // Needs mConversation set above and mAdapter created in initView.
        initConversation();

        // Group chats fetch group info for the mute state and mark the group read. C2C chats add
        // the peer as a friend, mark the chat read and listen for friend applications. onDestroy
        // removes the listeners under the same isGroupChat check.
        if (isGroupChat()) {
            V2TIMManager.getInstance().addGroupListener(mGroupListener);
            getGroupsInfo();
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mConversation.getGroupID(), null);

        } else {
            ImManager.getInstance().addFriend(mConversation.getUserID(), null);
            ImManager.getInstance().markC2CMessageAsRead(mConversation.getUserID());


            V2TIMManager.getFriendshipManager().addFriendListener(mFriendshipListener);
        }

        // New messages and read receipts arrive through this listener until onDestroy removes it.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mAdvancedMsgListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so a remark or mute state changed on another screen
        // shows up here.
        handlerSyncData();

        if (isGroupChat()) {
            getGroupsInfo();
        }
    }

    private void handlerSyncData() {
        if (!isGroupChat()) {
            // For C2C the title becomes the peer's remark when ImManager has one; otherwise the
            // show name set in initConversation stays.
            Map<String, String> userRemarks = ImManager.getInstance().getUserRemark();
            String name = userRemarks.get(mConversation.getUserID());
            if (!TextUtils.isEmpty(name)) {
                setTitle(name);
            }
        }
    }

    private void initConversation() {
        // Tells the adapter the chat type before the first page is added.
        mAdapter.setGroup(isGroupChat());

        setTitle(mConversation.getShowName());

        getHistoryMessageList();

        // A saved draft moves into the input box: the stored draft is cleared first, then the text
        // is rendered with emoji and the cursor is placed at the length of the trimmed text.
        // onDestroy writes the box back as the draft, so a draft outlives the screen only if text
        // is left in the box.
        String draftText = mConversation.getConversation().getDraftText();
        if (!TextUtils.isEmpty(draftText)) {
            // Any exception here is only printed, so a draft that fails to render does not stop
            // the screen from opening.
            try {
                V2TIMManager.getConversationManager().setConversationDraft(mConversation.getConversationID(), "", null);
                FaceManager.handlerEmojiText(mMessageEt, draftText, false);
                mMessageEt.setSelection(mMessageEt.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onDestroy() {

        // Only non-empty trimmed text is saved; an empty box leaves the draft that
        // initConversation already cleared.
        String content = mMessageEt.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            V2TIMManager.getConversationManager().setConversationDraft(mConversation.getConversationID(), content, null);
        }

        // A held animation means playback was started at some point, so the animation is stopped
        // and the shared player is released.
        if (mCurrentVoiceAnim != null) {
            mCurrentVoiceAnim.stop();
            MediaManager.release();
        }

        // Removes the same listeners initData added for this chat type, which cannot change after
        // initData.
        if (isGroupChat()) {
            V2TIMManager.getInstance().removeGroupListener(mGroupListener);

        } else {
            V2TIMManager.getFriendshipManager().removeFriendListener(mFriendshipListener);
        }

        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mAdvancedMsgListener);

        super.onDestroy();
    }

    private boolean isGroupChat() {

        // The conversation type decides between the group and C2C path everywhere, so
        // mConversation must be decoded before any caller runs.
        return mConversation.getType() == V2TIMConversation.V2TIM_GROUP;
    }


    /**
     * Tapping the same message again pauses or resumes it while it plays or is paused; once it has
     * finished it plays again from the start. Tapping another message stops the current sound and
     * resets its animation to the first frame.
     */
    private void playVoice(V2TIMMessage v2TIMMessage, AnimationDrawable animationDrawable) {


        if (!TextUtils.isEmpty(mCurrentMsgId)) {
            if (v2TIMMessage.getMsgID().equals(mCurrentMsgId)) {
                if (MediaManager.isPlaying()) {
                    MediaManager.pause();
                    mCurrentVoiceAnim.stop();
                } else {
                    MediaManager.resume();
                    mCurrentVoiceAnim.start();
                }
                return;
            } else {
                MediaManager.stop();
                mCurrentVoiceAnim.selectDrawable(0);
                mCurrentVoiceAnim.stop();
            }
        }
        // The new message and its row animation become current before playback starts. The
        // completion callback and later taps therefore see them even while a received message's
        // URL is still being fetched.
        mCurrentMsgId = v2TIMMessage.getMsgID();
        mCurrentVoiceAnim = animationDrawable;

        V2TIMSoundElem soundElem = v2TIMMessage.getSoundElem();
        // Own sound messages play from the local path. Received ones need the download URL, which
        // the SDK fetches asynchronously; if that fails, the ID is cleared so the next tap tries
        // again, while the animation stays held.
        if (v2TIMMessage.isSelf()) {
            playVoice(soundElem.getPath());
        } else {
            soundElem.getUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    playVoice(url);
                }

                @Override
                public void onError(int code, String desc) {
                    ImManager.getInstance().handleErrorMsg(code, desc);
                    mCurrentMsgId = null;
                }
            });
        }
    }

    private void playVoice(String path) {
        // When playback completes, the animation goes back to frame 0 and the message is
        // forgotten, so its next tap plays it from the start. The null check covers completion
        // arriving when no animation is held.
        MediaManager.playSound(this, path, player -> {
            player.stop();
            mCurrentMsgId = null;

            if (mCurrentVoiceAnim != null) {
                mCurrentVoiceAnim.selectDrawable(0);
                mCurrentVoiceAnim.stop();
            }
        });
        // Started right after playSound returns; playVoice(V2TIMMessage) has already set
        // mCurrentVoiceAnim, so it is not null on this path.
        mCurrentVoiceAnim.start();
    }

    /**
     * Loads the newest page when the screen opens (lastMsg is null then), up to CHAT_MAX_NUM
     * messages, and positions the list.
     */
    private void getHistoryMessageList() {
        V2TIMValueCallback cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {

                    List<ChatInfo> tempList = new ArrayList<>();
                    // Each kept message is inserted at index 0, which reverses the SDK's
                    // newest-first order so the oldest message sits on top. For example, messages
                    // [m5, m4, m3] with m4 filtered out give [m3, m5].
                    for (V2TIMMessage item : v2TIMMessages) {
                        ChatInfo chatInfo = new ChatInfo(item);
                        if (chatInfo.isAllowType()) {
                            tempList.add(0, chatInfo);
                        }
                    }


                    int inputPosition = 0;
                    // When the screen is opened from a search hit, this finds that message's index
                    // in the page. On the first load the adapter is empty, so that index is also
                    // its adapter position; with no match it stays 0, the top.
                    if (mConversation.getSearchV2TIMMessage() != null) {

                        for (int i = 0; i < tempList.size(); i++) {

                            if (mConversation.getSearchV2TIMMessage().getMsgID().equals(tempList.get(i).getMessage().getMsgID())) {
                                inputPosition = i;
                            }
                        }
                    }


                    // A search open scrolls to the hit and passes the search text to the adapter;
                    // otherwise the list goes to the newest message at the bottom.
                    mAdapter.addData(0, tempList);
                    if (mConversation.getSearchV2TIMMessage() != null) {
                        scroll2Bottom(inputPosition);
                        mAdapter.setSearchContent(mConversation.getSearchContent());
                    } else {
                        scroll2Bottom(mAdapter.getItemCount() - 1);
                    }

                    // The SDK list's last element is the oldest message, filtered or not, so
                    // paging continues from it even when it is not shown. With [m5, m4, m3],
                    // lastMsg becomes m3.
                    lastMsg = v2TIMMessages.get(v2TIMMessages.size() - 1);
                }

                // Both states are finished even for an empty page, so a pull never keeps spinning.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        };
        if (isGroupChat()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(mConversation.getGroupID(), CHAT_MAX_NUM, lastMsg, cb);

        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(mConversation.getUserID(), CHAT_MAX_NUM, lastMsg, cb);

        }
    }

    /**
     * Pull-to-refresh handler: fetches 20 messages older than lastMsg and prepends them in display
     * order, using the same reversal as the first load.
     */
    private void getLoadHistoryMessageList() {

        V2TIMValueCallback cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {


                    List<ChatInfo> tempList = new ArrayList<>();
                    for (V2TIMMessage item : v2TIMMessages) {
                        ChatInfo chatInfo = new ChatInfo(item);

                        if (chatInfo.isAllowType()) {
                            tempList.add(0, chatInfo);
                        }
                    }
                    // Moves the anchor back to this page's oldest message so the next pull
                    // continues further back; an empty page leaves the anchor as it is.
                    lastMsg = v2TIMMessages.get(v2TIMMessages.size() - 1);
                    mAdapter.addData(0, tempList);
                    // After prepending, the list still jumps to the last item, the newest message.
                    scroll2Bottom(mAdapter.getItemCount() - 1);


                }

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }


            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                // On failure the header is closed, so another pull can retry with the same anchor.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        };

        if (isGroupChat()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(mConversation.getGroupID(), 20, lastMsg, cb);

        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(mConversation.getUserID(), 20, lastMsg, cb);

        }


    }

    /**
     * Asks for this conversation's group only, so the first result is read and its all-muted flag
     * replaces isAllMute.
     */
    private void getGroupsInfo() {
        List<String> groupIds = new ArrayList<>();
        groupIds.add(mConversation.getGroupID());
        V2TIMManager.getGroupManager().getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {

                V2TIMGroupInfo groupInfo = v2TIMGroupInfoResults.get(0).getGroupInfo();
                isAllMute = groupInfo.isAllMuted();

            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });


    }

    /**
     * The panels close and the box is cleared before sending, so the text leaves the box even if
     * the send fails. A successful send appends the returned message through addMessage.
     */
    private void sendTextMessage(String content) {
        hideBottomBar();
        mMessageEt.setText("");


        if (isGroupChat()) {
            // Group sends use normal priority. Error 10017 sets isAllMute, so the next action
            // shows the mute toast, and 10015 runs the dismissal flow with a fixed operator name;
            // every error is also passed to handleErrorMsg.
            V2TIMManager.getInstance().sendGroupTextMessage(content, mConversation.getGroupID(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    addMessage(v2TIMMessage);
                }

                @Override
                public void onError(int code, String desc) {
                    //全员禁言
                    if (code == 10017) {
                        isAllMute = true;
                    //群已解散
                    } else if (code == 10015) {
                        handleGroupDismissed(mConversation.getGroupID(), "\u7fa4\u4e3b");
                    }
                    ImManager.getInstance().handleErrorMsg(code, desc);
                }
            });
        } else {
            V2TIMManager.getInstance().sendC2CTextMessage(content, mConversation.getUserID(), new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    addMessage(v2TIMMessage);
                }

                @Override
                public void onError(int code, String desc) {
                    ImManager.getInstance().handleErrorMsg(code, desc);
                }
            });
        }
    }

    /**
     * Voice and image messages are built by the SDK and sent through handleHighMessage, which
     * picks push info and priority by chat type.
     */
    private void sendVoiceMessage(String path, int time) {
        handleHighMessage(V2TIMManager.getMessageManager().createSoundMessage(path, time));
    }

    /**
     * Goods travel as a custom message whose payload is the UTF-8 bytes of the goods JSON. Group
     * sends use high priority and handle the same error codes as text; a C2C success also runs
     * priGoodsSendCallBack.
     */
    private void sendGoodsMessage(String content) {

        if (isGroupChat()) {
            V2TIMManager.getInstance().sendGroupCustomMessage(content.getBytes(StandardCharsets.UTF_8), mConversation.getGroupID(), V2TIMMessage.V2TIM_PRIORITY_HIGH, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    addMessage(v2TIMMessage);
                }

                @Override
                public void onError(int code, String desc) {
                    //全员禁言
                    if (code == 10017) {
                        isAllMute = true;
                    //群已解散
                    } else if (code == 10015) {
                        handleGroupDismissed(mConversation.getGroupID(), "\u7fa4\u4e3b");
                    }

                    ImManager.getInstance().handleErrorMsg(code, desc);
                }
            });
        } else {
            V2TIMManager.getInstance().sendC2CCustomMessage(content.getBytes(StandardCharsets.UTF_8), mConversation.getUserID(), new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    addMessage(v2TIMMessage);
                    priGoodsSendCallBack(v2TIMMessage, content);
                }

                @Override
                public void onError(int code, String desc) {
                    ImManager.getInstance().handleErrorMsg(code, desc);
                }
            });
        }
    }

    /**
     * After a C2C goods message is sent, binds goods whose type code is PRI (case ignored) to the
     * peer on the server, using the message's user ID as the peer. Content and a non-empty user ID
     * are required, and other or empty type codes post nothing. Parse or request exceptions are
     * caught and dropped, and the HTTP result is not inspected.
     */
    private void priGoodsSendCallBack(V2TIMMessage v2TIMMessage, String content) {
        if (content != null && v2TIMMessage != null && v2TIMMessage.getUserID() != null && !v2TIMMessage.getUserID().isEmpty()) {
            try {
                GoodsMessage goodsMessage = GsonUtils.gson().fromJson(content, GoodsMessage.class);
                final String typeCode = goodsMessage.getGoodsTypeCode();
                if (typeCode != null && !typeCode.isEmpty()) {
                    if ("PRI".equalsIgnoreCase(typeCode)) {
                        final String goodsId = goodsMessage.getGoodsId();
                        final String userId = v2TIMMessage.getUserID();
                        PriGoodsBindUserRequest reqBody = new PriGoodsBindUserRequest();
                        reqBody.setGoodsId(goodsId);
                        reqBody.setUserId(userId);
                        BaseRequest<PriGoodsBindUserRequest> baseRequest = new BaseRequest<>(reqBody);
                        ReqBody reqBody2 = new ReqBody("/app/goods/bindUser", baseRequest, ReqBody.ReqType.REQ_POST);
                        AppProxyFactory.getInstance().getHttpManager().request(reqBody2, new EntityCallback<BaseResponse<GoodsResponse>>() {
                            @Override
                            public void onSuccess(BaseResponse<GoodsResponse> response) {

                            }

                            @Override
                            public void onError(int errCode, String errMsg) {

                            }
                        });
                    }
                }
            } catch (Exception e) {

            }


        }
    }


    private void sendImageMessage(String path) {
        handleHighMessage(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    /**
     * Sends read receipts for the given messages; success is only logged, and errors go to
     * handleErrorMsg.
     */
    private void sendMessageReadReceipts(List<V2TIMMessage> messageList) {
        V2TIMManager.getMessageManager().sendMessageReadReceipts(messageList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sendMessageReadReceipts:onSuccess" + GsonUtils.gson().toJson(messageList));
            }

            @Override
            public void onError(int code, String desc) {

                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * Fetches the read receipt of one message and passes it to the same handler as live receipts.
     */
    private void getMessageReadReceipts(V2TIMMessage v2TIMMessage){
        List<V2TIMMessage> msgIds = new ArrayList<>();
        msgIds.add(v2TIMMessage);
        V2TIMManager.getMessageManager().getMessageReadReceipts(msgIds, new V2TIMValueCallback<List<V2TIMMessageReceipt>>() {
            /**
             * 获取已读回执成功
             * @param receiptList 消息已读回执信息列表
             */
            @Override
            public void onSuccess(List<V2TIMMessageReceipt> receiptList) {
                 handleMessageReadReceipts(receiptList);
            }

            /**
             * 获取已读回执失败
             * @param code 错误码
             * @param desc 错误描述
             */
            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * Marks rows as read by the peer in a C2C chat. maxTime is the latest receipt timestamp, and
     * every row whose message timestamp is at or before it is flagged, so one receipt covers all
     * earlier messages. Example: receipts at 100 and 150 give maxTime 150, and rows at 120, 150
     * and 160 become read, read and unchanged. Flags are only ever set here, never cleared, and
     * the whole list is redrawn afterwards.
     */
    private void handleMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
        if(isGroupChat())
            return;

        if (receiptList != null && receiptList.size() > 0) {

            long maxTime = 0;
            for (V2TIMMessageReceipt v2TIMMessageReceipt : receiptList) {
                //消息已读时间
                maxTime = Math.max(maxTime, v2TIMMessageReceipt.getTimestamp());
            }

            int minIndex = Integer.MAX_VALUE;
            int maxIndex = 0;
            for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
                ChatInfo info = mAdapter.getData().get(i);
                long infoTime = info.getMessage().getTimestamp();

                boolean infoRead = info.isPeerRead();

                if (maxTime >= infoTime) {
                    minIndex = Math.min(minIndex, i);
                    maxIndex = Math.max(maxIndex, i);
                    info.setPeerRead(true);
                }
            }

            Math.min(minIndex,maxIndex);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Group media messages carry offline push info with a fixed title and text and go out at
     * normal priority; C2C ones use default priority with no push info. One of user ID and group
     * ID is passed, and the other is an empty string.
     */
    private void handleHighMessage(V2TIMMessage newV2TIMMessage) {
        if (isGroupChat()) {
            V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
            info.setTitle("\u6d88\u606f\u63d0\u9192");
            info.setDesc("\u60a8\u6709\u4e00\u6761\u91cd\u8981\u6d88\u606f");

            sendHighMessage(newV2TIMMessage, "", mConversation.getGroupID(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, info);

        } else {
            sendHighMessage(newV2TIMMessage, mConversation.getUserID(), "", V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null);

        }
    }

    /**
     * onlineUserOnly is false in both calls, so delivery is not limited to online users. Progress
     * updates are ignored; success appends the message, and errors follow the same codes as the
     * text path.
     */
    private void sendHighMessage(V2TIMMessage newV2TIMMessage, String userId, String groupId, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo info) {

        V2TIMManager.getMessageManager().sendMessage(newV2TIMMessage, userId, groupId, priority, onlineUserOnly, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                addMessage(v2TIMMessage);
            }

            @Override
            public void onError(int code, String desc) {
                //全员禁言
                if (code == 10017) {
                    isAllMute = true;
                //群已解散
                } else if (code == 10015) {
                    handleGroupDismissed(mConversation.getGroupID(), "\u7fa4\u4e3b");
                }
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });


    }

    /**
     * Recording needs both the microphone and the storage write permission. When either is
     * missing, both are requested, and the grant callback checks both before toggling voice mode.
     * On denial a toast shows, and if the system will not ask again, the app's settings page
     * opens.
     */
    private void checkRecord() {
        String[] perssions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!AndPermission.hasPermissions(this, perssions)) {
            AndPermission.with(this).runtime().permission(perssions).onGranted(data -> {
                if (data.contains(Manifest.permission.RECORD_AUDIO) && data.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startRecord();
                } else {
                    Toaster.getInstance().showToast("\u8bf7\u8d4b\u4e88\u5e94\u7528\u5fc5\u8981\u6743\u9650~");
                }
            }).onDenied(data -> {
                Toaster.getInstance().showToast("\u8bf7\u8d4b\u4e88\u5e94\u7528\u5fc5\u8981\u6743\u9650~");
                if (AndPermission.hasAlwaysDeniedPermission(ChatMessageActivity.this, perssions)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }).start();
        } else {
            startRecord();
        }
    }

    /**
     * Toggles voice mode rather than only starting it: each call flips mRecordVoiceState, swaps
     * the icon and shows either the recorder button or the text box. Entering voice mode also
     * hides the keyboard, and the panels close in both directions.
     */
    private void startRecord() {
        hideBottomBar();
        mRecordVoiceState = !mRecordVoiceState;


        mVoiceIv.setImageResource(mRecordVoiceState ? R.mipmap.icon_message_keyboard : R.mipmap.icon_message_voice);
        if (mRecordVoiceState)
            UiUtils.hideKeyBoard(mMessageEt);
        mAudioRecorderButton.setVisibility(mRecordVoiceState ? View.VISIBLE : View.GONE);
        mMessageEt.setVisibility(mRecordVoiceState ? View.GONE : View.VISIBLE);
    }


    /**
     * Appends one message at the bottom, if ChatInfo allows its type, and scrolls to it. The
     * return value tells the caller whether a row was added; the new-message listener marks a C2C
     * chat read only then.
     */
    private boolean addMessage(V2TIMMessage v2TIMMessage) {
        ChatInfo info = new ChatInfo(v2TIMMessage);
        if (info.isAllowType()) {
            mAdapter.addData(info);
            scroll2Bottom(mAdapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    /**
     * Scrolling is posted 100 ms later so the RecyclerView can lay out rows added just before; the
     * position must still be valid when the delay ends.
     */
    private void scroll2Bottom(final int position) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
            }
        }, 100);

    }

    /**
     * Title taps land here: group chats open the group info page, C2C chats the peer's user page.
     */
    @Override
    protected void launchForward() {
        super.launchForward();
        if (isGroupChat()) {
            GroupInfoActivity.launch(this, mConversation.getGroupID());
        } else {
            //用户page
            ImManager.getInstance().launchUserPage(this, mConversation.getUserID(), mConversation.getGroupID());
        }
    }

    @Override
    public void onClick(View v) {
        // Every action below except the cover tap is refused with a toast while isAllMute is set.
        switch (v.getId()) {
            case R.id.btn_send:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                final String content = mMessageEt.getText().toString().trim();
                if (!TextUtils.isEmpty(content))
                    sendTextMessage(content);
                break;
            case R.id.fl_action_emoji:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                // In voice mode, a simulated click on the voice action leaves it; the click goes
                // through checkRecord and flips the mode back when the permissions are held.
                if (mRecordVoiceState) {
                    mVoiceLayout.performClick();
                }
                if (mKeyboardShow) {
                    UiUtils.hideKeyBoard(mMessageEt);
                }
                showEmoji();
                // The face fragment is created and added once, on the first emoji tap; later taps
                // only show the panel.
                if (null == mFaceFragment) {
                    mFaceFragment = FaceFragment.Instance();
                    mFaceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
                        @Override
                        public void onEmojiDelete() {
                            // Delete removes a whole face code when the character before the
                            // cursor is ']'. It scans back to the nearest '[' and deletes that
                            // span if FaceManager recognises it. Example: with 'hi[x]' and the
                            // cursor at 5, '[' is found at 2, and '[x]' is removed if it is a face
                            // code. Anything else, including a ']' with no '[', deletes one
                            // character; a cursor at 0 does nothing.
                            int index = mMessageEt.getSelectionStart();
                            Editable editable = mMessageEt.getText();
                            if (index <= 0) {
                                return;
                            }
                            boolean isDeleted = false;
                            if (editable.charAt(index - 1) == ']') {
                                for (int i = index - 2; i >= 0; i--) {
                                    if (editable.charAt(i) == '[') {
                                        if (FaceManager.isFaceChar(editable.subSequence(i, index).toString())) {
                                            editable.delete(i, index);
                                            isDeleted = true;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (!isDeleted) {
                                editable.delete(index - 1, index);
                            }
                        }

                        @Override
                        public void onEmojiClick(Emoji emoji) {
                            // Inserts the emoji's filter text at the cursor, then re-renders the
                            // whole box so the code shows as an image.
                            int index = mMessageEt.getSelectionStart();
                            Editable editable = mMessageEt.getText();
                            editable.insert(index, emoji.getFilter());
                            FaceManager.handlerEmojiText(mMessageEt, editable.toString(), true);
                        }

                        @Override
                        public void onCustomFaceClick(int index, Emoji emoji) {
                            // Custom faces go through the same insert path as standard emoji.
                            onEmojiClick(emoji);
                        }
                    });
                    getSupportFragmentManager().beginTransaction().add(R.id.view_emoji, mFaceFragment).commit();
                }
                break;
            case R.id.fl_action_more:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                // The more panel holds the photo, camera and goods actions and replaces the emoji
                // panel.
                showBottomBar();
                break;
            case R.id.fl_action_voice:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                checkRecord();
                break;

            // The cover lies over the list while a panel is up; tapping it closes the panels and
            // the keyboard. It is the only action here that the mute state does not block.
            case R.id.fl_cover:
                hideBottomBar();
                UiUtils.hideKeyBoard(mMessageEt);
                break;

            case R.id.ll_action_camera:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                // The image manager opens the camera; the picked path arrives later through the
                // callback set up in initView.
                mImageManager.getImageFromCamera();
                hideBottomBar();
                break;
            case R.id.ll_action_photo:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                mImageManager.getImageFromGallery();
                hideBottomBar();
                break;
            case R.id.ll_action_goods:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                hideBottomBar();
                // The goods list opens for a result with the user's shop ID; onActivityResult
                // sends the picked item.
                ChatGoodsActivity.launch(this, mShopId, REQUEST_CODE_GOODS);
                break;


            case R.id.tv_send:
                if (isAllMute) {
                    Toaster.getInstance().showToast("\u8be5\u7fa4\u5168\u4f53\u7981\u8a00~");
                    return;
                }
                sendGoodsMessage("");
                break;
        }
    }

    /**
     * The emoji and more panels never show together; both show the cover, and hideBottomBar hides
     * all three.
     */
    private void showEmoji() {
        mMoreActionLayout.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.VISIBLE);
        mCoverLayout.setVisibility(View.VISIBLE);
    }

    private void showBottomBar() {
        mMoreActionLayout.setVisibility(View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.VISIBLE);
    }

    private void hideBottomBar() {
        mMoreActionLayout.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the image manager first so camera and gallery picks are handled. Then a
        // successful goods pick has its JSON, under the intent_bean key, sent as a goods message.
        if (mImageManager != null)
            mImageManager.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_GOODS:
                    String content = data.getStringExtra("intent_bean");
                    sendGoodsMessage(content);
                    break;
            }
        }
    }

}
