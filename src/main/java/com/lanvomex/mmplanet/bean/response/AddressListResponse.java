/*
 * Holds one delivery address as received, readable through getters; the only writable field is the
 * check flag, which the client toggles to mark a selection.
 */
package com.lanvomex.mmplanet.bean.response;

import java.io.Serializable;

/**
 * A delivery address; also the address of an order. check is set on the client. Serializable
 * because it is passed in Intents and Bundles.
 */
public class AddressListResponse implements Serializable {

    /**
     * Region levels come as code and name pairs, the same shape sent in OrderConfirmRequest.
     */
    private String id;
    private String username;
    private String mobile;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String address;
    /**
     * Primitive boolean: false when not set, never null, and read through getDefaultAddress rather
     * than an is-prefixed getter.
     */
    private boolean defaultAddress;
    private String modifyFlag;
    /**
     * Not part of the address itself; it starts false on every new object and changes only through
     * setCheck.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public boolean getDefaultAddress() {
        return defaultAddress;
    }

    public String getModifyFlag() {
        return modifyFlag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
