/*
 * One line of OrderAddRequest.detailOrderDtoList: the SKU with its goods and shop, a price, a
 * quantity, a note and an orderType.
 */
package com.lanvomex.mmplanet.bean.request;

import java.math.BigDecimal;

/**
 * One line of a new order.
 */
public class OrderAddDetailRequest {

    private String skuId;
    private String shopId;
    private String goodsId;
    /**
     * BigDecimal, while CartGoodsSkuInfo exposes its price as a Double, so a value copied from a
     * cart line has to be converted.
     */
    private BigDecimal price;
    /**
     * Boxed Integer, so it stays null unless setNum is called.
     */
    private Integer num;
    private String remark;
    /**
     * The only field with a getter, so it can be read back after it is set.
     */
    private String orderType;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
