/*
 * Holds the logged-in user's identity, token and profile. id, token, mobile, tmId and tmToken have
 * only getters, while userType, shopId and the profile fields have setters, so those can be
 * changed on the object after login.
 */
package com.lanvomex.mmplanet.bean.response;

/**
 * The logged-in user, also cached as login_response_data. tmId and tmToken are the IM login.
 */
public class LoginResponse {

    private String id;
    /**
     * The session token; no setter exists, so a new token means a new LoginResponse.
     */
    private String token;
    private String mobile;
    private String tmId;
    private String tmToken;
    private String userType;
    private String shopId;
    /**
     * Profile setters change only this object; other copies, such as a cached one, are not updated
     * by them.
     */
    private String nickname;
    private String headerImage;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTmId() {
        return tmId;
    }

    public String getTmToken() {
        return tmToken;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
}
