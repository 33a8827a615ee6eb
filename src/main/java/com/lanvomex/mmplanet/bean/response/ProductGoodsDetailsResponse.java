/*
 * Pairs a goods detail content object with its id.
 */
package com.lanvomex.mmplanet.bean.response;

public class ProductGoodsDetailsResponse {
    private GoodsDetailsResponse content;// 商品内容
    private String id;// 主键

    public GoodsDetailsResponse getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

}
