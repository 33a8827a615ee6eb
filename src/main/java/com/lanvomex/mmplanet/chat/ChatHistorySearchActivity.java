/*
 * Searches, on the device, the text messages of one one-to-one or group conversation. initData
 * reads the peer and group ids from the launch intent and asks the IM SDK for up to 200 history
 * messages. Only text messages are kept in mAllList, and every edit or search key press filters
 * them by substring into the adapter. Tapping a result while the box is not blank fetches the
 * conversation and opens the chat screen with the chosen message and the search text attached.
 * isGroupChat picks the group or one-to-one history call depending on whether a group id was
 * passed.
 */
package com.lanvomex.mmplanet.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.HistoryInfo;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.message.MessageHistoryAdapter;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatHistorySearchActivity extends BaseActivity{

    EditText mEditText;
    MessageHistoryAdapter mAdapter;
    private ImageView cancelImage;
    private String userId;
    private String groupId;
    private V2TIMMessage lastMsg;
    private List<HistoryInfo> mAllList = new ArrayList<HistoryInfo>();
    /**
     * userId and groupId travel under the two intent keys that initData reads back. A non-empty
     * groupId makes the screen search the group history; otherwise it searches the one-to-one
     * history with userId.
     */
    public static void launch(Context context, String userId, String groupId) {
        Intent intent = new Intent(context, ChatHistorySearchActivity.class);
        intent.putExtra("intent_id", userId);
        intent.putExtra("intent_id_2", groupId);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        SwipeRecyclerView mRecycleView = findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(this, mRecycleView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mAdapter = new MessageHistoryAdapter( R.layout.chat_history_item);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are ignored while the search box is blank.
            if(!TextUtils.isEmpty(mEditText.getText().toString().trim())){
                ImManager.getInstance().getConversation(userId, groupId, new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation convertInfo) {
                        ConversationInfo conversation = new ConversationInfo(convertInfo);
                        // position is read inside the async callback, so it indexes the adapter
                        // data as it stands when the conversation arrives, not when the tap
                        // happened.
                        conversation.setSearchV2TIMMessage(mAdapter.getData().get(position).getMessage());
                        conversation.setSearchContent(mEditText.getText().toString().trim());
                        ChatMessageActivity.launch(mContext, conversation);

                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImManager.getInstance().handleErrorMsg(code, desc);

                    }
                });


            }
        });
        mRecycleView.setAdapter(mAdapter);

        cancelImage = findViewById(R.id.img_cancel);
        mEditText= findViewById(R.id.et_search);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // IME_ACTION_UNSPECIFIED is accepted as well as the search action. Returning true consumes
        // the event so it goes no further.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String content = mEditText.getText().toString().trim();
                search(content);

                return true;
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the list. An emptied box searches for the empty string,
                // which every text contains, so the full history shows again.
                String content = mEditText.getText().toString().trim();
                search(content);
                if (s.length() == 0) {
                    cancelImage.setVisibility(View.GONE);
                } else {
                    cancelImage.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        UiUtils.showKeyBoard();
    }



    @Override
    public void initData() {
        userId = getIntent().getStringExtra("intent_id");
        groupId = getIntent().getStringExtra("intent_id_2");
        getHistoryMessageList();
    }

    /**
     * Rebuilds the adapter contents from mAllList, keeping each stored message whose text contains
     * content (case-sensitive) in stored order. For example, with texts "Hello" and "hi", content
     * "h" keeps only "hi". The term goes to setFilter before the data is replaced, and an empty
     * result shows the empty view for that term.
     */
    private void search(String content) {
        List<HistoryInfo> list = new ArrayList<HistoryInfo>();
        for (HistoryInfo historyInfo : mAllList) {
            V2TIMMessage message = historyInfo.getMessage();
            // Only text messages are added to mAllList, so each one here has a text element.
            if (message.getTextElem().getText().contains(content)) {
                list.add(historyInfo);
            }
        }
        mAdapter.setFilter(content);
        mAdapter.getData().clear();
        mAdapter.addData(list);
        if(list.isEmpty()){
            UiTools.showChatEmptyView(mAdapter, mContext, content);
        }
    }


    private void getHistoryMessageList() {
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // A null or empty page leaves mAllList and the list unchanged.
                if (messages == null || messages.size() <= 0) {
                    return;
                }
                List<HistoryInfo> list = new ArrayList<HistoryInfo>();
                for (V2TIMMessage message : messages) {
                    if (message.getElemType()== V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                        // Insert at the front to reverse the returned order
                        list.add(0, new HistoryInfo(message));
                    }
                }
                // Filtering by the current box text right after loading applies any text typed
                // before the history arrived.
                mAllList.addAll(list);
                search(mEditText.getText().toString().trim());
                // lastMsg is passed as the starting message to the history calls below; on the
                // first request it is still null.
                lastMsg = messages.get(messages.size()-1);
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        };
        // 200 is the number of messages requested.
        if(isGroupChat()){
            V2TIMManager.getMessageManager()
                    .getGroupHistoryMessageList(groupId, 200, lastMsg,callback);
        }else{
            V2TIMManager.getMessageManager()
                    .getC2CHistoryMessageList(userId, 200, lastMsg, callback);
        }

    }

    private  boolean isGroupChat() {
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Clearing the text fires afterTextChanged, which hides this cancel icon and shows the
            // full list again.
            case R.id.img_cancel:
                UiUtils.hideKeyBoard(mEditText);
                mEditText.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.chat_history_activity;
    }
}
