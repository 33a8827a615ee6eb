/*
 * One page of fund flows, reusing OrderListResponse.PageBean for paging and
 * BalanceInfoResponse.FlowsBean for the entries.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class FundDetailsResponse {

    private OrderListResponse.PageBean page;
    private List<BalanceInfoResponse.FlowsBean> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<BalanceInfoResponse.FlowsBean> getList() {
        return list;
    }
}
