/*
 * Chat tab of the message page: lists the user's IM conversations, reloading on every onResume and
 * pull-to-refresh. A load asks the IM SDK for one page of conversations and keeps those with a
 * last message, a draft or a pin, dropping groups the user has left. It then applies locally kept
 * remarks as display names, sorts the list and shows it or an empty view. mLoadRound tags each
 * load so that only the newest callback updates the screen.
 */
package com.lanvomex.mmplanet.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ChatInfo;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.im.FaceManager;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 消息页“聊天”：会话列表，只列出有消息、草稿或已置顶的会话；置顶在前，其余按最后一条消息时间倒序。每次 onResume 重新加载。
 */
public class MessageChatFragment extends ParentFragment {

    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapter;
    /**
     * 每次加载加一，较早一轮加载的回调到达时直接丢弃
     */
    private int mLoadRound;

    public static MessageChatFragment getInstance() {
        return new MessageChatFragment();
    }

    @Override
    public int getInflateResource() {
        return R.layout.message_chat_fragment;
    }

    @Override
    public void initView() {
        initRefresh(true, false);
        mRecyclerView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(getActivity(), mRecyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mAdapter = new ConversationAdapter(R.layout.message_chat_item);
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                ChatMessageActivity.launch(getActivity(), mAdapter.getData().get(position)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void refresh() {
        super.refresh();
        loadConversations();
    }

    /**
     * 取当前用户的会话列表（退出的群除外）
     */
    private void loadConversations() {
        // The round is raised even when the load stops below, so any request still running becomes
        // stale.
        final int round = ++mLoadRound;
        // IM 还没登录时不查（查询会失败并被当作登录失效处理）
        if (TextUtils.isEmpty(ImManager.getInstance().getUserId())) {
            // Stops the refresh animation and leaves the list as it was.
            finishRefresh(false);
            return;
        }
        // Asks for one page of up to 100 conversations, starting at sequence 0.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                if (round != mLoadRound) {
                    return;
                }
                List<ConversationInfo> result = new ArrayList<>();
                for (V2TIMConversation conversation : conversationResult.getConversationList()) {
                    // A one-to-one conversation's group ID is checked against the left-groups list
                    // as well; it is excluded only if that list contains it.
                    if (isShown(conversation) && !ImManager.getInstance().getQuitGroupIDList().contains(conversation.getGroupID())) {
                        result.add(new ConversationInfo(conversation));
                    }
                }
                showConversations(result);
            }

            @Override
            public void onError(int code, String desc) {
                if (round != mLoadRound) {
                    return;
                }
                finishRefresh(false);
                // The error goes to ImManager's shared handler; the list keeps its previous
                // content.
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    private boolean isShown(V2TIMConversation conversation) {
        return conversation != null && (conversation.getLastMessage() != null || conversation.isPinned()
                || !TextUtils.isEmpty(conversation.getDraftText()));
    }

    private void showConversations(List<ConversationInfo> list) {
        // Ends the refresh before anything else, so an empty result still stops the spinner.
        finishRefresh(false);
        // 本次运行中改过的备注优先显示（与聊天页标题一致）
        Map<String, String> remarks = ImManager.getInstance().getUserRemark();
        for (ConversationInfo info : list) {
            // Only one-to-one conversations take a remark, keyed by the other user's ID; an empty
            // remark leaves the name from the SDK.
            if (info.getType() != V2TIMConversation.V2TIM_GROUP) {
                String remark = remarks.get(info.getUserID());
                if (!TextUtils.isEmpty(remark)) {
                    info.setShowName(remark);
                }
            }
        }
        // Pinned ones come first, then newest first. Example: pinned A at time 100, B at 300 and C
        // at 200 give A, B, C; an item with no last message counts as time 0 and sinks to the end
        // of its group.
        Collections.sort(list, (a, b) -> {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            return Long.compare(lastTime(b), lastTime(a));
        });
        if (list.isEmpty()) {
            // An empty result shows the placeholder instead of swapping in an empty list.
            UiTools.showEmptyView(mAdapter, mRecyclerView, R.mipmap.img_none_data, "暂无聊天", null);
        } else {
            mAdapter.setNewInstance(list);
        }
    }

    private static long lastTime(ConversationInfo info) {
        V2TIMMessage message = info.getLastMessage();
        // A missing last message counts as time 0.
        return message == null ? 0 : message.getTimestamp();
    }

    static class ConversationAdapter extends BaseViewAdapter<ConversationInfo, ConversationAdapter.ConversationHolder> {

        ConversationAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected ConversationHolder createBaseViewHolder(View view) {
            return new ConversationHolder(view);
        }

        class ConversationHolder extends AdapterViewHolder<ConversationInfo> {
            private View rootView;
            private ImageView avatarIv;
            private TextView nameTv;
            private TextView timeTv;
            private TextView contentTv;
            private TextView unreadTv;

            ConversationHolder(View view) {
                super(view);
                rootView = view;
                avatarIv = findView(R.id.iv_avatar);
                nameTv = findView(R.id.tv_name);
                timeTv = findView(R.id.tv_time);
                contentTv = findView(R.id.tv_content);
                unreadTv = findView(R.id.tv_unread);
            }

            @Override
            public void bind(ConversationInfo info) {
                // Pinned rows get a grey background, others white.
                rootView.setBackgroundColor(info.isPinned() ? 0xFFF6F6F6 : 0xFFFFFFFF);
                GlideUtils.load(info.getFaceUrl(), avatarIv, R.mipmap.icon_logo);
                nameTv.setText(info.getShowName());

                V2TIMMessage message = info.getLastMessage();
                // The IM timestamp is in seconds and DateUtils takes milliseconds, hence the
                // multiplication by 1000.
                timeTv.setText(message == null ? "" : DateUtils.getNearTime(message.getTimestamp() * 1000));

                String draft = info.getConversation().getDraftText();
                if (!TextUtils.isEmpty(draft)) {
                    // A draft takes precedence over the last message and is shown with a draft
                    // prefix and rendered emoji.
                    FaceManager.handlerEmojiText(contentTv, "[草稿] " + draft, false);
                } else if (message == null) {
                    contentTv.setText("");
                } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && message.getTextElem() != null) {
                    FaceManager.handlerEmojiText(contentTv, message.getTextElem().getText(), false);
                } else {
                    // Messages that are not text, or text messages without a text element, show
                    // the summary from ChatInfo.getDesc.
                    contentTv.setText(ChatInfo.getDesc(message));
                }

                int unread = info.getUnreadCount();
                unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                // Counts above 99 show "99+", so 150 reads "99+"; a count of 0 hides the badge.
                unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
            }
        }
    }
}
