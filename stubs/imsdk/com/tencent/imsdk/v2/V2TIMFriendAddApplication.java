// Stand-in for the IM SDK's V2 API: a friend request to send.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID;
    String friendRemark;
    String addWording;
    String addSource;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }
}
