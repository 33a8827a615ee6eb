/*
 * Wraps a single goodsId string set at construction; no accessors are declared.
 */
package com.lanvomex.mmplanet.bean.request;

public class BaseGoodsIdRequest {
    private String goodsId;

    public BaseGoodsIdRequest(String goodsId) {
        this.goodsId = goodsId;
    }
}
