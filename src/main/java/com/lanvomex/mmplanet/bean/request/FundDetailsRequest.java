/*
 * Combines a BasePageRequest with a nested filter holding a start time, an end time and a type.
 * Both are fixed at construction and have no accessors.
 */
package com.lanvomex.mmplanet.bean.request;

public class FundDetailsRequest {
    private BasePageRequest page;
    private SearchFundDetailsRequest model;

    public FundDetailsRequest(BasePageRequest page, SearchFundDetailsRequest model) {
        this.page = page;
        this.model = model;
    }


    public static class SearchFundDetailsRequest {
        private String addTimeStart;
        private String addTimeEnd;
        private String type;

        /**
         * The bounds are Strings, so no range check happens here; a start later than the end is
         * kept as given.
         */
        public SearchFundDetailsRequest(String addTimeStart, String addTimeEnd, String type) {
            this.addTimeStart = addTimeStart;
            this.addTimeEnd = addTimeEnd;
            this.type = type;
        }
    }
}
