/*
 * Binds each cell of a shop row's horizontal top-goods strip: a rounded image from the small-image
 * URL, or the app logo when that URL is empty, and the price prefixed with "¥".
 */
package com.lanvomex.mmplanet.collection;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.CollectionResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class CollectionShopChildAdapter extends BaseQuickAdapter<CollectionResponse.TopGoodsBean, BaseViewHolder> {
    public CollectionShopChildAdapter() {
        super(R.layout.adapter_item_collection_shop_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionResponse.TopGoodsBean topGoodsBean) {
        ImageView ivGoodsImage = holder.getView(R.id.iv_goods_image);
        TextView tvPrice = holder.getView(R.id.tv_price);

        // The same corner radius is passed on both paths, so cells with and without an image look
        // the same.
        if ((!TextUtils.isEmpty(topGoodsBean.getSmallImage()))) {
            GlideUtils.loadRoundImage(topGoodsBean.getSmallImage(), ivGoodsImage, 16);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsImage, 16);
        }
        // The price is formatted by keepTwoDecimal before the currency sign is added.
        tvPrice.setText("¥" + UiTools.keepTwoDecimal(topGoodsBean.getPrice()));
    }
}
