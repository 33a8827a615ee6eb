/*
 * Plain holder for the user's profile, and the same object is filled in and sent back to change
 * it. Each field is a String with a matching getter; all but shopId and userType also have a
 * setter. Nothing here checks formats or ties a location code to its name, so callers must keep
 * each code and name pair together.
 */
package com.lanvomex.mmplanet.bean.response;

/**
 * The user's profile; also sent back to update it.
 */
public class PersonalInfoResponse {

    private String nickname;
    private String sex;
    private String birthday;
    private String headerImage;
    private String introduction;
    /**
     * Province, city and area each come as a code plus a display name, and the setters take them
     * one at a time, so a caller changing a location must set both halves of every level it
     * touches.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    /**
     * shopId and userType have getters but no setters, so code holding this object can read them
     * but cannot change them through this class.
     */
    private String shopId;
    private String userType;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getUserType() {
        return userType;
    }
}
