// Stand-in for the IM SDK's V2 API: join application (handleStatus 0 pending, 1 by another admin, 2 by me; handleResult 0 refused, 1 agreed).
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    String groupID;
    String fromUser;
    String fromUserNickName;
    String fromUserFaceUrl;
    String requestMsg;
    long addTime;
    int handleStatus;
    int handleResult;

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getFromUserFaceUrl() {
        return fromUserFaceUrl;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public int getHandleResult() {
        return handleResult;
    }
}
