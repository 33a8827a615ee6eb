// Stand-in for the IM SDK's V2 API: one entry of getFriendsInfo (relation as in V2TIMFriendCheckResult).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    String resultInfo;
    int relation;
    V2TIMFriendInfo friendInfo;

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
