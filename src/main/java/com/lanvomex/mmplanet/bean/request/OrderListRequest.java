/*
 * Wraps paging and an order filter into one request; the pair is fixed in the constructor, and the
 * filter is filled field by field through setters.
 */
package com.lanvomex.mmplanet.bean.request;

/**
 * A page of orders with a filter.
 */
public class OrderListRequest {

    private BasePageRequest page;
    /**
     * No setters exist for page or model, so changing either means building a new request.
     */
    private SearchOrderRequest model;

    /**
     * Either argument may be null; the constructor stores it as given.
     */
    public OrderListRequest(BasePageRequest page, SearchOrderRequest model) {
        this.page = page;
        this.model = model;
    }

    /**
     * Order filter; unset fields stay null.
     */
    public static class SearchOrderRequest {

        private String userType;
        private String orderStatus;
        private String orderType;
        private String skuId;
        private String orderId;

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
