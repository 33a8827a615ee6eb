// Stand-in for the IM SDK's V2 API: C2C receive option for one user (0 receive, 1 not receive, 2 no notify).
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    String userID;
    int c2CReceiveMessageOpt;

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
