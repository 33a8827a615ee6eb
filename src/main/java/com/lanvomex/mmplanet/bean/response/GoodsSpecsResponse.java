/*
 * Holds one SKU as read by the picker; the server values are read-only, while selected and
 * buyNumber have setters for the client to track the current choice and quantity.
 */
package com.lanvomex.mmplanet.bean.response;

/**
 * One SKU of a goods in the SKU picker. selected marks the current SKU.
 */
public class GoodsSpecsResponse {

    private String id;
    private String specDesc;
    /**
     * price and stock are boxed and may be null, unlike restrictionNum, an int that reads 0 when
     * unset.
     */
    private Double price;
    private Integer stock;
    private int restrictionNum;
    private String images;
    private boolean selected;
    private Integer buyNumber;

    public String getId() {
        return id;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getStock() {
        return stock;
    }

    public int getRestrictionNum() {
        return restrictionNum;
    }

    public String getImages() {
        return images;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(Integer buyNumber) {
        this.buyNumber = buyNumber;
    }
}
