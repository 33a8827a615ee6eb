/*
 * Mutable review bean: an anonymous flag held as a String, a list of comment images, text content,
 * and Integer scores for goods, shop and express. It also holds goodsId, orderCode, productId,
 * shopId and specDesc. No constructor is declared, so every field starts null, and each field has
 * a plain getter and setter with no validation. The class implements Serializable; its String and
 * Integer fields are serializable, but whether the image list is depends on the List
 * implementation passed in.
 */
package com.lanvomex.mmplanet.bean.request;

import java.io.Serializable;
import java.util.List;

public class ProductCommentRequest implements Serializable {

    /**
     * anonymous is a String rather than a boolean, so it can hold null or any text; nothing here
     * restricts it to two values.
     */
    private String anonymous;
    private List<String> commentImages;
    private String content;
    /**
     * expressScore, goodsScore and shopScore are Integers with no range check, so null, zero or
     * negative values are stored as given.
     */
    private Integer expressScore;
    private String goodsId;
    private Integer goodsScore;
    private String orderCode;
    private String productId;
    private String shopId;
    private Integer shopScore;
    private String specDesc;


    public Integer getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(Integer goodsScore) {
        this.goodsScore = goodsScore;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getExpressScore() {
        return expressScore;
    }

    public void setExpressScore(Integer expressScore) {
        this.expressScore = expressScore;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public Integer getShopScore() {
        return shopScore;
    }

    public void setShopScore(Integer shopScore) {
        this.shopScore = shopScore;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<String> getCommentImages() {
        return commentImages;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up in the
     * request.
     */
    public void setCommentImages(List<String> commentImages) {
        this.commentImages = commentImages;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }



}
