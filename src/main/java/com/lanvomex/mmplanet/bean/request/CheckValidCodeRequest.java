/*
 * Pairs a phone number with a validCode; both are fixed at construction and passed through without
 * checks.
 */
package com.lanvomex.mmplanet.bean.request;

public class CheckValidCodeRequest {
    private String phone;
    private String validCode;

    public CheckValidCodeRequest(String phone, String validCode) {
        this.phone = phone;
        this.validCode = validCode;
    }
}
