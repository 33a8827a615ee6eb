/*
 * Holds one courier's code and company name, both as read-only strings.
 */
package com.lanvomex.mmplanet.bean.response;

public class ExpressInfoResponse {

    /**
     * cpCOde : YTO
     * expressCompany : 圆通
     */

    private String cpCOde;
    private String expressCompany;

    public String getCpCOde() {
        return cpCOde;
    }

    public String getExpressCompany() {
        return expressCompany;
    }
}
