/*
 * Adapter for a goods spec picker. Each row shows a spec's description, a stock marker when
 * nothing is left in stock, and selected or unselected styling taken from the item's selected
 * flag.
 */
package com.lanvomex.mmplanet.goods;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsSpecsResponse;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;

public class GoodsTypeAdapter extends BaseViewAdapter<GoodsSpecsResponse, GoodsTypeAdapter.SearchViewHolder> {

    public GoodsTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected SearchViewHolder createBaseViewHolder(View inflate) {
        return new SearchViewHolder(inflate);
    }

    public class SearchViewHolder extends AdapterViewHolder<GoodsSpecsResponse> {

        private TextView mTextView;
        private ImageView ivStatus;

        public SearchViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_content);
            ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        }

        @Override
        public void bind(GoodsSpecsResponse item) {
            mTextView.setText(item.getSpecDesc());
            // The marker shows at zero or negative stock; for example, stock 0 shows it and stock
            // 3 hides it.
            ivStatus.setVisibility(item.getStock() <= 0 ? View.VISIBLE : View.GONE);
            // Both branches set text color, background and icon, so a recycled row never keeps the
            // look of the item it showed before.
            if (item.getSelected()) {
                mTextView.setTextColor(Color.WHITE);
                mTextView.setBackgroundResource(R.drawable.bg_shape_4_ee7f77);
                ivStatus.setImageResource(R.mipmap.icon_select_stock);
            } else {
                mTextView.setTextColor(Color.parseColor("#BFBFBF"));
                mTextView.setBackgroundResource(R.drawable.bg_shape_4_ffffff_c7c7c7);
                ivStatus.setImageResource(R.mipmap.icon_un_select_stock);
            }
        }

    }
}
