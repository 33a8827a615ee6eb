/*
 * Combines a GoodsPageRequest with a SearchSortRequest model; both are fixed at construction with
 * no accessors.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsSearchRequest {
    private GoodsPageRequest page;

    private SearchSortRequest model;

    public GoodsSearchRequest(GoodsPageRequest page, SearchSortRequest model) {
        this.page = page;
        this.model = model;
    }
}
