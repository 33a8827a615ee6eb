/*
 * Binds each proofing order to a list row, showing the shop name, goods title, spec, the labelled
 * proofing number and the quantity prefixed with x. The constructor fixes the row layout; the
 * activity supplies the data and handles taps.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.ChoseProofingNoResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 打样单号列表 adapter
 */
public class ChoseProofingNoAdapter extends BaseQuickAdapter<ChoseProofingNoResponse.ListBean, BaseViewHolder> {

    public ChoseProofingNoAdapter() {
        super(R.layout.adapter_item_chose_proofing_no);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoseProofingNoResponse.ListBean item) {
        helper.setText(R.id.tv_shop_name, UiTools.getText(item.getShopName()));
        helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()));
        helper.setText(R.id.tv_goods_space, UiTools.getText(item.getSpec()));
        helper.setText(R.id.tv_saas_no, "打样单号：" + UiTools.getText(item.getProofingId()));
        helper.setText(R.id.tv_count, "x" + UiTools.getText(item.getNum()));
        ImageView ivImage = helper.getView(R.id.iv_goods_pic);
        // An empty or missing image URL falls back to the app logo; both are drawn with a corner
        // radius of 8.
        if (!TextUtils.isEmpty(item.getImage())) {
            GlideUtils.loadRoundImage(item.getImage(), ivImage, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivImage, 8);
        }
    }
}
