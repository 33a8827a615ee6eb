// Stand-in for the IM SDK's V2 API: member change inside group tips (mute time in seconds).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    String userID;
    long muteTime;
}
