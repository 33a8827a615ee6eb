/*
 * Gathers the fields for creating a group: owner account, type, name, introduction, notification
 * and face URL. businessType is fixed to "SHOP".
 */
package com.lanvomex.mmplanet.bean.request;

public class CreateGroupRequest {
    private String businessId;
    private String businessType = "SHOP";
    private String ownerAccount;
    private String type;
    private String name;
    private String introduction;
    private String notification;
    private String faceUrl;


    /**
     * Leaves businessId null; it stays null unless setBusinessId, the only setter, is called
     * afterwards.
     */
    public CreateGroupRequest(String ownerAccount, String type, String name, String introduction, String notification, String faceUrl) {
        this.ownerAccount = ownerAccount;
        this.type = type;
        this.name = name;
        this.introduction = introduction;
        this.notification = notification;
        this.faceUrl = faceUrl;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
