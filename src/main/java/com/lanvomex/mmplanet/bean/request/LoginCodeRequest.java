/*
 * Wraps a phone number; LoginRequest extends it by adding a validCode.
 */
package com.lanvomex.mmplanet.bean.request;

public class LoginCodeRequest {
    private String phone;

    public LoginCodeRequest(String phone) {
        this.phone = phone;
    }
}
