/*
 * Write-only body for creating orders from one or more lines. It holds the delivery address with a
 * code and a name for each region level, the recipient mobile and username, payStyle,
 * createOrderType and the OrderAddDetailRequest lines. Each line carries its own shopId, so one
 * request can hold lines from several shops.
 */
package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * Creates orders from confirmed lines. createOrderType is "Y" from the cart and "N" for buy now.
 */
public class OrderAddRequest {

    private String address;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String mobile;
    private String username;
    private String payStyle;
    /**
     * A free string; the Y and N values from the class comment are not checked here.
     */
    private String createOrderType;
    /**
     * Stored by reference; a null or empty list is passed on as it is.
     */
    private List<OrderAddDetailRequest> detailOrderDtoList;
    /**
     * The same field as in CustomOrderAddRequest; it stays null unless setOpenId is called.
     */
    private String openId;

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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setCreateOrderType(String createOrderType) {
        this.createOrderType = createOrderType;
    }

    public void setDetailOrderDtoList(List<OrderAddDetailRequest> detailOrderDtoList) {
        this.detailOrderDtoList = detailOrderDtoList;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
