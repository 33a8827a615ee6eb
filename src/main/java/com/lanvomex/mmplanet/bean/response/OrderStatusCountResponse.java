/*
 * Holds order counts per status bucket: waiting for payment, waiting to ship, waiting for receipt,
 * comment, and after-sale.
 */
package com.lanvomex.mmplanet.bean.response;

public class OrderStatusCountResponse {
    private Integer waitPayCount;
    private Integer waitSendCount;
    private Integer waitReceiveCount;
    private Integer commentCount;
    private Integer afterSaleCount;

    /**
     * This getter and the four below it return 0 for an unset count, so callers can unbox and add
     * the values without a null check.
     */
    public Integer getWaitPayCount() {
        return waitPayCount == null ? 0 : waitPayCount;
    }

    public Integer getWaitSendCount() {
        return waitSendCount == null ? 0 : waitSendCount;
    }

    public Integer getWaitReceiveCount() {
        return waitReceiveCount == null ? 0 : waitReceiveCount;
    }

    public Integer getCommentCount() {
        return commentCount == null ? 0 : commentCount;
    }

    public Integer getAfterSaleCount() {
        return afterSaleCount == null ? 0 : afterSaleCount;
    }


}
