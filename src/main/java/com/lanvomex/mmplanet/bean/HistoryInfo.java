/*
 * Holds a single IM message, set once by the constructor and only read afterwards.
 */
package com.lanvomex.mmplanet.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public class HistoryInfo {

    private V2TIMMessage mMessage;

    public HistoryInfo(V2TIMMessage message) {
        mMessage = message;
    }

    public V2TIMMessage getMessage() {
        return mMessage;
    }


}
