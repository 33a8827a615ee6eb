/*
 * Represents a row in a group member list as an item whose view type is its type code: 0 for a
 * member, 1 for remove and 2 for add.
 */
package com.lanvomex.mmplanet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

public class MemberInfo implements MultiItemEntity {
    private V2TIMGroupMemberFullInfo mGroupMemberFullInfo;
    private V2TIMFriendInfo mFriendInfo;
    private int type;

    /**
     * Leaves type at 0, so isMember reports true for this row.
     */
    public MemberInfo(V2TIMGroupMemberFullInfo info) {
        mGroupMemberFullInfo = info;
    }

    /**
     * Builds an action row with no member data, so getInfo returns null for it.
     */
    public MemberInfo(int type) {
        this.type = type;
    }


    public V2TIMGroupMemberFullInfo getInfo() {
        return mGroupMemberFullInfo;
    }

    public int getType() {
        return type;
    }

    public boolean isRemove() {
        return type == 1;
    }
    public boolean isAdd() {
        return type == 2;
    }

    public boolean isMember() {
        return type == 0;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
