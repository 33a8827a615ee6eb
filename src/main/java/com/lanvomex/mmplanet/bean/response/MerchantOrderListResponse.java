/*
 * One page of merchant order lines, paged with OrderListResponse.PageBean. Each ListBean holds
 * goods, SKU, order and status strings. The userVo, orderAddressVo and orderAfterSalesVo fields
 * are kept as untyped Object values, and only orderGoodsCountVo has a nested type. Every field is
 * read through a getter, and none has a setter.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class MerchantOrderListResponse {

    private OrderListResponse.PageBean page;
    private List<ListBean> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String image;
        /**
         * The price field is a primitive double and reads 0.0 when absent.
         */
        private double price;
        private String skuId;
        private String goodsId;
        private String userId;
        private String specDesc;
        private String orderCode;
        private String orderType;
        private String productId;
        private String orderId;
        /**
         * The subStatus, orderStatus and productStatus fields are three independent strings, with
         * no values fixed here.
         */
        private String subStatus;
        private String orderStatus;
        private String productStatus;
        private String saasId;
        /**
         * The Object fields keep whatever was put in them, so callers must check the runtime type
         * before casting.
         */
        private Object userVo;
        private OrderGoodsCountVoBean orderGoodsCountVo;
        private Object orderAddressVo;
        private Object orderAfterSalesVo;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public double getPrice() {
            return price;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getProductId() {
            return productId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSubStatus() {
            return subStatus;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getProductStatus() {
            return productStatus;
        }

        public String getSaasId() {
            return saasId;
        }

        /**
         * Both this line and OrderGoodsCountVoBean have a skuId, and nothing here checks that the
         * two match.
         */
        public OrderGoodsCountVoBean getOrderGoodsCountVo() {
            return orderGoodsCountVo;
        }

        public Object getOrderAddressVo() {
            return orderAddressVo;
        }

        public Object getUserVo() {
            return userVo;
        }

        public Object getOrderAfterSalesVo() {
            return orderAfterSalesVo;
        }

        /**
         * Per-SKU counts for orders waiting for payment, shipment or receipt, completed, and in
         * after-sale. Each count is a String, so callers must parse it: Integer.parseInt("3")
         * gives 3, while a null or non-numeric value throws NumberFormatException.
         */
        public static class OrderGoodsCountVoBean {

            private String skuId;
            private String waitPayCount;
            private String waitSendCount;
            private String waitReceiveCount;
            private String completedCount;
            private String afterSaleCount;

            public String getSkuId() {
                return skuId;
            }

            public String getWaitPayCount() {
                return waitPayCount;
            }

            public String getWaitSendCount() {
                return waitSendCount;
            }

            public String getWaitReceiveCount() {
                return waitReceiveCount;
            }

            public String getCompletedCount() {
                return completedCount;
            }

            public String getAfterSaleCount() {
                return afterSaleCount;
            }
        }

    }
}
