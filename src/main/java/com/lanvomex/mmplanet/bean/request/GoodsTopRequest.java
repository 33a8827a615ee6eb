/*
 * Stores the caller's ids array reference, not a copy, plus an int top value.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsTopRequest {
    private String[] ids;
    private int top;

    public GoodsTopRequest(String[] ids, int top) {
        this.ids = ids;
        this.top = top;
    }
}
