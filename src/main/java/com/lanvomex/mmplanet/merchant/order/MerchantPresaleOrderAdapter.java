/*
 * Binds one merchant order list row per item. Each row shows a rounded product image with the app
 * logo as fallback, five per-status order counts, the title, and a two-decimal price with a
 * currency sign. The row layout is given by the caller through the constructor.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MerchantPresaleOrderAdapter extends BaseQuickAdapter<MerchantOrderListResponse.ListBean, BaseViewHolder> {
    /**
     * Takes the row layout id; every view id looked up in convert must exist in that layout.
     */
    public MerchantPresaleOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantOrderListResponse.ListBean item) {
        ImageView ivGoodsPic = helper.getView(R.id.iv_goods_pic);
        // An empty image string falls back to the logo, drawn with the same radius of 8.
        if (!TextUtils.isEmpty(item.getImage())) {
            GlideUtils.loadRoundImage(item.getImage(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }
        // The five counts are written when the count object is present and set back to the layout's 0 otherwise.
        if (item.getOrderGoodsCountVo() != null){
            MerchantOrderListResponse.ListBean.OrderGoodsCountVoBean orderGoodsCountVo = item.getOrderGoodsCountVo();
            helper.setText(R.id.tv_wait_pay, UiTools.getText(orderGoodsCountVo.getWaitPayCount()))
                    .setText(R.id.tv_wait_send, UiTools.getText(orderGoodsCountVo.getWaitSendCount()))
                    .setText(R.id.tv_wait_receive, UiTools.getText(orderGoodsCountVo.getWaitReceiveCount()))
                    .setText(R.id.tv_completed, UiTools.getText(orderGoodsCountVo.getCompletedCount()))
                    .setText(R.id.tv_after_sale, UiTools.getText(orderGoodsCountVo.getAfterSaleCount()));
        } else {
            // This reset matters because rows are reused; without it a row would keep the counts
            // of the item it showed before.
            helper.setText(R.id.tv_wait_pay, "0")
                    .setText(R.id.tv_wait_send, "0")
                    .setText(R.id.tv_wait_receive, "0")
                    .setText(R.id.tv_completed, "0")
                    .setText(R.id.tv_after_sale, "0");
        }
        helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))
                .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(item.getPrice()));
    }
}
