/*
 * Mutable bean of string fields: dealer shop id, name and user id, delivery time, operation,
 * proofingId, skuId, smallBShopId and smallBUserId. No constructor is declared, so the implicit
 * no-argument one leaves every field null until its setter is called. Each getter and setter is a
 * plain field access with no validation or cross-field checks, so callers decide which fields to
 * fill.
 */
package com.lanvomex.mmplanet.bean.request;

public class AuthorizationRequest {
    private String dealerShopId;
    private String dealerShopName;
    private String dealerUserId;
    /**
     * deliveryTime is kept as a plain String, so its format is whatever the caller supplies; no
     * parsing happens here.
     */
    private String deliveryTime;
    private String operation;
    private String proofingId;
    private String skuId;

    /**
     * smallBShopId and smallBUserId are set independently of the dealer fields, and nothing here
     * requires both sides to be filled.
     */
    private String smallBShopId;
    private String smallBUserId;

    public String getSmallBShopId() {
        return smallBShopId;
    }

    public void setSmallBShopId(String smallBShopId) {
        this.smallBShopId = smallBShopId;
    }

    public String getSmallBUserId() {
        return smallBUserId;
    }

    public void setSmallBUserId(String smallBUserId) {
        this.smallBUserId = smallBUserId;
    }

    public String getDealerShopId() {
        return dealerShopId;
    }

    public void setDealerShopId(String dealerShopId) {
        this.dealerShopId = dealerShopId;
    }

    public String getDealerUserId() {
        return dealerUserId;
    }

    public void setDealerUserId(String dealerUserId) {
        this.dealerUserId = dealerUserId;
    }

    public String getDealerShopName() {
        return dealerShopName;
    }

    public void setDealerShopName(String dealerShopName) {
        this.dealerShopName = dealerShopName;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getProofingId() {
        return proofingId;
    }

    public void setProofingId(String proofingId) {
        this.proofingId = proofingId;
    }
}
