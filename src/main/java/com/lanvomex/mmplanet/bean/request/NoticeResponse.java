package com.lanvomex.mmplanet.bean.request;

import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import java.util.List;

/**
 * A page of notices. It sits in bean.request because that is where the notice list imports it from.
 */
public class NoticeResponse {

    private OrderListResponse.PageBean page;
    private List<NoticeMessageDetailResponse> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public List<NoticeMessageDetailResponse> getList() {
        return list;
    }
}
