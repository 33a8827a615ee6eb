package com.lanvomex.mmplanet.bean.request;

/**
 * Makes private goods available to one user.
 */
public class PriGoodsBindUserRequest {

    private String goodsId;
    private String userId;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
