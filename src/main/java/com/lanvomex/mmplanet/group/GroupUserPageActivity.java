/*
 * Shows one IM user's profile (avatar, nickname and signature) fetched from the Tencent IM SDK,
 * and lets the viewer open a one-to-one chat with that user. It is launched with a user id and an
 * optional group id. Without a group id the top-right button is hidden. With one, that button
 * forwards the same intent, extras intact, to GroupUserSettingActivity. Errors from both SDK calls
 * go to ImManager.handleErrorMsg.
 */
package com.lanvomex.mmplanet.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupUserPageActivity extends ParentActivity {

    private String userId;
    private ImageView avatarIv;
    private TextView nameTv, signatureTv;

    public static void launch(Context context, String userId, String groupId) {
        Intent intent = new Intent(context, GroupUserPageActivity.class);
        intent.putExtra("intent_id", userId);
        intent.putExtra("intent_id_2", groupId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("用户主页");
        setRight(R.mipmap.icon_more_black);
        avatarIv = (ImageView) findViewById(R.id.iv_avatar);
        nameTv = (TextView) findViewById(R.id.tv_name);
        signatureTv = (TextView) findViewById(R.id.tv_signature);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("intent_id");
        String groupId = getIntent().getStringExtra("intent_id_2");
        // Member settings apply only inside a group, so the right button is hidden when no group
        // id was passed. The id is not stored in a field because launchForward reuses the whole
        // intent.
        if (TextUtils.isEmpty(groupId)) {
            findViewById(R.id.fl_right).setVisibility(View.GONE);
        }
        getUserInfo();
    }

    private void getUserInfo() {
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        // Exactly one user id is requested, so only the first entry of the result list is read.
        V2TIMManager.getInstance().getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                V2TIMUserFullInfo v2TIMUserFullInfo = v2TIMUserFullInfos.get(0);
                GlideUtils.load(v2TIMUserFullInfo.getFaceUrl(), avatarIv);
                nameTv.setText(v2TIMUserFullInfo.getNickName());
                signatureTv.setText(v2TIMUserFullInfo.getSelfSignature());
            }

            @Override
            public void onError(int i, String s) {
                ImManager.getInstance().handleErrorMsg(i, s);
            }
        });
    }

    @Override
    protected void launchForward() {
        super.launchForward();
        // The incoming intent is reused with only its target class changed, so "intent_id" and
        // "intent_id_2" reach GroupUserSettingActivity under the keys its initData reads.
        Intent intent = getIntent();
        intent.setClass(this, GroupUserSettingActivity.class);
        startNewActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_chat) {
            // Looks up the conversation for this user through ImManager. On success, the
            // conversation is serialized to JSON with Gson and passed to ChatMessageActivity as
            // "intent_bean".
            ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    Intent intent = new Intent(GroupUserPageActivity.this, ChatMessageActivity.class);
                    // If a ChatMessageActivity is already in the task, CLEAR_TOP removes the
                    // screens above it instead of stacking a second one. finish() then drops this
                    // profile page as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("intent_bean", GsonUtils.gson().toJson(v2TIMConversation));
                    startNewActivity(intent);
                    finish();
                }

                @Override
                public void onError(int i, String s) {
                    ImManager.getInstance().handleErrorMsg(i, s);
                }
            });
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.user_page_activity;
    }
}
