// Stand-in for the IM SDK's V2 API: SDK init options (kept, not used).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;
    private transient V2TIMLogListener logListener;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogListener(V2TIMLogListener logListener) {
        this.logListener = logListener;
    }
}
