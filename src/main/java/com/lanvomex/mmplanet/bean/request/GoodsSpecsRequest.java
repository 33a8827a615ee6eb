/*
 * Pairs a skuId with a goodsId; note that the constructor takes skuId first.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsSpecsRequest {
    private String skuId;
    private String goodsId;

    public GoodsSpecsRequest(String skuId, String goodsId) {
        this.skuId = skuId;
        this.goodsId = goodsId;
    }
}
