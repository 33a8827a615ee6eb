// Stand-in for the IM SDK's V2 API: SDK init options (taken, not used).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    public void setLogLevel(int logLevel) {
    }

    public void setLogListener(V2TIMLogListener logListener) {
    }
}
