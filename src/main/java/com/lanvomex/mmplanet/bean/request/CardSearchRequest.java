/*
 * Wraps one goodsKeyWord search string set at construction; no accessors.
 */
package com.lanvomex.mmplanet.bean.request;

public class CardSearchRequest {
    private String goodsKeyWord;

    public CardSearchRequest(String goodsKeyWord) {
        this.goodsKeyWord = goodsKeyWord;
    }
}
