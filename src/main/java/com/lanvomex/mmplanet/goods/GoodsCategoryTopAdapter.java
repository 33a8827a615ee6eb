/*
 * Renders the child categories of one category as labels, picking the background shape and text
 * color from each child's select flag. Like the side list, it only reads the flag and never sets
 * it.
 */
package com.lanvomex.mmplanet.goods;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsCategoryResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class GoodsCategoryTopAdapter extends BaseQuickAdapter<GoodsCategoryResponse.ChildrenBean, BaseViewHolder> {
    public GoodsCategoryTopAdapter() {
        super(R.layout.adapter_item_goods_category_top);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryResponse.ChildrenBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(UiTools.getText(item.getName()));
        // Both branches set the background and the color, because a recycled holder otherwise
        // keeps the style of the row it last showed.
        if (item.isSelect()) {
            tvName.setBackgroundResource(R.drawable.bg_shape_11_ffebeb);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_ee7f77));
        } else {
            tvName.setBackgroundResource(R.drawable.bg_shape_11_f7f7f7);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_777777));
        }
    }
}
