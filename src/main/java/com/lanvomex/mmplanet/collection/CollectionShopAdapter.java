/*
 * Binds each shop favorite row: logo, name, return rate and fan count, a star count and a
 * horizontal strip of the shop's top goods. The check box shows only when the shop bean's
 * showCheck flag is set, and its image follows the bean's check flag. Taps on the nested goods are
 * passed to the OnItemChildGoodsClick listener given to the constructor.
 */
package com.lanvomex.mmplanet.collection;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Shop-favorite rows. Rows whose shop is null are cleared to the app logo and empty text.
 */
public class CollectionShopAdapter extends BaseQuickAdapter<CollectionResponse, BaseViewHolder> {

    OnItemChildGoodsClick mOnItemClickListener;

    private int mType;

    public CollectionShopAdapter(int type,OnItemChildGoodsClick onItemClickListener) {
        super(R.layout.adapter_item_collection_shop);
        mOnItemClickListener = onItemClickListener;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionResponse collectionResponse) {

        ImageView ivShopLogo = holder.getView(R.id.iv_shop_logo);
        ImageView ivCheck = holder.getView(R.id.iv_check);
        AppCompatRatingBar rbStar = holder.getView(R.id.rb_star);
        TextView tvData = holder.getView(R.id.tv_data);
        TextView tvShop = holder.getView(R.id.tv_shop);
        RecyclerView rlItem = holder.getView(R.id.rl_item);

        // Holders are recycled, so each view set in this branch is also reset in the null-shop
        // branch. Otherwise a previous row's data would remain.
        if(collectionResponse.getShop() != null){
            tvShop.setText("进店");
            CollectionResponse.ShopBean shop = collectionResponse.getShop();

            if ((!TextUtils.isEmpty(shop.getShopIcon()))) {
                GlideUtils.loadHead(shop.getShopIcon(), ivShopLogo);
            } else {
                GlideUtils.loadHead(R.mipmap.icon_logo, ivShopLogo);
            }

            if (shop.isShowCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setImageResource(shop.isCheck() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            holder.setText(R.id.tv_shop_name, UiTools.getText(shop.getShopName()));
            tvData.setText("回头率" + shop.getReturnRate() + "% | 粉丝" + DataUtils.getDataFormat(shop.getFans()));

            // Caps the number of stars at 5. Level 3 gives 3 stars and level 8 gives 5.
            rbStar.setNumStars(shop.getShopLevel() <= 5 ? shop.getShopLevel() : 5);

            if(!UiTools.checkListNull(shop.getTopGoods())){
                List<CollectionResponse.TopGoodsBean> topGoods = shop.getTopGoods();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                rlItem.setLayoutManager(layoutManager);
                // A new child adapter is made each time a row with top goods is bound.
                CollectionShopChildAdapter collectionShopChildAdapter = new CollectionShopChildAdapter();
                rlItem.setAdapter(collectionShopChildAdapter);

                collectionShopChildAdapter.setNewInstance(topGoods);
                collectionShopChildAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        if(mOnItemClickListener != null){
                            // The adapter and position passed on are those of the nested goods
                            // list, not of the shop row.
                            mOnItemClickListener.onItemChildGoodsClick(adapter, view, position);
                        }
                    }
                });
            } else {
                // Clears a recycled holder's earlier goods strip when this shop has no top goods.
                rlItem.setAdapter(null);
            }

        } else {
            tvShop.setText("");
            GlideUtils.loadHead(R.mipmap.icon_logo, ivShopLogo);
            ivCheck.setVisibility(View.GONE);
            holder.setText(R.id.tv_shop_name, "");
            tvData.setText("");
            rlItem.setAdapter(null);
        }

    }

    /**
     * Lets the host handle taps on a shop's top goods without this adapter starting any screen
     * itself.
     */
    public interface OnItemChildGoodsClick {
        void onItemChildGoodsClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }
}
