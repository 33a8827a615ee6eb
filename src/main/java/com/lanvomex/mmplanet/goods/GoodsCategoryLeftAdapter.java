/*
 * Renders each top-level goods category as a row of a side list, styling the row from the item's
 * own select flag. The adapter only reads that flag and never changes it, so whoever holds the
 * list must update the flags and refresh the rows for the highlight to move.
 */
package com.lanvomex.mmplanet.goods;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsCategoryResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class GoodsCategoryLeftAdapter extends BaseQuickAdapter<GoodsCategoryResponse, BaseViewHolder> {
    public GoodsCategoryLeftAdapter() {
        super(R.layout.adapter_item_goods_category_left);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryResponse item) {
        ConstraintLayout cl_all = helper.getView(R.id.cl_all);
        View view_line = helper.getView(R.id.view_line);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(UiTools.getText(item.getName()));
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // keep the same layout.
        if (item.isSelect()) {
            cl_all.setBackgroundResource(R.color.white);
            view_line.setVisibility(View.VISIBLE);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_ee7f77));
        } else {
            cl_all.setBackgroundResource(R.color.color_f7);
            view_line.setVisibility(View.INVISIBLE);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_777777));
        }
    }
}
