package com.lanvomex.mmplanet.bean.request;

/**
 * Pairs a GoodsPageRequest with a model of generic type M, so the compiler checks the payload type
 * at each construction.
 */
public class PageModelRequest<P, M> {
    private GoodsPageRequest page;
    private M model;

    public PageModelRequest(GoodsPageRequest page, M model) {
        this.page = page;
        this.model = model;
    }
}
