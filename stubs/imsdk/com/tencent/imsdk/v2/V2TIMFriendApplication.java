// Stand-in for the IM SDK's V2 API: a friend request received by the logged-in user (userID = applicant).
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    String userID;
    String nickname;
    String faceUrl;
    String addWording;
    String addSource;
    long addTime;

    public String getUserID() {
        return userID;
    }
}
