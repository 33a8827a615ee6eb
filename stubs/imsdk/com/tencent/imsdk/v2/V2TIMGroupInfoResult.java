// Stand-in for the IM SDK's V2 API: one entry of getGroupsInfo (resultCode 0, or 10010/10015 with only the group ID).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    int resultCode;
    String resultMessage;
    V2TIMGroupInfo groupInfo;

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
