/*
 * Holds product review counts split into good, general and bad, and each getter turns a missing
 * count into 0.
 */
package com.lanvomex.mmplanet.bean.response;

public class ProductCommentScoreCountResponse {
    private Integer goodComment;// 好评数量
    private Integer badComment;// 差评数量
    private Integer generalComment;// 中评数量

    public Integer getGoodComment() {
        return goodComment == null ? 0 : goodComment;
    }

    public Integer getBadComment() {
        return badComment == null ? 0 : badComment;
    }

    public Integer getGeneralComment() {
        return generalComment == null ? 0 : generalComment;
    }

}
