// Stand-in for the IM SDK's V2 API: the app-process client; holds the login and every listener list.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class V2TIMManagerImpl extends V2TIMManager {
    static final V2TIMManagerImpl INSTANCE = new V2TIMManagerImpl();

    static volatile String loginUser;
    static volatile V2TIMSDKListener sdkListener;
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMFriendshipListener> friendListeners = new CopyOnWriteArrayList<>();

    @Override
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // This stub ignores context, sdkAppID and config, makes no connection, always returns true
        // and reports connect success at once; the real SDK connects to the server.
        sdkListener = listener;
        if (listener != null) {
            IMStore.post(() -> {
                listener.onConnecting();
                listener.onConnectSuccess();
            });
        }
        return true;
    }

    @Override
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            IMStore.fail(callback, 6017, "invalid userID");
        } else if (TextUtils.isEmpty(userSig)) {
            IMStore.fail(callback, 6206, "userSig is empty");
        } else {
            // Any non-empty userSig logs in here; the real SDK has the server verify it.
            IMStore.get().ensureUser(userID);
            loginUser = userID;
            if (callback != null) {
                IMStore.post(callback::onSuccess);
            }
        }
    }

    @Override
    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (callback != null) {
            IMStore.post(callback::onSuccess);
        }
    }

    @Override
    public String getLoginUser() {
        return loginUser;
    }

    @Override
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        IMStore.value(callback, me -> IMStore.get().getUsersInfo(userIDList));
    }

    @Override
    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.textMessage(text), userID, null, callback);
    }

    @Override
    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.customMessage(customData), userID, null, callback);
    }

    @Override
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        // The priority argument is ignored in this stub.
        return send(IMStore.textMessage(text), null, groupID, callback);
    }

    @Override
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.customMessage(customData), null, groupID, callback);
    }

    private String send(V2TIMMessage msg, String userID, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        IMStore.value(callback, me -> IMStore.get().send(me, msg, userID, groupID, false));
        return msg.msgID;
    }

    @Override
    public void quitGroup(String groupID, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().quitGroup(me, groupID));
    }

    @Override
    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    @Override
    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }
}
