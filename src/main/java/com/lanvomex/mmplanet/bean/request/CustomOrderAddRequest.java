/*
 * Write-only body for placing a custom order for a single SKU. It combines the delivery fields of
 * OrderAddRequest (code and name for province, city and area, the street address, mobile and
 * username), the line fields skuId, goodsId, shopId, price and remark of OrderAddDetailRequest,
 * and the custom fields of CreateCustomInfo. customRemark sits beside the order remark as a
 * separate note. It has no line list and no quantity, so one request places one line.
 */
package com.lanvomex.mmplanet.bean.request;

import java.math.BigDecimal;
import java.util.List;

/**
 * Creates a custom order: address, the one SKU and the custom details.
 */
public class CustomOrderAddRequest {

    private String mobile;
    private String address;
    /**
     * The code and name of each region level are set on their own and never checked against each
     * other here; AddressInfo supplies both as code and value.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String username;
    /**
     * There is no quantity field, so the request names one SKU without a count.
     */
    private String skuId;
    private String goodsId;
    private String shopId;
    private String remark;
    /**
     * A plain string; this class does not check which values are allowed.
     */
    private String payStyle;
    /**
     * BigDecimal, unlike the double in AfterSalesRequest, so a decimal amount keeps its exact
     * scale.
     */
    private BigDecimal price;
    private String customType;
    private List<String> images;
    private String size;
    private String artworkStyle;
    private String type;
    private String customRemark;
    private String version;
    /**
     * Carried with the order as in OrderAddRequest; it stays null if setOpenId is never called.
     */
    private String openId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setArtworkStyle(String artworkStyle) {
        this.artworkStyle = artworkStyle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCustomRemark(String customRemark) {
        this.customRemark = customRemark;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
