/*
 * Stores the caller's ids array reference, not a copy, with an upOrDown string set once.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsUpAndDownRequest {
    private String[] ids;
    private String upOrDown;

    public GoodsUpAndDownRequest(String[] ids, String upOrDown) {
        this.ids = ids;
        this.upOrDown = upOrDown;
    }
}
