/*
 * One page of the merchant's goods rows with page info from OrderListResponse.PageBean; each row
 * is read through getters, except status and isTop, which have setters so a row can be updated in
 * place.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

/**
 * A page of the merchant's goods (approved, or audit records).
 */
public class GoodsManagerListResponse {

    private OrderListResponse.PageBean page;
    private List<ListBean> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods row. status and isTop are also changed on the client after an action.
     */
    public static class ListBean {

        private String id;
        private String title;
        private String smallImage;
        private String status;
        /**
         * Int, 0 when unset; changed through setIsTop.
         */
        private int isTop;
        private String shopType;
        private String createTime;
        /**
         * Primitive double, so a missing price reads as 0.0, unlike the nullable Double in
         * GoodsDetailsResponse.
         */
        private double minSellingPrice;
        /**
         * The three counters are boxed Integers and may be null; check before unboxing.
         */
        private Integer purchaseNumber;
        private Integer saleNumber;
        private Integer totalStock;
        /**
         * rejectReason is a plain string, null when not given.
         */
        private String rejectReason;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public String getShopType() {
            return shopType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getMinSellingPrice() {
            return minSellingPrice;
        }

        public Integer getPurchaseNumber() {
            return purchaseNumber;
        }

        public Integer getSaleNumber() {
            return saleNumber;
        }

        public Integer getTotalStock() {
            return totalStock;
        }

        public String getRejectReason() {
            return rejectReason;
        }
    }
}
