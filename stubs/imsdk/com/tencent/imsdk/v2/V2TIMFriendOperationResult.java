// Stand-in for the IM SDK's V2 API: per-user result of a friend operation (0 ok, 30539 waiting for approval, 30515/30525 blacklist).
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    String userID;
    int resultCode;
    String resultInfo;

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
