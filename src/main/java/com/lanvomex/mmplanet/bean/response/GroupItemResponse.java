/*
 * Group record holding its business link, group id, owner, type, name, introduction, notice and
 * face image URL, all read-only after construction.
 */
package com.lanvomex.mmplanet.bean.response;

public class GroupItemResponse {

    private String businessId;
    private String businessType;
    private String groupId;
    private String ownerAccount;
    private String type;
    private String name;
    private String introduction;
    private String notification;
    private String faceUrl;

    /**
     * Leaves every field null.
     */
    public GroupItemResponse() {
    }

    /**
     * Fills only groupId, name, introduction and faceUrl. The businessId, businessType,
     * ownerAccount, type and notification fields stay null.
     */
    public GroupItemResponse(String groupId, String name, String introduction, String faceUrl) {
        this.groupId = groupId;
        this.name = name;
        this.introduction = introduction;
        this.faceUrl = faceUrl;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNotification() {
        return notification;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
