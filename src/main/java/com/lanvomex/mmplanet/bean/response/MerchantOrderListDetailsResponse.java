/*
 * One page of merchant order lines, paged with OrderListResponse.PageBean. Each ListBean carries
 * goods, SKU, order, status and pricing fields, plus nested buyer, dealer, address and after-sales
 * objects. Buyer and dealer use local nested types. After-sales reuses
 * OrderListResponse.ListBean.OrderAfterSalesVo, and the address reuses AddressListResponse.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class MerchantOrderListDetailsResponse {

    private OrderListResponse.PageBean page;
    private List<ListBean> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Compared with MerchantOrderListResponse.ListBean, the userVo, orderAddressVo and
     * orderAfterSalesVo fields are typed here. The orderGoodsCountVo field is left as Object, so
     * callers must cast it before reading its contents.
     */
    public static class ListBean {

        private String title;
        private String image;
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
         * The subStatus, orderStatus and productStatus fields are separate strings, and nothing
         * here checks that they agree.
         */
        private String subStatus;
        private String orderStatus;
        private String productStatus;
        private String saasId;
        private UserVoBean userVo;
        private OrderDealerVo orderDealerVo;
        /**
         * A primitive int, so an absent flag reads as 0.
         */
        private int feeFlag;
        private String bigOrderId;

        private OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo;

        private AddressListResponse orderAddressVo;
        /**
         * Kept as Object, so its runtime type depends on whatever was placed in it.
         */
        private Object orderGoodsCountVo;

        private String expressTemplateType;
        /**
         * A primitive boolean, so an absent value reads as false.
         */
        private boolean preSaleEndFlag;

        /**
         * The getters return the stored references of nested objects directly, so changes made
         * through them show up in this bean.
         */
        public String getExpressTemplateType() {
            return expressTemplateType;
        }

        public int getFeeFlag() {
            return feeFlag;
        }

        public boolean isPreSaleEndFlag() {
            return preSaleEndFlag;
        }

        public String getBigOrderId() {
            return bigOrderId;
        }

        public OrderDealerVo getOrderDealerVo() {
            return orderDealerVo;
        }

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

        public Object getOrderGoodsCountVo() {
            return orderGoodsCountVo;
        }

        public AddressListResponse getOrderAddressVo() {
            return orderAddressVo;
        }

        public UserVoBean getUserVo() {
            return userVo;
        }

        public OrderListResponse.ListBean.OrderAfterSalesVo getOrderAfterSalesVo() {
            return orderAfterSalesVo;
        }

        /**
         * Buyer summary, where userType is free text.
         */
        public static class UserVoBean {

            private String nickname;
            private String headerImage;
            private String userType;

            public String getNickname() {
                return nickname;
            }

            public String getHeaderImage() {
                return headerImage;
            }

            public String getUserType() {
                return userType;
            }
        }

        /**
         * Dealer summary with its own id and userId, which are separate from the order line's
         * userId.
         */
        public static class OrderDealerVo {

            private String id;
            private String shopName;
            private String userId;

            public String getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getUserId() {
                return userId;
            }
        }

    }
}
