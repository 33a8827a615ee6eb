/*
 * Binds GoodsInfo items into the category screen's bottom goods list with the
 * adapter_item_goods_category_bottom layout. For each row, convert sets a rounded image, the
 * title, a payer count and a price formatted by UiTools.keepTwoDecimal.
 */
package com.lanvomex.mmplanet.goods;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 商品分类底部列表适配器
 */
public class GoodsCategoryBottomAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    public GoodsCategoryBottomAdapter() {
        super(R.layout.adapter_item_goods_category_bottom);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsInfo item) {
        ImageView iv_goods_image = holder.getView(R.id.iv_goods_image);
        // Rows without an image URL show the app logo. Setting it explicitly also replaces
        // whatever image a recycled row held before.
        if (!TextUtils.isEmpty(item.getSmallImage())) {
            GlideUtils.loadRoundImage(item.getSmallImage(), iv_goods_image, 16);
        } else {
            iv_goods_image.setImageResource(R.mipmap.icon_logo);
        }
        holder.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))
                .setText(R.id.tv_pay_count, item.getSaleNumber() + "人付款")
                .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(item.getMinSellingPrice()));
    }
}
