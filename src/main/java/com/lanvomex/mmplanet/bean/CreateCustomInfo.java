/*
 * Every field has only a getter, so its values arrive only through deserialization. The seven
 * fields match the custom-order fields of CartGoodsInfo by name and type, which lets a cart line
 * take its details over one getter and setter at a time.
 */
package com.lanvomex.mmplanet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Custom-order details of an order line. Serializable because it is passed in an Intent.
 */
public class CreateCustomInfo implements Serializable {

    private String customType;
    private List<String> images;
    private String size;
    private String remark;
    private String version;
    private String artworkStyle;
    private String type;

    public String getCustomType() {
        return customType;
    }

    public List<String> getImages() {
        return images;
    }

    public String getSize() {
        return size;
    }

    public String getRemark() {
        return remark;
    }

    public String getVersion() {
        return version;
    }

    public String getArtworkStyle() {
        return artworkStyle;
    }

    public String getType() {
        return type;
    }
}
