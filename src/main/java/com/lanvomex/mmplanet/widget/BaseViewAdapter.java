/*
 * Quick adapter that hands each list item to its view holder's bind method, so item rendering
 * lives in the holder.
 */
package com.lanvomex.mmplanet.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BaseViewAdapter<T, H extends AdapterViewHolder> extends BaseQuickAdapter<T, H> {

    public BaseViewAdapter(int contentLayoutId) {
        super(contentLayoutId);
    }

    public BaseViewAdapter(int contentLayoutId, List<T> dataList) {
        super(contentLayoutId, dataList);
    }

    @Override
    protected void convert(H helper, T item) {
        helper.bind(item);
    }
}
