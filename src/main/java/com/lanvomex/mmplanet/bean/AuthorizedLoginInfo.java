/*
 * Carries the third-party account fields for an authorized login. Every field has only a setter,
 * so the values set here leave the object only when it is serialized, never through a getter.
 */
package com.lanvomex.mmplanet.bean;

import java.io.Serializable;

/**
 * Third-party account data sent with an authorized login. Serializable because it is passed
 * to the phone-binding screen in an Intent.
 */
public class AuthorizedLoginInfo implements Serializable {

    private String authorizeType;
    private String uid;
    private String openId;
    private String name;
    private String iconUrl;
    private String accessToken;
    private String refreshToken;
    /**
     * Expiration is kept as the text received; nothing here parses it, so any format passes
     * through unchanged.
     */
    private String expiration;

    public void setAuthorizeType(String authorizeType) {
        this.authorizeType = authorizeType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
