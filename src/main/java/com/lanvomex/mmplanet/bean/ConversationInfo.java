/*
 * Exposes one IM conversation's fields, with fallbacks when no conversation is wrapped: empty
 * strings, a null last message, false and 0. A local display name can override the conversation's
 * own name. Two search fields carry a matching message and text, which callers set independently
 * of the conversation.
 */
package com.lanvomex.mmplanet.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ConversationInfo {

    private V2TIMConversation mConversation;

    public String getFaceUrl() {
        if (mConversation != null) {
            return mConversation.getFaceUrl();
        }
        return "";
    }

    public String getShowName() {
        // A non-empty override wins. When there is no conversation either, the override is
        // returned as it is, which may be null or empty.
        if (!TextUtils.isEmpty(showName)) return showName;
        if (mConversation != null) {
            return mConversation.getShowName();
        }
        return showName;
    }

    /**
     * Returns null rather than throwing when no conversation is wrapped, so callers must check the
     * result before reading the message.
     */
    public V2TIMMessage getLastMessage() {
        if (mConversation != null) {
            return mConversation.getLastMessage();
        }
        return null;
    }

    public boolean isPinned() {
        if (mConversation != null) {
            return mConversation.isPinned();
        }
        return false;
    }

    public int getUnreadCount() {
        if (mConversation != null) {
            return mConversation.getUnreadCount();
        }
        return 0;
    }

    public String getConversationID() {
        if (mConversation != null) {
            return mConversation.getConversationID();
        }
        return "";
    }

    public String getGroupID() {
        if (mConversation != null) {
            return mConversation.getGroupID();
        }
        return "";
    }

    public String getUserID() {
        if (mConversation != null) {
            return mConversation.getUserID();
        }
        return "";
    }

    public V2TIMMessage getSearchV2TIMMessage() {
        return SearchV2TIMMessage;
    }

    public void setSearchV2TIMMessage(V2TIMMessage searchV2TIMMessage) {
        SearchV2TIMMessage = searchV2TIMMessage;
    }

    public String getSearchContent() {
        return SearchContent;
    }

    public void setSearchContent(String searchContent) {
        SearchContent = searchContent;
    }

    private V2TIMMessage SearchV2TIMMessage;

    private String showName;
    private String SearchContent;

    public int getType() {
        if (mConversation != null) {
            return mConversation.getType();
        }
        return 0;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public ConversationInfo(V2TIMConversation conversation) {
        mConversation = conversation;
    }

    /**
     * Every delegating getter then reads the new conversation, while the showName override and the
     * search fields keep their values.
     */
    public void setConversation(V2TIMConversation conversation) {
        mConversation = conversation;
    }

    public V2TIMConversation getConversation() {
        return mConversation;
    }

}
