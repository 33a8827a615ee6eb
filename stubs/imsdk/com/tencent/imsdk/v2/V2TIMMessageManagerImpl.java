// Stand-in for the IM SDK's V2 API: message manager implementation over IMStore.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.List;

class V2TIMMessageManagerImpl extends V2TIMMessageManager {
    static final V2TIMMessageManagerImpl INSTANCE = new V2TIMMessageManagerImpl();

    @Override
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !V2TIMManagerImpl.msgListeners.contains(listener)) {
            V2TIMManagerImpl.msgListeners.add(listener);
        }
    }

    @Override
    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManagerImpl.msgListeners.remove(listener);
    }

    @Override
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        msg.imageElem = new V2TIMImageElem();
        msg.imageElem.path = imagePath;
        return msg;
    }

    @Override
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.soundElem = new V2TIMSoundElem();
        msg.soundElem.path = soundPath;
        msg.soundElem.duration = duration;
        return msg;
    }

    /**
     * This stub ignores priority and offlinePushInfo, and reports progress only once, as 100,
     * after the send; the IM SDK applies the priority and offline push settings and reports upload
     * progress as it goes.
     */
    @Override
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        String userID = TextUtils.isEmpty(groupID) ? receiver : null;
        IMStore.value(callback, me -> {
            V2TIMMessage sent = IMStore.get().send(me, message, userID, groupID, onlineUserOnly);
            if (callback != null) {
                IMStore.post(() -> callback.onProgress(100));
            }
            return sent;
        });
        return message == null ? null : message.msgID;
    }

    @Override
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMStore.value(callback, me -> IMStore.get().history(me, userID, null, count, lastMsg));
    }

    @Override
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMStore.value(callback, me -> IMStore.get().history(me, null, groupID, count, lastMsg));
    }

    @Override
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().markC2CRead(me, userID));
    }

    @Override
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().markGroupRead(me, groupID));
    }

    @Override
    public void sendMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().sendReadReceipts(me, messageList));
    }

    @Override
    public void getMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMValueCallback<List<V2TIMMessageReceipt>> callback) {
        IMStore.value(callback, me -> IMStore.get().getReadReceipts(me, messageList));
    }

    @Override
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setC2COpt(me, userIDList, opt));
    }

    @Override
    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        IMStore.value(callback, me -> IMStore.get().getC2COpt(me, userIDList));
    }

    @Override
    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setGroupOpt(me, groupID, opt));
    }

    @Override
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().clearHistory(me, "c2c_" + userID));
    }

    @Override
    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().clearHistory(me, "group_" + groupID));
    }
}
