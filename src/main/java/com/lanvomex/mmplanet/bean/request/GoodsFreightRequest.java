/*
 * Write-only body asking for the freight of some goods to one region: the province, city and area
 * codes plus items, each a quantity and a goods id.
 */
package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * Freight estimate for the given goods to a region.
 */
public class GoodsFreightRequest {

    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private List<GoodsInfoList> items;

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setItems(List<GoodsInfoList> items) {
        this.items = items;
    }

    /**
     * Quantity and goods id of one item.
     */
    public static class GoodsInfoList {

        /**
         * Fixed at construction: with no setters or getters, the pair leaves only through
         * serialization. num is a primitive, so 0 can be passed.
         */
        private int num;
        private String goodsId;

        public GoodsInfoList(int num, String goodsId) {
            this.num = num;
            this.goodsId = goodsId;
        }
    }
}
