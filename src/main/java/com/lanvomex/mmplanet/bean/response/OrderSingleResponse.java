/*
 * Wraps a single order and one product detail, reusing the bean types nested in OrderListResponse.
 */
package com.lanvomex.mmplanet.bean.response;

/**
 * 单项订单
 */

public class OrderSingleResponse {

    private OrderListResponse.ListBean.OrderVoBean orderVo;

    public OrderListResponse.ListBean.OrderVoBean getOrderVo() {
        return orderVo;
    }

    public void setOrderVo(OrderListResponse.ListBean.OrderVoBean orderVo) {
        this.orderVo = orderVo;
    }

    /**
     * This field has a getter but no setter, unlike orderVo above.
     */
    private OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo;

    public OrderListResponse.ListBean.ProductDetailVoListBean getProductDetailVo() {
        return productDetailVo;
    }

}
