/*
 * Combines a nested filter of goodsId and goodsScoreLevel with a BasePageRequest; both are set
 * once, at construction.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsCommentRequest {
    private SearchGoodsComment model;
    private BasePageRequest page;

    public GoodsCommentRequest(SearchGoodsComment model, BasePageRequest page) {
        this.model = model;
        this.page = page;
    }

    public static class SearchGoodsComment {
        private String goodsId;
        private Integer goodsScoreLevel;

        /**
         * goodsScoreLevel is an Integer, so null is accepted and kept, which a plain int would not
         * allow.
         */
        public SearchGoodsComment(String goodsId, Integer goodsScoreLevel) {
            this.goodsId = goodsId;
            this.goodsScoreLevel = goodsScoreLevel;
        }
    }


}
