// Stand-in for the IM SDK's V2 API: SDK log output (the stand-in writes no logs).
package com.tencent.imsdk.v2;

public abstract class V2TIMLogListener {
    public void onLog(int logLevel, String logContent) {
    }
}
