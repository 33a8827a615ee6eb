package com.lanvomex.mmplanet.bean.request;

/**
 * Pay password check or change. oldPwd carries the old password, or the SMS code when resetting.
 */
public class UpdatePayPwdRequest {

    private String oldPwd;
    private String newPwd;

    public UpdatePayPwdRequest() {
    }

    public UpdatePayPwdRequest(String newPwd) {
        this.newPwd = newPwd;
    }

    public UpdatePayPwdRequest(String oldPwd, String newPwd) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }
}
