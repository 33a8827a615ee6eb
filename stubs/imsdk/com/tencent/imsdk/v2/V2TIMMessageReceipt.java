// Stand-in for the IM SDK's V2 API: C2C read receipt (who read, and when, in seconds).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String msgID;
    String userID;
    long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
