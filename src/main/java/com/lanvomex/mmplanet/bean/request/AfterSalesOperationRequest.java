/*
 * Write-only body for one action on an after-sales case. It names the case by id, the line by
 * productId and the order by orderId, together with the pressed label. Nothing here makes
 * rejectReason required for any operation.
 */
package com.lanvomex.mmplanet.bean.request;

/**
 * An after-sales action. operation is the label of the button pressed.
 */
public class AfterSalesOperationRequest {

    private String id;
    private String productId;
    private String orderId;
    private String operation;
    private String rejectReason;

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
