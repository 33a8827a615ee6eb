package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * Bulk platform shipping: either the chosen orderIds, or after "select all" the excluded
 * cancelOrderIds.
 */
public class ProxySendBulkRequest {

    private String sellerId;
    private String shopId;
    private List<String> orderIds;
    private List<String> cancelOrderIds;

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }

    public void setCancelOrderIds(List<String> cancelOrderIds) {
        this.cancelOrderIds = cancelOrderIds;
    }
}
