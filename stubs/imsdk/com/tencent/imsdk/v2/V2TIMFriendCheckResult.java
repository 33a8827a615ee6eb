// Stand-in for the IM SDK's V2 API: relation to one user (0 none, 1 in my list, 2 I am in theirs, 3 both ways).
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    String userID;
    int resultCode;
    String resultInfo;
    int resultType;

    public int getResultType() {
        return resultType;
    }
}
