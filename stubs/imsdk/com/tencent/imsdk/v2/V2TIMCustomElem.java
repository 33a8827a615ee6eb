// Stand-in for the IM SDK's V2 API: custom (byte payload) element.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    byte[] data;

    public byte[] getData() {
        return data;
    }
}
