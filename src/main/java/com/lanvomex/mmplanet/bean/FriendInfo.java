/*
 * Presents either a friend or a group member through one set of getters, choosing the source by a
 * type flag that the constructor sets.
 */
package com.lanvomex.mmplanet.bean;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

public class FriendInfo {
    private V2TIMGroupMemberFullInfo mGroupMemberFullInfo;
    private V2TIMFriendInfo mFriendInfo;
    /**
     * The group-member constructor sets 1, and the friend constructor leaves the default 0. Only
     * the source field matching the constructor is non-null.
     */
    private int type;

    public FriendInfo(V2TIMGroupMemberFullInfo groupMemberFullInfo) {
        mGroupMemberFullInfo = groupMemberFullInfo;
        type = 1;
    }

    public FriendInfo(V2TIMFriendInfo friendInfo) {
        mFriendInfo = friendInfo;
    }

    public String getNickName() {
        if (type == 0) return mFriendInfo.getUserProfile().getNickName();
        return mGroupMemberFullInfo.getNickName();
    }

    public String getFaceUrl() {
        if (type == 0) return mFriendInfo.getUserProfile().getFaceUrl();
        return mGroupMemberFullInfo.getFaceUrl();
    }

    public String getUserID() {
        if (type == 0) return mFriendInfo.getUserProfile().getUserID();
        return mGroupMemberFullInfo.getUserID();
    }

}
