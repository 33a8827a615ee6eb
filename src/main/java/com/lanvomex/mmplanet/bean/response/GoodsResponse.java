/*
 * One page of GoodsInfo items, with the paging data typed as the request bean GoodsPageRequest
 * rather than a response page type.
 */
package com.lanvomex.mmplanet.bean.response;

import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;

import java.util.List;

public class GoodsResponse {

    private GoodsPageRequest page;
    private List<GoodsInfo> list;


    public GoodsPageRequest getPage() {
        return page;
    }

    public List<GoodsInfo> getList() {
        return list;
    }
}
