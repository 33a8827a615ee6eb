/*
 * Holds one page of order data: the paging info plus a list of orders, and each order carries its
 * products. OrderProxyVo and OrderProductProxyVo are non-static inner classes, so each instance is
 * tied to an enclosing OrderProxySendResponse. The class declares no setters, so its fields can
 * only be assigned inside the class or by reflection.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class OrderProxySendResponse {
    private OrderListResponse.PageBean page;
    private List<OrderProxyVo> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<OrderProxyVo> getList() {
        return list;
    }

    public class OrderProxyVo {
        private String orderId;//订单id
        private String orderCode;//订单编号
        private String userId;//用户id
        /**
         * This is a boxed Double, so it can be null; unlike the primitive price on the product
         * class, it has no default of 0.0.
         */
        private Double orderPrice;//订单金额
        private List<OrderProductProxyVo> orderProductVoList;
        public String getOrderId() {
            return orderId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public String getUserId() {
            return userId;
        }

        public Double getOrderPrice() {
            return orderPrice;
        }

        public List<OrderProductProxyVo> getOrderProductVoList() {
            return orderProductVoList;
        }

    }

    public class OrderProductProxyVo {
        private String productId;//商品主键
        private String orderId;//订单id
        private String title;//商品标题
        private String image;//商品缩略图
        private String specDesc;//规格属性描述
        private Integer num;//购买数量
        /**
         * This is a primitive double, so a price that is never assigned reads as 0.0 rather than
         * null.
         */
        private double price;//购买价格

        public String getProductId() {
            return productId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public Integer getNum() {
            return num;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public double getPrice() {
            return price;
        }
    }


}
