/*
 * Holds one SKU of a cart line: its price, the chosen quantity, the stock and a purchase limit.
 * Price is stored as a BigDecimal but read back as a Double, while buyNumber and stock are boxed
 * Integers that can be null.
 */
package com.lanvomex.mmplanet.bean;

import java.math.BigDecimal;

/**
 * The SKU of one cart line.
 */
public class CartGoodsSkuInfo {

    private String id;
    private String specDesc;
    /**
     * doubleValue gives the nearest double, so a price such as 19.99 comes back from getPrice as a
     * binary approximation, not an exact decimal.
     */
    private BigDecimal price;
    /**
     * Boxed, so it is null when absent, and unboxing it in arithmetic would throw a
     * NullPointerException; stock has the same rule.
     */
    private Integer buyNumber;
    private Integer stock;
    /**
     * Primitive int, so an absent limit reads as 0; this class leaves the meaning of 0 to its
     * callers.
     */
    private int restrictionNum;
    /**
     * A single string, unlike the list of images in CartGoodsInfo, and write-only here.
     */
    private String images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(Integer buyNumber) {
        this.buyNumber = buyNumber;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public int getRestrictionNum() {
        return restrictionNum;
    }

    public void setRestrictionNum(int restrictionNum) {
        this.restrictionNum = restrictionNum;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * The price as a Double, because the cart sums price * buyNumber. Null when no price is set.
     */
    public Double getPrice() {
        return price == null ? null : price.doubleValue();
    }
}
