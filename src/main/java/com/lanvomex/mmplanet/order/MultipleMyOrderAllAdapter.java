/*
 * Renders a mixed order list in which each MultipleGoodsOrderInfo row is a header (1), a goods
 * line (2) or a footer (3), chosen by getItemType(). Header rows show the shop name and a status
 * label from setOrderStatus, called with no views so it only returns text. Goods rows show the
 * product fields and, for custom-mode orders, a sample number and a production-process tag. Footer
 * rows hide three buttons and then let setOrderStatus reveal and label the ones that fit the
 * status. The footer also shows the final price, labelled by how many child items the order has.
 */
package com.lanvomex.mmplanet.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.merchant.order.MultipleGoodsOrderInfo;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.List;
import java.util.Objects;

public class MultipleMyOrderAllAdapter extends BaseMultiItemQuickAdapter<MultipleGoodsOrderInfo, BaseViewHolder> {

    /**
     * Each of the three type codes maps to its own layout, and convert binds different view ids
     * per code. A layout only needs the ids its own case uses.
     */
    public MultipleMyOrderAllAdapter(List<MultipleGoodsOrderInfo> data) {
        super(data);
        // 1: 头部, 2: 内容, 3: 底部
        addItemType(1, R.layout.item_multips_head_spot_goods_order);
        addItemType(2, R.layout.item_multips_content_spot_goods_order);
        addItemType(3, R.layout.item_multips_bottom_order_all);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleGoodsOrderInfo item) {
        switch (item.getItemType()) {
            case 1:
                // Passing null for all three buttons makes setOrderStatus skip the button changes
                // and just return the status label.
                helper.setText(R.id.tv_order_status, setOrderStatus(item.getStatus(), item.getCommentStatus(), null, null, null))
                        .setText(R.id.tv_shop_name, UiTools.getText(item.getShopName()));

                break;
            case 2:
                ImageView ivGoodsPic = helper.getView(R.id.iv_goods_pic);
                TextView tvFlag = helper.getView(R.id.tv_flag);
                TextView tvSaasNo = helper.getView(R.id.tv_saas_no);
                // Both tags are reset to GONE on every bind because a recycled holder may still
                // show them from an earlier custom-mode order. The checks below only ever turn
                // them back on.
                tvFlag.setVisibility(View.GONE);
                tvSaasNo.setVisibility(View.GONE);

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

                // Extra tags appear only for custom-mode order types. The sample number needs a
                // non-empty getSaasId(), and the production-process text appears only while the
                // status is "waitSend".
                if (TypeUtils.isCustomMode(item.getOrderType())) {

                    if (!UiTools.isEmpty(item.getSaasId())) {
                        tvSaasNo.setVisibility(View.VISIBLE);
                        tvSaasNo.setText("打样单号：" + item.getSaasId());
                    }

                    if ("waitSend".equals(item.getStatus())) {
                        tvFlag.setVisibility(View.VISIBLE);
                        tvFlag.setText(UiTools.getText(item.getProductionProcessValue()));
                    }
                }

                break;
            case 3:
                // All three buttons are hidden before setOrderStatus runs, because that method
                // only reveals buttons. Without this reset, buttons from a recycled footer of
                // another status would stay visible.
                TextView tvBtn1 = helper.getView(R.id.tv_btn1);
                tvBtn1.setVisibility(View.GONE);
                TextView tvBtn2 = helper.getView(R.id.tv_btn2);
                tvBtn2.setVisibility(View.GONE);
                TextView tvBtn3 = helper.getView(R.id.tv_btn3);
                tvBtn3.setVisibility(View.GONE);

                setOrderStatus(item.getStatus(), item.getCommentStatus(), tvBtn1, tvBtn2, tvBtn3);
                // With getChildCount() 2 the text is "合计  ￥" followed by
                // keepTwoDecimal(finalPrice). With a count of 1 or 0 it starts with "实付" instead.
                helper.setText(R.id.tv_pay, (item.getChildCount() > 1 ? "合计" : "实付") + "  ￥" +
                        UiTools.keepTwoDecimal(item.getFinalPrice()));

                break;
        }
    }

    /**
     * 设置订单状态
     *
     * @param status  订单状态
     * @param tvBtn1  操作文本1
     * @param tvBtn2  操作文本2
     * @param tvBtn3  操作文本3
     * @param comment 点评状态
     */
    private String setOrderStatus(String status, String comment, TextView tvBtn1, TextView tvBtn2, TextView tvBtn3) {
        // Button layout by status: waitPay uses 1 and 2, waitReceive uses 1 and 2, waitSend and
        // cancel use 2 and 3, afterSale uses 3, and comment uses 1. Every other known status only
        // sets the label. An unmatched code returns an empty string and touches no buttons.
        String orderStatus = "";
        // A null status throws NullPointerException, since switching on a String dereferences it.
        switch (status) {
            case "all":
                orderStatus = "全部";
                break;
            case "afterSale":
                orderStatus = "售后";
                if (tvBtn3 != null) {
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText("查看详情");
                }
                break;
            case "cancel":
                if (tvBtn2 != null) {
                    tvBtn2.setVisibility(View.VISIBLE);
                    tvBtn2.setText("查看详情");
                }
                if (tvBtn3 != null) {
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText("删除订单");
                }
                orderStatus = "已取消";
                break;
            case "complete":
                orderStatus = "已完成";
                break;
            case "close":
                orderStatus = "订单关闭";
                break;
            case "success":
                orderStatus = "成功";
                break;
            case "paying":
                orderStatus = "已支付";
                break;
            case "fail":
            // The variant with a trailing space is accepted too and gives the same 失败 label.
            case "fail ":
                orderStatus = "失败";
                break;
            case "waitSend":
                if (tvBtn2 != null) {
                    tvBtn2.setVisibility(View.VISIBLE);
                    tvBtn2.setText("查看详情");
                }
                if (tvBtn3 != null) {
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText("修改地址");
                }
                orderStatus = "待发货";
                break;
            case "waitReceive":
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("确认收货");
                }
                if (tvBtn2 != null) {
                    tvBtn2.setVisibility(View.VISIBLE);
                    tvBtn2.setText("查看物流");
                }
                orderStatus = "待收货";
                break;
            case "waitPay":
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("立即支付");
                }

                if (tvBtn2 != null) {
                    tvBtn2.setVisibility(View.VISIBLE);
                    tvBtn2.setText("修改地址");
                }

                orderStatus = "待付款";
                break;
            case "comment":
                // Objects.equals handles a null comment, so only the exact text "已点评" gives 已点评.
                // The label is also used as the first button's text, so it reads as the comment
                // action.
                orderStatus = Objects.equals("已点评", comment) ? "已点评" : "待点评";
                if (tvBtn1 != null) {
                    tvBtn1.setVisibility(View.VISIBLE);
                    tvBtn1.setText(orderStatus);
                }
                break;
        }
        return orderStatus;
    }
}
