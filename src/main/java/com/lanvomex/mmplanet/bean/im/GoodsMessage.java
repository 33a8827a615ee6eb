/*
 * Carries a goods item's display and identity data: businessID, thumbnail, title, price, shop
 * name, goods id and shop id, plus an optional goodsTypeCode. Values enter only through the
 * constructors. All fields except goodsTypeCode have getters only, so after construction
 * goodsTypeCode is the only value that can change.
 */
package com.lanvomex.mmplanet.bean.im;

public class GoodsMessage {
    private String businessID;
    private String smallImage;
    private String title;
    /**
     * price is a primitive double, so the no-argument constructor leaves it at 0.0 rather than
     * null. It holds binary floating-point values, so a price such as 0.1 is not stored exactly.
     */
    private double price;
    private String shopName;
    private String goodsId;
    private String shopId;
    private String goodsTypeCode;

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    /**
     * Leaves goodsTypeCode null; it stays null unless the eight-argument form is used or
     * setGoodsTypeCode is called afterwards.
     */
    public GoodsMessage(String businessID, String smallImage, String title, double price, String shopName, String goodsId, String shopId) {
        this.businessID = businessID;
        this.smallImage = smallImage;
        this.title = title;
        this.price = price;
        this.shopName = shopName;
        this.goodsId = goodsId;
        this.shopId = shopId;
    }

    public GoodsMessage(String businessID, String smallImage, String title, double price, String shopName, String goodsId, String shopId, String goodsTypeCode) {
        this.businessID = businessID;
        this.smallImage = smallImage;
        this.title = title;
        this.price = price;
        this.shopName = shopName;
        this.goodsId = goodsId;
        this.shopId = shopId;
        this.goodsTypeCode = goodsTypeCode;
    }

    /**
     * Leaves every reference field null and price at 0.0, and goodsTypeCode is the only one that
     * can be filled afterwards.
     */
    public GoodsMessage() {
    }

    public String getBusinessID() {
        return businessID;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getShopName() {
        return shopName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getShopId() {
        return shopId;
    }
}
