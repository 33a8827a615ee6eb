/*
 * Describes one row of a message search result screen. itemType picks the row's view type for the
 * adapter, and searchType picks the section label. The string fields start empty, so unset values
 * show as blank text rather than null. clone gives a shallow copy that a caller can adjust for
 * another row.
 */
package com.lanvomex.mmplanet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageSearchInfo implements MultiItemEntity, Cloneable {

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private String faceUrl = "";
    private String niceName = "";
    private String messageContent = "";
    private String messageNumber = "";


    private String groupId;
    private String userId;

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public Boolean getDivider() {
        return isDivider;
    }

    public void setDivider(Boolean divider) {
        isDivider = divider;
    }

    /**
     * Rows show a divider unless a caller sets this to false, and the Boolean may also be set to
     * null.
     */
    private Boolean isDivider = true;

    private String searchContent = "";

    public V2TIMMessage getSearchV2TIMMessage() {
        return SearchV2TIMMessage;
    }

    public void setSearchV2TIMMessage(V2TIMMessage searchV2TIMMessage) {
        SearchV2TIMMessage = searchV2TIMMessage;
    }

    private V2TIMMessage SearchV2TIMMessage;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNiceName() {
        return niceName;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public MessageSearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(MessageSearchType searchType) {
        this.searchType = searchType;
    }

    private MessageSearchInfo.MessageSearchType searchType;


    /**
     * searchType must be set first, because it has no default and an unset value fails here.
     */
    public String getTypeString() {
        return searchType.getTip();
    }

    private MessageItemType itemType;

    public void setItemType(MessageItemType itemType) {
        this.itemType = itemType;
    }

    public MessageItemType getItemTypeEnum() {
        return itemType;
    }

    /**
     * itemType must also be set before this is called. The adapter's view type comes from the enum
     * number, so MessageItemMore gives 3.
     */
    @Override
    public int getItemType() {
        return itemType.getType();
    }

    public enum MessageSearchType {
        SearchUser(1, "联系人"),
        SearchGroup(2, "群聊"),
        SearchHistory(3, "聊天记录"),
        ;
        int type;
        String tip;

        MessageSearchType(int type, String tip) {
            this.type = type;
            this.tip = tip;
        }

        public int getType() {
            return type;
        }

        public String getTip() {
            return tip;
        }
    }

    public enum MessageItemType {
        MessageItemTitle(1, "标题"),
        MessageItemUser(2, "联系人"),
        MessageItemMore(3, "更多"),
        /**
         * The tips of these two constants mark private-chat rows, the second for several related
         * hits.
         */
        MessageItemCo2(4, "私聊"),
        MessageItemMoreCo2(5, "私聊多个相关搜索"),
        ;
        int type;
        String tip;

        MessageItemType(int type, String tip) {
            this.type = type;
            this.tip = tip;
        }

        public int getType() {
            return type;
        }

        public String getTip() {
            return tip;
        }
    }

    /**
     * Object.clone copies fields by reference, so the clone shares the same V2TIMMessage and
     * enums. Reassigning a string field on the clone leaves the source unchanged. Declaring
     * Cloneable is what keeps super.clone from throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
