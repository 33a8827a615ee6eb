/*
 * Holds one page of shops, and it uses a request bean as its paging info.
 */
package com.lanvomex.mmplanet.bean.response;

import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;

import java.util.List;

public class ShopResponse {
    private GoodsPageRequest page;
    private List<ShopInfo> list;

    public GoodsPageRequest getPage() {
        return page;
    }

    public List<ShopInfo> getList() {
        return list;
    }
}
