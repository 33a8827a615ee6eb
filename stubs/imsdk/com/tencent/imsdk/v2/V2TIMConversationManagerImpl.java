// Stand-in for the IM SDK's V2 API: conversation manager implementation over IMStore.
package com.tencent.imsdk.v2;

class V2TIMConversationManagerImpl extends V2TIMConversationManager {
    static final V2TIMConversationManagerImpl INSTANCE = new V2TIMConversationManagerImpl();

    @Override
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        IMStore.value(callback, me -> IMStore.get().getConversation(me, conversationID));
    }

    @Override
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMStore.value(callback, me -> IMStore.get().conversationList(me, nextSeq, count));
    }

    @Override
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setDraft(me, conversationID, draftText));
    }

    @Override
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().pin(me, conversationID, isPinned));
    }
}
