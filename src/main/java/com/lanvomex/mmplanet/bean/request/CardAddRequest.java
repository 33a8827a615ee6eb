/*
 * Holds the fields for adding an item: shop id, goods id, skuId, goodsSpec, quantity and an id.
 */
package com.lanvomex.mmplanet.bean.request;

public class CardAddRequest {
    private String skuId;
    private String goodsSpec;
    private Integer num;
    private String id;
    private String shopId;
    private String goodsId;


    /**
     * Fills shopId and goodsId and leaves id null.
     */
    public CardAddRequest(String shopId, String goodsId, String skuId, String goodsSpec, Integer num) {
        this.shopId = shopId;
        this.goodsId = goodsId;
        this.skuId = skuId;
        this.goodsSpec = goodsSpec;
        this.num = num;
    }

    /**
     * Fills id instead of shopId and goodsId, which stay null, so each instance carries one of the
     * two identifying sets. num is an Integer, so null is accepted and kept.
     */
    public CardAddRequest(String id,String skuId, String goodsSpec, Integer num) {
        this.skuId = skuId;
        this.goodsSpec = goodsSpec;
        this.num = num;
        this.id = id;
    }
}
