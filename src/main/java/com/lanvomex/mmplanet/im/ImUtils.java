/*
 * Opens a one-to-one chat screen by asking ImManager for the user's conversation and wrapping the
 * result in ConversationInfo.
 */
package com.lanvomex.mmplanet.im;

import android.app.Activity;
import android.content.Context;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class ImUtils {

    /**
     * Kept as constants for callers; nothing in this class reads them.
     */
    public static final String MM_ALL_KE_FU = "83525ddbddb64c4ab5d25a93b48897c3";
    public static final String MM_SALE_KE_FU = "12beb85f77234bcd85b8e7f8f47d163d";

    public static void toChat(String userId, Activity activity) {
        // The group ID is always "", so an empty userId would make the lookup "group_".
        ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                ChatMessageActivity.launch(activity, new ConversationInfo(v2TIMConversation));
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * Works like toChat but takes any Context, and on failure it shows the SDK's error text as a
     * toast instead of calling handleErrorMsg, so it never triggers a logout.
     */
    public static void toCustomerServiceChat(String userId, Context context) {
        ImManager.getInstance().getConversation(userId, "", new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                ChatMessageActivity.launch(context, new ConversationInfo(v2TIMConversation));
            }

            @Override
            public void onError(int code, String desc) {
                Toaster.getInstance().showToast(desc);
            }
        });
    }

}
