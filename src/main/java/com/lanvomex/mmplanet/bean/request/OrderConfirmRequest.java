/*
 * Carries the delivery region and the chosen lines for an order preview; it is filled through
 * setters and has no getters, so shown code never reads the values back out of it.
 */
package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * Order preview for the chosen lines and delivery region.
 */
public class OrderConfirmRequest {

    /**
     * Each region level holds both a code and a display name, set separately; nothing here keeps a
     * code and its name in step.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    /**
     * Lines are not grouped by shop; each line carries its own shopId, so one list may mix shops.
     */
    private List<OrderBeforeCreateDetailDto> orderBeforeCreateDetailDtoList;

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setOrderBeforeCreateDetailDtoList(List<OrderBeforeCreateDetailDto> orderBeforeCreateDetailDtoList) {
        this.orderBeforeCreateDetailDtoList = orderBeforeCreateDetailDtoList;
    }

    /**
     * One line to preview.
     */
    public static class OrderBeforeCreateDetailDto {

        /**
         * Quantity as a boxed Integer, so it stays null until setNum is called.
         */
        private Integer num;
        private String skuId;
        private String goodsId;
        private String shopId;

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }
}
