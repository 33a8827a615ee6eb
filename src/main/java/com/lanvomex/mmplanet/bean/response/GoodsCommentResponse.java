/*
 * Paged goods comments: a BasePageResponse page plus a list of ListBean entries. Each entry holds
 * ratings, content, images, reply fields and the commenter's details, all read-only. The three
 * score getters turn null into 0.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class GoodsCommentResponse {


    private BasePageResponse page;
    private List<ListBean> list;

    public BasePageResponse getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String shopId;
        private String goodsId;
        private String orderCode;
        private String productId;
        /**
         * The goodsScore, shopScore and expressScore fields are boxed, so they can be absent.
         * Their getters then return 0, so a missing score and a real 0 look the same.
         */
        private Integer goodsScore;
        private String content;
        private Integer shopScore;
        private Integer expressScore;
        /**
         * The createTime and createTimeStr fields are both strings with separate getters, and
         * nothing here derives one from the other.
         */
        private String createTime;

        private String createTimeStr;
        /**
         * The replyTime, replyUser, replyUserName and replyContent fields are independent strings,
         * and any of them may be null.
         */
        private String replyTime;
        private String replyUser;
        private String replyUserName;
        private String replyContent;
        /**
         * Images are stored twice: commentImages as one string and commentImageArray as a list.
         * Nothing here keeps them in step, so either can be null on its own.
         */
        private String commentImages;
        private List<String> commentImageArray;
        /**
         * The anonymous field is a String, not a boolean, so callers compare its text.
         */
        private String anonymous;

        private String userHeaderImage;

        private String userId;
        private String specDesc;
        private String userNickname;

        public String getId() {
            return id;
        }

        public String getShopId() {
            return shopId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public String getProductId() {
            return productId;
        }

        public Integer getGoodsScore() {
            return goodsScore == null ? 0 : goodsScore;
        }

        public String getContent() {
            return content;
        }

        public Integer getShopScore() {
            return shopScore == null ? 0 : shopScore;
        }

        public Integer getExpressScore() {
            return expressScore == null ? 0 : expressScore;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getReplyUser() {
            return replyUser;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getCommentImages() {
            return commentImages;
        }

        public List<String> getCommentImageArray() {
            return commentImageArray;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public String getUserHeaderImage() {
            return userHeaderImage;
        }

        public String getUserId() {
            return userId;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public String getUserNickname() {
            return userNickname;
        }
    }
}
