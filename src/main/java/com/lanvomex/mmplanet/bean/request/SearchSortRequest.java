/*
 * Search request carrying a keyword, an optional sort, and filters for goods type, category and
 * shop. The sort choices are listed as ESort and EOrder constants, whose getName() returns a code
 * string. SearchSort pairs a key with an order as plain strings. Keyword and sort can be set only
 * through the constructors, while the three filters have getters and setters.
 */
package com.lanvomex.mmplanet.bean.request;

public class SearchSortRequest {
    /**
     * Each constant's name field matches its own identifier, so PRICE.getName() gives "PRICE". The
     * desc field is a display label with no getter.
     */
    public enum ESort {
        PRE_SELL("PRE_SELL", "预售"), SELL("SELL", "现货"),
        CUSTOM_MADE("CUSTOM_MADE", "定制"),SALE("SALE", "销量=综合"),
        PRICE("PRICE", "价格"), TIME("TIME", "上新"),
        RETURN_RATE("RETURN_RATE", "回头率");

        private String name;
        private String desc;

        ESort(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        public String getName() {
            return name;
        }
    }

    public enum EOrder {
        DESC("DESC", "降序"), ASC("ASC", "升序");

        private String name;
        private String desc;

        EOrder(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Both key and order are unchecked strings with no accessors, so any value passed in is kept
     * as is, including null.
     */
    public static class SearchSort {
        private String key;
        private String order;

        public SearchSort(String key, String order) {
            this.key = key;
            this.order = order;
        }
    }

    private String searchKeyword;
    private SearchSort sort;
    private String goodsTypeCode;
    private String categoryId; //二级分类id
    private String shopId;

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public SearchSortRequest() {
    }

    /**
     * Leaves sort and all three filters null.
     */
    public SearchSortRequest(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public SearchSortRequest(String searchKeyword, SearchSort sort) {
        this.searchKeyword = searchKeyword;
        this.sort = sort;
    }
}
