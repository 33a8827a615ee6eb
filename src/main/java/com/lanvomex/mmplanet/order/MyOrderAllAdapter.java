/*
 * Binds each order row of the buyer's list. The order status picks a status label and which of
 * three action buttons appear, and the order's first product fills the picture, title, spec,
 * prices and counts. convert runs once per bound row with a reused holder, so every optional view
 * is hidden first and shown again only by the matching status.
 */
package com.lanvomex.mmplanet.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MyOrderAllAdapter extends BaseQuickAdapter<OrderListResponse.ListBean, BaseViewHolder> {
    public MyOrderAllAdapter() {
        // Every row inflates the same item layout; the adapter has one view type.
        super(R.layout.adapter_item_my_all_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderListResponse.ListBean listBean) {
        // Rows are reused, so the three buttons and the flag are hidden first. Otherwise a button
        // shown for an earlier order would stay visible on this one.
        TextView btn1 = (TextView) holder.getView(R.id.tv_btn1);
        btn1.setVisibility(View.GONE);
        TextView btn2 = (TextView) holder.getView(R.id.tv_btn2);
        btn2.setVisibility(View.GONE);
        TextView btn3 = (TextView) holder.getView(R.id.tv_btn3);
        btn3.setVisibility(View.GONE);
        TextView tvFlag = (TextView) holder.getView(R.id.tv_flag);
        tvFlag.setVisibility(View.GONE);
        // The shop name and status text are bound only when the order carries an OrderVo.
        if (listBean.getOrderVo() != null) {
            holder.setText(R.id.tv_shop_name, UiTools.getText(listBean.getOrderVo().getShopName()));
            OrderListResponse.ListBean.OrderVoBean orderVo = listBean.getOrderVo();
            // status starts empty, so a status with no case below clears the status text and shows
            // no buttons.
            String status = "";
            switch (listBean.getOrderVo().getStatus()) {
                case "cancel":
                    status = "已取消";
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("查看详情");
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText("删除订单");
                    break;
                case "close":
                    status = "订单关闭";
                    break;
                case "all":
                    status = "全部";
                    break;
                case "waitPay":
                    status = "待付款";
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("立即支付");
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("修改地址");
                    // Only unpaid custom or pre-sale orders show the production-status flag;
                    // normal orders keep it hidden.
                    if ("custom".equals(listBean.getOrderVo().getOrderType()) || "preSales".equals(listBean.getOrderVo().getOrderType())) {
                        tvFlag.setVisibility(View.VISIBLE);
                        tvFlag.setText(UiTools.getText(listBean.getOrderVo().getProductionStatus()));
                    }
                    break;
                case "waitSend":
                    status = "待发货";
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("查看详情");
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText("修改地址");
                    break;
                case "waitReceive":
                    status = "待收货";
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("查看物流");
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("确认收货");
                    break;
                case "complete":
                    status = "已完成";
                    break;
                case "afterSale":
                    status = "售后";
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText("查看详情");
                    break;
                case "success":
                    status = "成功";
                    break;
                // The value with a trailing space is matched as well as plain "fail"; both give
                // the failed label.
                case "fail ":
                case "fail":
                    status = "失败";
                    break;
                case "paying":
                    status = "已支付";
                    break;
                case "comment":
                    // Comment-stage rows use commentStatus to choose between the reviewed and
                    // not-yet-reviewed label. The first button shows the same text.
                    if ("已点评".equals(orderVo.getCommentStatus())) {
                        status = "已点评";
                    } else {
                        status = "待点评";
                    }
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(status);
                    break;
            }

            holder.setText(R.id.tv_order_status, status);
        }
        ImageView ivGoodsPic = (ImageView) holder.getView(R.id.iv_goods_pic);

        // Product views are filled only when the product list has entries, and then only from the
        // first product.
        if (!UiTools.checkListNull(listBean.getProductDetailVoList())) {
            OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean = listBean.getProductDetailVoList().get(0);
            // An empty image string falls back to the app logo. Both cases load with the same
            // rounding argument of 16.
            if (!TextUtils.isEmpty(productDetailVoListBean.getImages())) {
                GlideUtils.loadRoundImage(productDetailVoListBean.getImages(), ivGoodsPic, 16);

            } else {
                GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 16);

            }

            // Prices go through keepTwoDecimal. num fills both the per-line quantity and the total
            // item count.
            holder.setText(R.id.tv_goods_name, UiTools.getText(productDetailVoListBean.getTitle()))
                    .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getPrice()))
                    .setText(R.id.tv_total_price, "总价￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()) + "  实付")
                    .setText(R.id.tv_goods_space, "型号：" + UiTools.getText(productDetailVoListBean.getSpecDesc()))
                    .setText(R.id.tv_count, "x" + productDetailVoListBean.getNum())
                    .setText(R.id.tv_total_count, "共" + productDetailVoListBean.getNum() + "件");
            // The paid amount shown is the first product's totalPrice, the same value used in the
            // total price line.
            holder.setText(R.id.tv_pay, "￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()));

        }
    }
}
