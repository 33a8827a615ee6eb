/*
 * Binds MultipleGoodsOrderInfo rows to three layouts, one per item type, and fills each view from
 * the fields that its type uses. setOrderStatus does two jobs. It turns a status key into a label,
 * and when it is given buttons it also shows and labels them for that status. Head rows call it
 * with null buttons and keep only the label. Bottom rows hide all three buttons first, then let it
 * show the ones that apply, and drop the returned label.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.List;

public class MultipleSpotGoodsOrderAdapter extends BaseMultiItemQuickAdapter<MultipleGoodsOrderInfo, BaseViewHolder> {
    public MultipleSpotGoodsOrderAdapter(List<MultipleGoodsOrderInfo> data) {
        super(data);
        // Each type code must be registered here before binding; the codes come from
        // MultipleGoodsOrderInfo.
        addItemType(MultipleGoodsOrderInfo.HEAD, R.layout.item_multips_head_spot_goods_order);
        addItemType(MultipleGoodsOrderInfo.CONTENT, R.layout.item_multips_content_spot_goods_order);
        addItemType(MultipleGoodsOrderInfo.BOTTOM, R.layout.item_multips_bottom_spot_goods_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleGoodsOrderInfo item) {
        switch (item.getItemType()) {
            case MultipleGoodsOrderInfo.HEAD:
                // Buttons are passed as null, so the call only yields the status text and touches
                // no views.
                helper.setText(R.id.tv_order_status,setOrderStatus(item.getStatus(),"",null,null,null));
                helper.setText(R.id.tv_shop_name, UiTools.getText(item.getShopName()));
                break;
            case MultipleGoodsOrderInfo.CONTENT:
                ImageView ivGoodsPic = helper.getView(R.id.iv_goods_pic);
                // Falls back to the app logo when there is no image URL, so the ImageView does not
                // keep a picture from a recycled row.
                if (!TextUtils.isEmpty(item.getImages())) {
                    GlideUtils.loadRoundImage(item.getImages(), ivGoodsPic, 8);
                } else {
                    GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
                }
                helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))
                        .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(item.getPrice()))
                        .setText(R.id.tv_goods_space, UiTools.getText(item.getSpecDesc()))
                        .setText(R.id.tv_count, "x" + item.getNum())
                        .setText(R.id.tv_after_status, UiTools.getText(item.getAfterSalesStatus()));
                break;
            case MultipleGoodsOrderInfo.BOTTOM:
                // All three buttons are hidden first, because row views are reused and a button
                // shown for a previous order would otherwise stay visible.
                TextView tvBtn1 = helper.getView(R.id.tv_btn1);
                tvBtn1.setVisibility(View.GONE);
                TextView tvBtn2 = helper.getView(R.id.tv_btn2);
                tvBtn2.setVisibility(View.GONE);
                TextView tvBtn3 = helper.getView(R.id.tv_btn3);
                tvBtn3.setVisibility(View.GONE);

                // Called only to show and label buttons; its returned label is not used here.
                setOrderStatus(item.getStatus(), item.getProxyStatus(), tvBtn1, tvBtn2, tvBtn3);

                // For example, childCount 3 and finalPrice 12.5 gives "合计  ￥" followed by the
                // keepTwoDecimal output for 12.5.
                helper.setText(R.id.tv_pay, (item.getChildCount() > 1 ? "合计" : "实付") + "  ￥" + UiTools.keepTwoDecimal(item.getFinalPrice()));
                break;
        }
    }

    /**
     * Maps a status key to its display label and shows a button where the status calls for one. An
     * unknown key returns "" and changes nothing. The first argument must be non-null, because a
     * switch on a null String throws. Each button is touched only when it is non-null.
     */
    private String setOrderStatus(String it, String proxyStatus, TextView tvBtn1, TextView tvBtn2, TextView tvBtn3) {
        String status = "";
        switch (it) {
            case "paying"://已支付
                status = "已支付";
                break;
            case "waitSend"://待发货
                status = "待发货";
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    // The literal is on the left, so a null proxyStatus simply gives "去发货".
                    if ("代发中".equals(proxyStatus)) {
                        tvBtn1.setText("代发中");
                    } else {
                        tvBtn1.setText("去发货");
                    }
                }
                break;
            case "waitPay"://待付款
                status = "待付款";
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("等待用户付款");
                }
                break;
            case "waitReceive"://待收货
                status = "待收货";
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("查看物流");
                }
                break;
            case "complete":
                status = "已完成";
                break;
            case "comment":
                status = "已完成";
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("查看物流");
                }
                break;
            case "cancel"://订单取消
                status = "已取消";
                break;
            case "close"://订单关闭
                status = "订单关闭";
                break;
            case "afterSale"://售后中
                status = "售后";
                // After-sale rows use the third button, not the first.
                if (tvBtn3 != null) {
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText("查看详情");
                }
                break;
            case "success":
                status = "成功";
                break;
            case "fail":
            // The key with a trailing space also maps to "失败".
            case "fail ":
                status = "失败";
                break;
            case "all":
                status = "全部";
                break;
        }
        return status;
    }
}
