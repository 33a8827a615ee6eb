/*
 * One page of proofing records plus its page info, reusing OrderListResponse.PageBean for total
 * and hasNextPage.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

/**
 * A page of proofing numbers to choose from.
 */
public class ChoseProofingNoResponse {

    /**
     * Either field is null if the data omits it, so check page and list before using them.
     */
    private OrderListResponse.PageBean page;
    private List<ListBean> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One proofing record.
     */
    public static class ListBean {

        private String proofingId;
        private String title;
        private String image;
        private String spec;
        /**
         * Quantity kept as text, not a number, so it must be parsed before any arithmetic.
         */
        private String num;
        private String shopName;

        public String getProofingId() {
            return proofingId;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getSpec() {
            return spec;
        }

        public String getNum() {
            return num;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
