/*
 * Carries a businessId whose businessType is always "SHOP", because that field is set inline and
 * never reassigned.
 */
package com.lanvomex.mmplanet.bean.request;

public class BusinessRequest {
    private String businessType = "SHOP";
    private String businessId;

    public BusinessRequest(String businessId) {
        this.businessId = businessId;
    }
}
