/*
 * Write-only body of an after-sales application: the order line, the type, the quantity, the
 * reason and note, the amount, a contact mobile and evidence images.
 */
package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * After-sales application for one order line: refund, return and refund, or exchange.
 */
public class AfterSalesRequest {

    private String orderId;
    private String productId;
    private String salesType;
    /**
     * Primitive int, so a quantity that is never set is sent as 0.
     */
    private int num;
    private String cancelReason;
    private String remark;
    /**
     * A double, unlike the BigDecimal prices of order lines, so the amount travels as a binary
     * floating value, and as 0.0 if it is never set.
     */
    private double price;
    private String mobile;
    /**
     * The list is stored by reference, so later changes to it are what gets sent.
     */
    private List<String> images;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
