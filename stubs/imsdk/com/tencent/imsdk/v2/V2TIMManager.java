// Stand-in for the IM SDK's V2 API: entry point (login state, simple messages, group listener); backed by IMStore.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.List;

public abstract class V2TIMManager {

    public static V2TIMManager getInstance() {
        return V2TIMManagerImpl.INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManagerImpl.INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManagerImpl.INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManagerImpl.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManagerImpl.INSTANCE;
    }

    public abstract boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener);

    public abstract void login(String userID, String userSig, V2TIMCallback callback);

    public abstract void logout(V2TIMCallback callback);

    public abstract String getLoginUser();

    public abstract void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback);

    public abstract String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback);

    public abstract String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback);

    public abstract String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback);

    public abstract String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback);

    public abstract void quitGroup(String groupID, V2TIMCallback callback);

    public abstract void addGroupListener(V2TIMGroupListener listener);

    public abstract void removeGroupListener(V2TIMGroupListener listener);
}
