// Stand-in for the IM SDK's V2 API: one group profile change (1 name, 3 notification, 8 all-muted).
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    int type;
    String value;
    boolean boolValue;

    public int getType() {
        return type;
    }

    public boolean getBoolValue() {
        return boolValue;
    }
}
