// Stand-in for the IM SDK's V2 API: group profile snapshot; setters mark the fields setGroupInfo applies.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;

    static final int MODIFY_NAME = 1;
    static final int MODIFY_NOTIFICATION = 2;
    static final int MODIFY_ADD_OPT = 4;
    static final int MODIFY_ALL_MUTED = 8;

    String groupID;
    String groupName;
    String faceUrl;
    String notification;
    int memberCount;
    int groupAddOpt;
    boolean allMuted;
    // receive option of the member who asked
    int recvOpt;
    long createTime;
    transient int modifyFlag;

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        modifyFlag |= MODIFY_NAME;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
        modifyFlag |= MODIFY_NOTIFICATION;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
        modifyFlag |= MODIFY_ADD_OPT;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
        modifyFlag |= MODIFY_ALL_MUTED;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
