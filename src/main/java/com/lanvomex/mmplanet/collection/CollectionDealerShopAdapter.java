/*
 * Binds each favorited entry that carries a dealer into a shop row: logo, an optional checkbox,
 * name, a return-rate and fan line, a star count and a horizontal nested list of the dealer's top
 * goods. Entries with no dealer get nothing bound. Taps on the nested goods go to the listener
 * passed in at construction, together with the nested adapter, so the receiver reads a top-goods
 * bean from that adapter's data and not a row of this one. Checkbox state is kept on the dealer
 * beans themselves, which the owning fragment sets before it refreshes the list.
 */
package com.lanvomex.mmplanet.collection;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.CollectionResponse;
import com.lanvomex.mmplanet.utils.DataUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.List;

/***
 * 店铺Adapter
 */
public class CollectionDealerShopAdapter extends BaseQuickAdapter<CollectionResponse, BaseViewHolder> {

    /**
     * May be null; the nested click forwarder checks it before each call.
     */
    OnItemChildGoodsClick mOnItemClickListener;
    private int mType;//0 普通商家,1 定制服务

    public CollectionDealerShopAdapter(int type, OnItemChildGoodsClick listener) {
        super(R.layout.adapter_item_collection_shop);
        mOnItemClickListener = listener;
        mType = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionResponse item) {
        ImageView ivShopLogo = helper.getView(R.id.iv_shop_logo);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        AppCompatRatingBar rbStar = helper.getView(R.id.rb_star);
        TextView tvData = helper.getView(R.id.tv_data);
        TextView tvShop = helper.getView(R.id.tv_shop);
        RecyclerView rlItem = helper.getView(R.id.rl_item);
        // A row is bound only when its entry holds a dealer bean.
        if (item.getDealer() != null) {
            tvShop.setText("定制");
            CollectionResponse.DealerBean dealerBean = item.getDealer();
            // A null or empty icon URL falls back to the bundled logo resource.
            if (!TextUtils.isEmpty(dealerBean.getDealerIcon())) {
                GlideUtils.loadHead(dealerBean.getDealerIcon(), ivShopLogo);
            } else {
                GlideUtils.loadHead(R.mipmap.icon_logo, ivShopLogo);
            }
            // The flag is set by the fragment while manage mode is on; the icon then mirrors the
            // bean's check flag.
            if (dealerBean.isShowCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setImageResource(dealerBean.isCheck() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_shop_name, UiTools.getText(dealerBean.getDealerName()));
            // The return rate is printed as-is with a percent sign; the fan count goes through
            // DataUtils.getDataFormat.
            tvData.setText("回头率" + dealerBean.getReturnRate() + "% | 粉丝" + DataUtils.getDataFormat(dealerBean.getFans()));
            // Caps the star count at 5: level 7 gives 5 stars, level 3 gives 3; values at or below
            // 5 pass through unchanged.
            int ratingStar = dealerBean.getDealerLevel() <= 5 ? dealerBean.getDealerLevel() : 5;
            rbStar.setNumStars(ratingStar);
            // Each bind builds a fresh horizontal layout manager and child adapter for this row's
            // top goods.
            if (!UiTools.checkListNull(dealerBean.getTopGoods())) {
                List<CollectionResponse.TopGoodsBean> list = dealerBean.getTopGoods();
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
                mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                rlItem.setLayoutManager(mLinearLayoutManager);
                CollectionShopChildAdapter mAdapter = new CollectionShopChildAdapter();
                rlItem.setAdapter(mAdapter);
                mAdapter.setNewInstance(list);
                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemChildGoodsClick(adapter, view, position);
                        }
                    }
                });
            } else {
                // Clearing the adapter stops a recycled row from showing the goods of the dealer
                // it was last bound to.
                rlItem.setAdapter(null);
            }
        }
    }

    /***
     * 子控件监听接口
     */
    public interface OnItemChildGoodsClick {

        /**
         * The adapter passed is the nested CollectionShopChildAdapter, whose data holds
         * TopGoodsBean items.
         */
        void onItemChildGoodsClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }
}
