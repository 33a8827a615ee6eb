package com.lanvomex.mmplanet.bean.request;

/**
 * Opens ("1") or closes ("0") address changes for the orders of a SKU in a status.
 */
public class OrderAddressRequest {

    private String skuId;
    private String orderStatus;
    private String modifyFlag;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }
}
