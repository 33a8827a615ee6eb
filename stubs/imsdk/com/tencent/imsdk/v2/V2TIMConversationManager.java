// Stand-in for the IM SDK's V2 API: conversation manager ("c2c_<userID>" / "group_<groupID>").
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationManager {

    public abstract void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback);

    // nextSeq 0 for the first page
    public abstract void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback);

    public abstract void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback);

    public abstract void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback);
}
