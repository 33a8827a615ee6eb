/*
 * Binds rows of goods in a bulk-send list, where each MultipleGoodsOrderInfo reports a row type of
 * 1 (head) or 2 (content) through getItemType(). convert fills the same goods views for both row
 * types: picture, name, price, spec, quantity and a total-price line that shows only on the row
 * flagged by isChideLastPosition(). It then uses the row type to decide the checkbox: head rows
 * show it with the state from isCheck(), and content rows hide it. The private setOrderStatus
 * turns an order status code into a Chinese label and can reveal up to three option views with
 * action text.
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
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.List;
import java.util.Objects;

public class MultipleGoodsSendBulkAdapter extends BaseMultiItemQuickAdapter<MultipleGoodsOrderInfo, BaseViewHolder> {

    /**
     * Maps row type 1 to the head layout and 2 to the content layout; convert switches on the same
     * codes.
     */
    public MultipleGoodsSendBulkAdapter(List<MultipleGoodsOrderInfo> data) {
        super(data);
        // 1: 头部, 2: 内容
        addItemType(1, R.layout.item_multips_head_bulk_goods);
        addItemType(2, R.layout.item_multips_content_bulk_goods);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleGoodsOrderInfo item) {
        // These goods ids are bound for every row type, so each registered layout is expected to
        // contain them. An empty or null image URL falls back to the app logo, with a corner
        // radius of 8 either way.
        ImageView ivGoodsPic = helper.getView(R.id.iv_goods_pic);
        if (!TextUtils.isEmpty(item.getImages())) {
            GlideUtils.loadRoundImage(item.getImages(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }

        helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))
                .setText(R.id.tv_goods_price, "￥" + UiTools.keepTwoDecimal(item.getPrice()))
                .setText(R.id.tv_goods_space, UiTools.getText(item.getSpecDesc()))
                .setText(R.id.tv_count, "x" + item.getNum());
        // Visibility is set on every bind because recycled holders keep it from an earlier item.
        // The price text is written even when the view is hidden.
        helper.getView(R.id.tv_pay).setVisibility(item.isChideLastPosition() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_pay, "总价  ￥" + UiTools.keepTwoDecimal(item.getFinalPrice()));

        ImageView ivCheck = helper.getView(R.id.iv_check);
        // Row type codes other than 1 and 2 leave the checkbox as it was left by the last item
        // bound to this holder.
        switch (item.getItemType()) {
            case 1:
                ivCheck.setVisibility(View.VISIBLE);
                if (item.isCheck()) {
                    ivCheck.setImageResource(R.mipmap.icon_checkbox_selected);
                } else {
                    ivCheck.setImageResource(item.isCheck() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
                }

                break;
            case 2:
                // INVISIBLE rather than GONE keeps the checkbox's layout space on content rows.
                ivCheck.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 设置订单状态
     *
     * @param status   订单状态
     * @param tvOption 操作文本1
     */
    private String setOrderStatus(String status, String commentStatus, TextView tvOption, TextView tvOption2,
                                  TextView tvOption3) {
        // Unknown status codes return an empty label and change no views. The method only ever
        // makes option views visible, so a caller reusing views must set them to GONE first. A
        // null view is skipped, so passing all nulls just returns the label.
        String orderStatus = "";

        // A null status throws NullPointerException here, because Java's switch on a String
        // dereferences it.
        switch (status) {
            case "all":
                orderStatus = "全部";
                break;
            case "waitPay":
                if (tvOption != null) {
                    tvOption.setVisibility(View.VISIBLE);
                    tvOption.setText("立即支付");
                }

                if (tvOption2 != null) {
                    tvOption2.setVisibility(View.VISIBLE);
                    tvOption2.setText("修改地址");
                }

                orderStatus = "待付款";
                break;
            case "paying":
                orderStatus = "已支付";
                break;
            case "fail":
            // A status of "fail" with a trailing space is matched as well, so both spellings give
            // 失败.
            case "fail ":
                orderStatus = "失败";
                break;
            case "success":
                orderStatus = "成功";
                break;
            case "close":
                orderStatus = "订单关闭";
                break;
            case "complete":
                orderStatus = "已完成";
                break;
            case "cancel":
                if (tvOption2 != null) {
                    tvOption2.setVisibility(View.VISIBLE);
                    tvOption2.setText("查看详情");
                }

                if (tvOption3 != null) {
                    tvOption3.setVisibility(View.VISIBLE);
                    tvOption3.setText("删除订单");
                }

                orderStatus = "已取消";

                break;
            case "waitSend":
                if (tvOption2 != null) {
                    tvOption2.setVisibility(View.VISIBLE);
                    tvOption2.setText("查看详情");
                }

                if (tvOption3 != null) {
                    tvOption3.setVisibility(View.VISIBLE);
                    tvOption3.setText("修改地址");
                }

                orderStatus = "待发货";
                break;
            case "waitReceive":
                if (tvOption != null) {
                    tvOption.setVisibility(View.VISIBLE);
                    tvOption.setText("确认收货");
                }

                if (tvOption2 != null) {
                    tvOption2.setVisibility(View.VISIBLE);
                    tvOption2.setText("查看物流");
                }

                orderStatus = "待收货";
                break;
            case "afterSale":
                orderStatus = "售后";

                if (tvOption3 != null) {
                    tvOption3.setVisibility(View.VISIBLE);
                    tvOption3.setText("查看详情");
                }
                break;
            case "comment":
                // Objects.equals tolerates a null commentStatus, so anything other than exactly
                // "已点评", null included, yields 待点评. That label also becomes the first option's
                // text.
                orderStatus = Objects.equals("已点评", commentStatus) ? "已点评" : "待点评";
                if (tvOption != null) {
                    tvOption.setVisibility(View.VISIBLE);
                    tvOption.setText(orderStatus);
                }
                break;
        }

        return orderStatus;
    }
}
