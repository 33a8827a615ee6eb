/*
 * Read-only view of the user's own shop, with its status, name, background image, audit remark,
 * fan count, return rate and a list of labelled figures. Every field has only a getter, so values
 * reach it from outside the shown setters.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

/**
 * The user's own shop. status is active, audit or refused; an empty id means no shop.
 */
public class ShopDetailResponse {

    private String id;
    private String status;
    private String shopName;
    private String backgroundIcon;
    private String auditRemark;
    /**
     * fans is boxed and can be null, while returnRate is a primitive and reads 0.0 when never set,
     * so "missing" and "zero" look alike for the rate.
     */
    private Integer fans;
    private double returnRate;
    /**
     * May be null; readers should check before iterating.
     */
    private List<DataStatistic> dataStatistic;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getShopName() {
        return shopName;
    }

    public String getBackgroundIcon() {
        return backgroundIcon;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public Integer getFans() {
        return fans;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public List<DataStatistic> getDataStatistic() {
        return dataStatistic;
    }

    /**
     * One shop figure: its label and value.
     */
    public static class DataStatistic {

        private String indexDesc;
        private String value;

        public String getIndexDesc() {
            return indexDesc;
        }

        public String getValue() {
            return value;
        }
    }
}
