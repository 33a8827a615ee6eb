/*
 * Server fields describe the goods, its activity window and its shipping, while skuVo holds the
 * chosen SKU with price and quantity, so cart totals are read from that nested object rather than
 * from this class. The custom-order fields match CreateCustomInfo field for field (customType,
 * images, size, remark, version, artworkStyle, type), so values can move between the two types by
 * plain getter and setter calls.
 */
package com.lanvomex.mmplanet.bean;

import com.lanvomex.mmplanet.bean.request.AddGoodsRequest;
import java.util.List;

/**
 * One goods line of a shop in the cart. checked and the custom-order fields (customType to type)
 * are filled on the client only.
 */
public class CartGoodsInfo {

    /**
     * Cart-line id, separate from goodsId; it has only a getter, so its value is only what the
     * parsed data held.
     */
    private String id;
    private String goodsId;
    private String shopId;
    private String title;
    private String smallImage;
    /**
     * Like id, read-only here: there is no setter, so its value is only what the parsed data held.
     */
    private String status;
    /**
     * Primitive boolean, so a value absent from the data reads as false rather than null;
     * activityEnd behaves the same way.
     */
    private boolean purchasable;
    private boolean activityEnd;
    /**
     * The activity window stays as two strings with only getters; nothing here parses them or
     * checks that the start comes before the end.
     */
    private String activityStartTime;
    private String activityEndTime;
    private String goodsTypeCode;
    /**
     * Write-only, like unifiedExpress: it can be set when a line is built, but this class offers
     * no getter for it.
     */
    private String expressType;
    /**
     * Reuses the request type AddGoodsRequest.UnifiedExpress, so the first and renewal charges
     * stay strings exactly as typed.
     */
    private AddGoodsRequest.UnifiedExpress unifiedExpress;
    /**
     * Null until set or parsed; a caller reading price or buyNumber through getSkuVo has to handle
     * that case.
     */
    private CartGoodsSkuInfo skuVo;
    /**
     * Every parsed line starts unchecked, because a primitive boolean defaults to false.
     */
    private boolean checked;
    private String customType;
    /**
     * setImages stores the caller's list itself, so later changes to that list show up here too.
     */
    private List<String> images;
    private String size;
    private String remark;
    private String version;
    private String artworkStyle;
    private String type;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getStatus() {
        return status;
    }

    public boolean getPurchasable() {
        return purchasable;
    }

    public boolean isActivityEnd() {
        return activityEnd;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public void setUnifiedExpress(AddGoodsRequest.UnifiedExpress unifiedExpress) {
        this.unifiedExpress = unifiedExpress;
    }

    public CartGoodsSkuInfo getSkuVo() {
        return skuVo;
    }

    public void setSkuVo(CartGoodsSkuInfo skuVo) {
        this.skuVo = skuVo;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getArtworkStyle() {
        return artworkStyle;
    }

    public void setArtworkStyle(String artworkStyle) {
        this.artworkStyle = artworkStyle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
