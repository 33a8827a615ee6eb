/*
 * Binds GoodsInfo items into a goods list through GoodsHolder. Each holder looks up its views once
 * in its constructor. On each bind it fills in the title, an optional type label, the price and
 * the sales count. It also sets the image height from a width the adapter computes once, then
 * loads the small image through GlideUtils.
 */
package com.lanvomex.mmplanet.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class GoodsAdapter extends BaseViewAdapter<GoodsInfo, GoodsAdapter.GoodsHolder> {
    /**
     * Half of the screen width left after 44dp of spacing, used as the image height. For example,
     * with a 1080px screen and dp2Px(44) = 132, (1080 - 132) >> 1 = 474px.
     */
    private  int mLogoWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2Px(44))>>1;

    public GoodsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected GoodsHolder createBaseViewHolder(View view) {
        return new GoodsHolder(view);
    }

    public class GoodsHolder extends AdapterViewHolder<GoodsInfo> {
        private ImageView mLogoIv;
        private TextView mNameTv;
        private TextView mPreSellTv;
        private TextView mPriceTv;
        private TextView mSellCountTv;

        public GoodsHolder(View itemView) {
            super(itemView);
            mLogoIv = itemView.findViewById(R.id.iv_logo);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mPreSellTv = itemView.findViewById(R.id.tv_pre_sell);
            mPriceTv = itemView.findViewById(R.id.tv_price);
            mSellCountTv = itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(GoodsInfo data) {
            mNameTv.setText(data.getTitle());
            String goodsTypeCode=data.getGoodsTypeCode();
            // The label shows only when the type code is non-empty and differs from "现货". An empty
            // code or "现货" hides it.
            mPreSellTv.setVisibility((TextUtils.isEmpty(goodsTypeCode) ||"现货".equals(goodsTypeCode))?View.GONE:View.VISIBLE);
            mPreSellTv.setText(data.getGoodsTypeCode());
            mPriceTv.setText("¥"+UiTools.keepTwoDecimal(data.getMinSellingPrice()));
            mSellCountTv.setText("销量" + data.getSaleNumber());
            // The cast requires the image's parent in the item layout to be a LinearLayout; any
            // other parent throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mLogoIv.getLayoutParams();
            layoutParams.height=mLogoWidth;
            mLogoIv.setLayoutParams(layoutParams);
            GlideUtils.load(data.getSmallImage(),mLogoIv);
        }
    }
}
