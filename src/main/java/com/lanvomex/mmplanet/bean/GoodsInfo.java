/*
 * Holds one product's listing data as a list item whose view type is the stored type field.
 */
package com.lanvomex.mmplanet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsInfo implements MultiItemEntity {
    private String id;
    private String shopId;
    private String title;
    private String subTitle;
    private String goodsTypeCode;
    private double minSellingPrice;
    private double maxSellingPrice;
    private String smallImage;
    private Integer saleNumber;
    private double price;
    private int type;

    public GoodsInfo() {
    }

    /**
     * Sets only the title and item type, so prices stay 0.0 and the sale count and other strings
     * stay null.
     */
    public GoodsInfo(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Maps three known codes to display labels, and returns any other code, or null, unchanged.
     * For example, "SELL" yields the in-stock label.
     */
    public String getGoodsTypeCode() {
        if ("PRE_SELL".equals(goodsTypeCode)) {
            return "预售";
        } else if ("SELL".equals(goodsTypeCode)) {
            return "现货";
        } else if ("CUSTOM_MADE".equals(goodsTypeCode)) {
            return "定制";
        }
        return goodsTypeCode;
    }

    public double getMinSellingPrice() {
        return minSellingPrice;
    }

    public double getMaxSellingPrice() {
        return maxSellingPrice;
    }

    public String getSmallImage() {
        return smallImage;
    }

    /**
     * A missing count reads as 0, so callers get an int without a null check.
     */
    public int getSaleNumber() {
        return saleNumber == null ? 0 : saleNumber;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns 0 when the object was built with the no-argument constructor.
     */
    @Override
    public int getItemType() {
        return type;
    }

}
