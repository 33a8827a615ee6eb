/*
 * One shop's block of an order preview: server-computed fee and total with the lines they cover,
 * plus a remark that the client fills in through setRemark before the order is sent.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

/**
 * Order preview of one shop. remark is typed on the client and sent with the order.
 */
public class OrderConfirmResponse {

    private String shopName;
    /**
     * fee and totalPrice are taken as received; nothing here sums them from the lines.
     */
    private double fee;
    private double totalPrice;
    /**
     * The only writable field; it stays null until setRemark is called.
     */
    private String remark;
    private List<OrderConfirmDetailVo> orderConfirmDetailVoList;

    public String getShopName() {
        return shopName;
    }

    public double getFee() {
        return fee;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<OrderConfirmDetailVo> getOrderConfirmDetailVoList() {
        return orderConfirmDetailVoList;
    }

    /**
     * One previewed line.
     */
    public static class OrderConfirmDetailVo {

        private String skuId;
        private String shopId;
        private String goodsId;
        private String goodsName;
        private String image;
        private String specDesc;
        /**
         * price is a primitive double, 0.0 when unset, while num is a boxed Integer that may be
         * null, so check num before multiplying.
         */
        private double price;
        private Integer num;
        private String goodsTypeCode;

        public String getSkuId() {
            return skuId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getImage() {
            return image;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public double getPrice() {
            return price;
        }

        public Integer getNum() {
            return num;
        }

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }
    }
}
