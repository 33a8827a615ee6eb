package com.lanvomex.mmplanet.bean.request;

/**
 * Cancels an order, with the buyer's reason or the seller's reject reason.
 */
public class CancelOrderRequest {

    private String orderId;
    private String cancelReason;
    private String rejectReason;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
