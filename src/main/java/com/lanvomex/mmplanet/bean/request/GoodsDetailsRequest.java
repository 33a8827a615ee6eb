package com.lanvomex.mmplanet.bean.request;

/**
 * Goods id and the merchant's shop id, for the merchant detail views.
 */
public class GoodsDetailsRequest {

    private String id;
    private String shopId;

    public void setId(String id) {
        this.id = id;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
