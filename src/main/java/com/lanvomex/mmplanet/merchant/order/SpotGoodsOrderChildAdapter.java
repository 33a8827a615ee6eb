/*
 * Binds one product row of a spot-goods order: its image, title, price, spec, quantity and an
 * after-sales label. The label comes from the buyer's or the seller's after-sales status,
 * depending on the type fixed in the constructor.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 现货商城中的子订单
 */
public class SpotGoodsOrderChildAdapter extends BaseQuickAdapter<OrderListResponse.ListBean.ProductDetailVoListBean, BaseViewHolder> {
    /**
     * 1 reads the buyer's after-sales status and 2 reads the seller's; any other value never shows
     * an after-sales label.
     */
    int mType;

    public SpotGoodsOrderChildAdapter(int layoutResId, int type) {
        super(layoutResId);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.ProductDetailVoListBean item) {
        ImageView ivGoodsPic = helper.getView(R.id.iv_goods_pic);
        if (!TextUtils.isEmpty(item.getImages())) {
            GlideUtils.loadRoundImage(item.getImages(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }

        // Starts empty, so rows with no after-sales record, or with no usable status, show
        // nothing.
        String afterSalesStatus = "";
        OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = item.getOrderAfterSalesVo();
        if (orderAfterSalesVo != null) {
            // A status is shown only when it is non-empty and is not "已取消". For example, with
            // mType 2 and a seller status of "已取消", the label stays "".
            if (mType == 1 && !UiTools.isEmpty(orderAfterSalesVo.getBuyerSalesStatus()) && !"已取消".equals(orderAfterSalesVo.getBuyerSalesStatus()))
                afterSalesStatus = orderAfterSalesVo.getBuyerSalesStatus();
            else if (mType == 2 && !UiTools.isEmpty(orderAfterSalesVo.getSellerSalesStatus()) && !"已取消".equals(orderAfterSalesVo.getSellerSalesStatus()))
                afterSalesStatus = orderAfterSalesVo.getSellerSalesStatus();
        }

        helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))
                .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(item.getPrice()))
                .setText(R.id.tv_goods_space, UiTools.getText(item.getSpecDesc()))
                .setText(R.id.tv_count, "x" + item.getNum())
                .setText(R.id.tv_after_status, UiTools.getText(afterSalesStatus));
    }
}
