/*
 * Groups a skuId, an orderStatus and an expressTemplateType, all free-form Strings fixed at
 * construction with no accessors.
 */
package com.lanvomex.mmplanet.bean.request;

public class OrderExpressOperation {
    private String skuId;
    private String orderStatus;
    private String expressTemplateType;

    public OrderExpressOperation(String skuId, String orderStatus, String expressTemplateType) {
        this.skuId = skuId;
        this.orderStatus = orderStatus;
        this.expressTemplateType = expressTemplateType;
    }
}
