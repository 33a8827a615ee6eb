package com.lanvomex.mmplanet;

import com.lanvomex.mmplanet.bean.response.GoodsCommentResponse;
import java.util.List;

/**
 * Review summary inside the goods detail: the review count and the first few reviews.
 */
public class CommentInfo {

    private Integer total;
    private List<GoodsCommentResponse.ListBean> items;

    public Integer getTotal() {
        return total;
    }

    public List<GoodsCommentResponse.ListBean> getItems() {
        return items;
    }
}
