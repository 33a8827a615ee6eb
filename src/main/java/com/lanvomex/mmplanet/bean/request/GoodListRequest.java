package com.lanvomex.mmplanet.bean.request;

/**
 * A page of the merchant's goods, filtered by audit status.
 */
public class GoodListRequest {

    private BasePageRequest page;
    private SearchGoodsRequest model;

    public GoodListRequest(BasePageRequest page, SearchGoodsRequest model) {
        this.page = page;
        this.model = model;
    }

    /**
     * auditStatus stays null for approved goods.
     */
    public static class SearchGoodsRequest {

        private String auditStatus;

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }
    }
}
