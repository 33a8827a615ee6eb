package com.lanvomex.mmplanet.bean.request;

/**
 * Deletes approved goods (goodsIds) or goods under review (auditIds).
 */
public class DelAddGoodsRequest {

    private String[] goodsIds;
    private String[] auditIds;

    public void setGoodsIds(String[] goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setAuditIds(String[] auditIds) {
        this.auditIds = auditIds;
    }
}
