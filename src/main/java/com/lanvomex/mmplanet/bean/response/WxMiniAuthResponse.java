package com.lanvomex.mmplanet.bean.response;

/**
 * WeChat mini-program auth; userId is sent as openId.
 */
public class WxMiniAuthResponse {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
