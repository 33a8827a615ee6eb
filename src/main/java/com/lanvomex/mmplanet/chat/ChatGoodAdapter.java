/*
 * Lists a shop's goods in a picker. Each row shows the name, price, sales count and an 88dp square
 * thumbnail. Tapping the send button hands that row's GoodsInfo to the registered
 * IGoodsLinkListener, which decides what happens next.
 */
package com.lanvomex.mmplanet.chat;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.utils.ContextUtils;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class ChatGoodAdapter  extends BaseViewAdapter<GoodsInfo, ChatGoodAdapter.GoodsHolder> {

    /**
     * Thumbnail side length. The image is forced to this size in both dimensions, whatever its own
     * shape.
     */
    private int mLogoWidth = ScreenUtils.dp2Px(88);
    private IGoodsLinkListener mGoodsLinkListener;
    public ChatGoodAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setGoodsLinkListener(IGoodsLinkListener goodsLinkListener) {
        this.mGoodsLinkListener = goodsLinkListener;
    }


    @Override
    protected GoodsHolder createBaseViewHolder(View view) {
        return new GoodsHolder(view);
    }

    /**
     * Row view for one GoodsInfo. Its views are looked up once in the constructor and refilled on
     * every bind.
     */
    public class GoodsHolder extends AdapterViewHolder<GoodsInfo> {

        private ImageView mLogoIv;
        private TextView mNameTv;
        //价格
        private TextView mPriceTv;
        //销售量
        private TextView mSellScoreTv;
        private TextView mSendTv;
        // The item this holder is currently bound to; image loads for any other item are dropped.
        private GoodsInfo mBoundGoods;

        public GoodsHolder(View itemView) {
            super(itemView);

            mLogoIv = itemView.findViewById(R.id.iv_logo);

            mNameTv = itemView.findViewById(R.id.tv_name);
            mPriceTv = itemView.findViewById(R.id.tv_price);
            mSellScoreTv = itemView.findViewById(R.id.tv_sell_store);
            mSendTv = itemView.findViewById(R.id.tv_send);
        }

        @Override
        public void bind(GoodsInfo goodsInfo) {
            mBoundGoods = goodsInfo;
            mNameTv.setText(goodsInfo.getTitle());
            // The price is shown with a yuan sign before the minimum selling price.
            mPriceTv.setText("￥" + goodsInfo.getMinSellingPrice());
            mSellScoreTv.setText("销量" + goodsInfo.getSaleNumber() + "\t库存：");

            // The image is loaded asynchronously. The callback checks mBoundGoods so that a
            // recycled row does not show an earlier item's picture.
            GlideUtils.load(getContext(), goodsInfo.getSmallImage(), new CustomTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {

                    // Loads that finish after the activity has stopped running are ignored.
                    if (resource == null || !ContextUtils.isActivityRunning(getContext())) return;
                    if (mBoundGoods != goodsInfo) return;
                    int imageHeight = resource.getIntrinsicHeight();
                    int imageWidth = resource.getIntrinsicWidth();
                    int width = mLogoWidth;
                    int height = mLogoWidth;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLogoIv.getLayoutParams();
                    params.width = width;
                    params.height = height;

                    mLogoIv.setImageDrawable(resource);
                    mLogoIv.setLayoutParams(params);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });

            // The click sends the goodsInfo captured at bind time. Nothing happens if no listener
            // is set.
            mSendTv.setOnClickListener(v -> {
               if (mGoodsLinkListener  != null){
                   mGoodsLinkListener.send(goodsInfo);
               }
            });

        }
    }


    /**
     * Receives the item the user chose to send.
     */
    public interface IGoodsLinkListener {
        void send(GoodsInfo goodsInfo);
    }


}
