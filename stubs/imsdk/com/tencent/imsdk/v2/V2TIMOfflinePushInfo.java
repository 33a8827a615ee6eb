// Stand-in for the IM SDK's V2 API: offline push text of a message (taken, not used).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }
}
