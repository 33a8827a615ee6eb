/*
 * List adapter for shop rows. Each row shows either the shop's or the dealer's icon, name, stars
 * and action label, chosen by the shopType given at construction. Every row also shows a
 * return-rate and fans line and a rank badge for the first three positions. It then adds one
 * thumbnail view per goods item, and a tap on a thumbnail reports that item's shop id and goods id
 * to the listener if one is set.
 */
package com.lanvomex.mmplanet.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.utils.DataUtils;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * Binds ShopInfo rows through ShopHolder, which BaseViewAdapter creates via createBaseViewHolder.
 */
public class ShopAdapter extends BaseViewAdapter<ShopInfo, ShopAdapter.ShopHolder> {

    private IGoodsClickListener mGoodsClickListener;
    /**
     * 0 selects the shop fields and the "进店" label; any other value selects the dealer fields and
     * "定制".
     */
    private int mShopType;

    public ShopAdapter(int layoutResId, int shopType) {
        super(layoutResId);
        mShopType = shopType;
    }

    /**
     * The listener is read when a thumbnail is tapped, not when the row is bound, so setting it
     * later still takes effect on rows already bound.
     */
    public void setGoodsClickListener(IGoodsClickListener listener) {
        mGoodsClickListener = listener;
    }

    @Override
    protected ShopHolder createBaseViewHolder(View view) {
        return new ShopHolder(view);
    }




    /**
     * An inner, non-static class, so that bind can read the adapter's mShopType and
     * mGoodsClickListener.
     */
    public class ShopHolder extends AdapterViewHolder<ShopInfo> {

        private ImageView mLogoIv;
        private TextView mNameTv;
        private TextView mDataTv;
        private ImageView mRankIv;
        private TextView mTvShop;
        private LinearLayout mContentLayout;
        private AppCompatRatingBar mRatingBar;

        public ShopHolder(View view) {
            super(view);

            // Views are looked up once per holder and reused each time the holder is bound to
            // another shop.
            mLogoIv = (ImageView) view.findViewById(R.id.iv_logo);
            mNameTv = (TextView) view.findViewById(R.id.tv_name);
            mDataTv = (TextView) view.findViewById(R.id.tv_data);
            mRankIv = (ImageView) view.findViewById(R.id.iv_rank);
            mTvShop = (TextView) view.findViewById(R.id.tv_shop);
            mRatingBar = (AppCompatRatingBar) view.findViewById(R.id.rb_star);
            mContentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        }

        @Override
        public void bind(ShopInfo shopInfo) {

            if (mShopType == 0) {
                GlideUtils.loadHead(shopInfo.getShopIcon(), mLogoIv);
                mNameTv.setText(shopInfo.getShopName());
                // The star count is capped at 5, so a level of 7 shows 5 stars and a level of 3
                // shows 3.
                mRatingBar.setNumStars(shopInfo.getShopLevel() <= 5 ? shopInfo.getShopLevel() : 5);
                mTvShop.setText("进店");
            } else {
                GlideUtils.loadHead(shopInfo.getDealerIcon(), mLogoIv);
                mNameTv.setText(shopInfo.getDealerName());
                mRatingBar.setNumStars(shopInfo.getDealerLevel() <= 5 ? shopInfo.getDealerLevel() : 5);
                mTvShop.setText("定制");
            }

            // For example, a return rate of 35 gives "回头率35% | 粉丝" followed by the fan count as
            // formatted by DataUtils.
            mDataTv.setText("回头率" + shopInfo.getReturnRate() + "% | 粉丝" + DataUtils.getDataFormat(shopInfo.getFans()));

            // 前三名显示排名图标
            int position = getItemPosition(shopInfo);
            // Only positions 0, 1 and 2 get a badge. Every other row sets the badge to GONE
            // explicitly, because a reused holder may still show a badge from an earlier row.
            if (position == 0) {
                mRankIv.setImageResource(R.mipmap.icon_shop_rank_first);
                mRankIv.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                mRankIv.setImageResource(R.mipmap.icon_shop_rank_second);
                mRankIv.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                mRankIv.setImageResource(R.mipmap.icon_shop_rank_third);
                mRankIv.setVisibility(View.VISIBLE);
            } else {
                mRankIv.setVisibility(View.GONE);
            }

            // Clears the goods of the shop this holder showed before. Without this, thumbnails
            // would pile up each time the holder is reused.
            mContentLayout.removeAllViews();
            if (shopInfo.getShopGoods() != null) {
                LayoutInflater inflater = LayoutInflater.from(mContentLayout.getContext());
                for (GoodsInfo goods : shopInfo.getShopGoods()) {
                    // With a null root the view is not attached here, and addView below adds it
                    // with default layout params.
                    View itemView = inflater.inflate(R.layout.shop_list_goods, null);
                    ImageView logoIv = (ImageView) itemView.findViewById(R.id.iv_logo);
                    TextView priceTv = (TextView)itemView.findViewById(R.id.tv_price);
                    // Each thumbnail is loaded with rounded corners, passing 16 to GlideUtils.
                    GlideUtils.loadRoundImage(goods.getSmallImage(), logoIv, 16);
                    priceTv.setText("￥" + goods.getPrice());
                    mContentLayout.addView(itemView);

                    // The lambda captures this item's goods, so each thumbnail reports its own
                    // ids, and the null check lets taps be ignored while no listener is set.
                    itemView.setOnClickListener(v -> {
                        if (mGoodsClickListener != null) {
                            mGoodsClickListener.onClick(goods.getShopId(), goods.getId());
                        }
                    });
                }

            }
        }
    }

    /**
     * Receives the shop id and goods id of the tapped goods thumbnail.
     */
    public interface IGoodsClickListener{
        void onClick(String shopId, String goodsId);
    }

}
