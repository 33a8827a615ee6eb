/*
 * Extends LoginCodeRequest, passing phone to its constructor and adding a validCode.
 */
package com.lanvomex.mmplanet.bean.request;

public class LoginRequest extends LoginCodeRequest{
    private String validCode;

    public LoginRequest(String phone,String validCode) {
        super(phone);
        this.validCode = validCode;
    }

}
