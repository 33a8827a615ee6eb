/*
 * Combines a BasePageRequest with a nested SearchProofingNoRequest holding a keyword, which gives
 * a paged keyword query. The outer page and model and the inner keyword can all be changed through
 * setters.
 */
package com.lanvomex.mmplanet.bean.request;

public class ChoseProofingNoRequest {
    private BasePageRequest page;
    private SearchProofingNoRequest model;

    public ChoseProofingNoRequest(BasePageRequest page, SearchProofingNoRequest model) {
        this.page = page;
        this.model = model;
    }

    public BasePageRequest getPage() {
        return page;
    }

    public void setPage(BasePageRequest page) {
        this.page = page;
    }

    public SearchProofingNoRequest getModel() {
        return model;
    }

    public void setModel(SearchProofingNoRequest model) {
        this.model = model;
    }

    /**
     * The class is static, so it can be built without an outer instance. For example, new
     * ChoseProofingNoRequest.SearchProofingNoRequest("abc") can then be passed to the outer
     * constructor as its model.
     */
    public static class SearchProofingNoRequest {
        private String keyword;

        public SearchProofingNoRequest(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
