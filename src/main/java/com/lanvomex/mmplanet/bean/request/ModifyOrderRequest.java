/*
 * Write-only body for changing an order's delivery address: recipient name and mobile, code and
 * name of province, city and area, and the street address. It has the same address fields as
 * OrderAddRequest and CustomOrderAddRequest, so values can be copied across field by field.
 */
package com.lanvomex.mmplanet.bean.request;

/**
 * New delivery address for an order. id is the order id.
 */
public class ModifyOrderRequest {

    private String id;
    private String username;
    private String mobile;
    /**
     * Each code and its name are set separately; this class never checks that they point to the
     * same region.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String address;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setAddress(String address) {
        this.address = address;
    }
}
