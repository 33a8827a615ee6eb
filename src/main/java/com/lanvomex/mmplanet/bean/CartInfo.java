/*
 * Groups cart lines under one shop: shopId and shopName head the group, goods holds its
 * CartGoodsInfo lines, and checked marks the whole shop.
 */
package com.lanvomex.mmplanet.bean;

import java.util.List;

/**
 * Cart goods of one shop. checked is set on the client.
 */
public class CartInfo {

    private String shopId;
    private String shopName;
    /**
     * Has a setter but no getter, so it leaves the object only through serialization.
     */
    private String userType;
    /**
     * Each CartGoodsInfo also carries its own shopId and checked flag; nothing here keeps those in
     * step with this group's values.
     */
    private List<CartGoodsInfo> goods;
    private boolean checked;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<CartGoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<CartGoodsInfo> goods) {
        this.goods = goods;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
