// Stand-in for the IM SDK's V2 API: message manager (create, send, history, read state, receive options).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMMessageManager {

    public abstract void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener);

    public abstract void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener);

    public abstract V2TIMMessage createImageMessage(String imagePath);

    public abstract V2TIMMessage createSoundMessage(String soundPath, int duration);

    public abstract String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                                       boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                       V2TIMSendCallback<V2TIMMessage> callback);

    public abstract void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback);

    public abstract void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback);

    public abstract void markC2CMessageAsRead(String userID, V2TIMCallback callback);

    public abstract void markGroupMessageAsRead(String groupID, V2TIMCallback callback);

    public abstract void sendMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMCallback callback);

    public abstract void getMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMValueCallback<List<V2TIMMessageReceipt>> callback);

    public abstract void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback);

    public abstract void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback);

    public abstract void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback);

    public abstract void clearC2CHistoryMessage(String userID, V2TIMCallback callback);

    public abstract void clearGroupHistoryMessage(String groupID, V2TIMCallback callback);
}
