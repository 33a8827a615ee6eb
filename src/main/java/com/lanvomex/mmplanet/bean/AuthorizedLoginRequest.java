/*
 * Pairs the authorized login details with phone-binding details in one request object; both come
 * in through the constructor and can be replaced through setters. The nested BindingInfo carries a
 * phone number and a validation code.
 */
package com.lanvomex.mmplanet.bean;

public class AuthorizedLoginRequest {
    private AuthorizedLoginInfo authorizedLoginInfo;

    public AuthorizedLoginInfo getAuthorizedLoginInfo() {
        return authorizedLoginInfo;
    }

    public AuthorizedLoginRequest(AuthorizedLoginInfo authorizedLoginInfo, BindingInfo bindingInfo) {
        this.authorizedLoginInfo = authorizedLoginInfo;
        this.bindingInfo = bindingInfo;
    }

    public void setAuthorizedLoginInfo(AuthorizedLoginInfo authorizedLoginInfo) {
        this.authorizedLoginInfo = authorizedLoginInfo;
    }

    public BindingInfo getBindingInfo() {
        return bindingInfo;
    }

    public void setBindingInfo(BindingInfo bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    private BindingInfo bindingInfo;

    /**
     * The phone and code are fixed by the constructor, and this class declares no getters or
     * setters for them.
     */
    public static class BindingInfo {
        public BindingInfo(String phone, String validCode) {
            this.phone = phone;
            this.validCode = validCode;
        }

        private String phone;
        private String validCode;
    }
}
