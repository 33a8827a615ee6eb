/*
 * Binds one favorited goods entry into a row: a rounded image, an optional checkbox, either a
 * price or an "invalid" label, a bucketed favorite count and the title. The checkbox, price and
 * status views are hidden before binding, so an entry with no goods bean shows none of them.
 * Checkbox visibility and state come from flags on the goods bean, set by whatever screen owns the
 * list.
 */
package com.lanvomex.mmplanet.collection;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.CollectionResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/***
 * 商品Adapter
 */
public class CollectionGoodsAdapter extends BaseQuickAdapter<CollectionResponse, BaseViewHolder> {

    public CollectionGoodsAdapter() {
        super(R.layout.adapter_item_collection_goods);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionResponse item) {
        ImageView ivGoodsImage = helper.getView(R.id.iv_goods_image);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);
        TextView tvCollectionNum = helper.getView(R.id.tv_collection_num);
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Resets the optional views first so a recycled row starts hidden before this entry's
        // state is applied.
        ivCheck.setVisibility(View.GONE);
        tvGoodsPrice.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        if (item.getGoods() != null) {
            CollectionResponse.GoodsBean goods = item.getGoods();
            if (!TextUtils.isEmpty(goods.getSmallImage())) {
                // Both the URL and the fallback logo are drawn with a corner radius of 16.
                GlideUtils.loadRoundImage(goods.getSmallImage(), ivGoodsImage, 16);
            } else {
                GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsImage, 16);
            }
            if (goods.isShowCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setImageResource(goods.isCheck() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            // Comparing from the literal means a null status goes to the price branch; only "DOWN"
            // shows the label and hides the price.
            if ("DOWN".equals(goods.getStatus())) {//下架
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("已失效");
                tvGoodsPrice.setVisibility(View.GONE);
            } else {
                tvStatus.setVisibility(View.GONE);
                tvGoodsPrice.setVisibility(View.VISIBLE);
                // The price is formatted by UiTools.keepTwoDecimal and prefixed with a yen sign.
                tvGoodsPrice.setText("¥" + UiTools.keepTwoDecimal(goods.getPrice()));
            }
            // Both bounds are strict: 10001 shows the 10,000-plus text, 10000 shows "1000+", and
            // 1000 prints the exact count.
            if (goods.getFavoriteNum() > 10000) {
                tvCollectionNum.setText("1万+人收藏");
            } else if (goods.getFavoriteNum() > 1000) {
                tvCollectionNum.setText("1000+人收藏");
            } else {
                tvCollectionNum.setText(goods.getFavoriteNum() + "人收藏");
            }
            helper.setText(R.id.tv_goods_name, UiTools.getText(goods.getTitle()));
        }
    }
}
