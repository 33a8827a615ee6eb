/*
 * Holds one page of shipping templates, with the same paging bean as the order list. Unlike most
 * of the sibling beans, it also has setters.
 */
package com.lanvomex.mmplanet.bean.response;

import com.lanvomex.mmplanet.bean.ShippingTemplatesInfo;

import java.util.List;

public class ShippingTemplatesResponse {
    private OrderListResponse.PageBean page;
    private List<ShippingTemplatesInfo> list;

    public OrderListResponse.PageBean getPage() {
        return page;
    }

    public void setPage(OrderListResponse.PageBean page) {
        this.page = page;
    }

    public List<ShippingTemplatesInfo> getList() {
        return list;
    }

    public void setList(List<ShippingTemplatesInfo> list) {
        this.list = list;
    }
}
