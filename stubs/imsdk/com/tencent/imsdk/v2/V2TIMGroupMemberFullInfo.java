// Stand-in for the IM SDK's V2 API: group member with role (200 member, 300 admin, 400 owner) and muteUntil (seconds).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    int role;
    long muteUntil;
    long joinTime;
    transient boolean nameCardSet;

    public V2TIMGroupMemberFullInfo() {
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
        nameCardSet = true;
    }

    public int getRole() {
        return role;
    }

    public long getMuteUntil() {
        return muteUntil;
    }
}
