/*
 * Fills one merchant order row from a MerchantOrderListDetailsResponse.ListBean. It shows the
 * buyer's avatar and nickname, the spec, the delivery address and a status label. Action views are
 * hidden on every bind and shown again only for the statuses that need them. The status text is
 * chosen by orderStatus, and for after-sale orders it is taken from the after-sales record.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListDetailsResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MyAllMerchantOrderAdapter extends BaseQuickAdapter<MerchantOrderListDetailsResponse.ListBean, BaseViewHolder> {
    public MyAllMerchantOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantOrderListDetailsResponse.ListBean item) {
        // The button, the send view and the sub-status bar are hidden before the switch, because
        // recycled rows would otherwise keep views shown for an earlier order.
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvBtn = helper.getView(R.id.tv_btn);
        tvBtn.setVisibility(View.GONE);
        TextView tvSend = helper.getView(R.id.tv_send);
        tvSend.setVisibility(View.GONE);
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        llStatus.setVisibility(View.GONE);
        String status = "";
        MerchantOrderListDetailsResponse.ListBean.UserVoBean userVo = item.getUserVo();
        // With no user or an empty avatar URL, the app logo is loaded instead.
        if (userVo != null && !TextUtils.isEmpty(userVo.getHeaderImage())) {
            GlideUtils.loadHead(userVo.getHeaderImage(), ivHead);
        } else {
            GlideUtils.loadHead(R.mipmap.icon_logo, ivHead);
        }
        AddressListResponse orderAddressVo = item.getOrderAddressVo();
        // Every address part is null-guarded on its own, and the parts are joined by single spaces
        // in the order province, city, area, street.
        helper.setText(R.id.tv_name, UiTools.getText(userVo == null ? "" : userVo.getNickname()))
                .setText(R.id.tv_spec_desc, UiTools.getText(item.getSpecDesc()))
                .setText(R.id.tv_address_name, UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getUsername()))
                .setText(R.id.tv_address_phone, UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getMobile()))
                .setText(R.id.tv_address, UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getProvinceName()) + " "
                        + UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getCityName()) + " "
                        + UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getAreaName()) + " "
                        + UiTools.getText(orderAddressVo == null ? "" : orderAddressVo.getAddress()));

        OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = item.getOrderAfterSalesVo();
        // orderStatus must be non-null, because a switch on a null String throws. An unknown
        // status leaves the label empty and every action view hidden.
        switch (item.getOrderStatus()) {
            case "waitSend"://待发货
                status = "待发货";
                // Only the exact sub-status "已提交SaaS" shows the send view, labelled "自主发货".
                if ("已提交SaaS".equals(item.getSubStatus())) {
                    if (tvBtn != null) {
                        tvSend.setVisibility(View.VISIBLE);
                        tvSend.setText("自主发货");
                    }
                } else {
                    if (tvBtn != null) {
                        tvBtn.setVisibility(View.GONE);

                    }
                }
                // Only waitSend orders show the sub-status bar, with the server's sub-status text.
                llStatus.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_status, UiTools.getText(item.getSubStatus()));
                break;
            case "waitPay"://待付款
                status = "待付款";
                if (tvBtn != null) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("等待用户付款");
                }
                break;
            case "waitReceive"://待收货
                status = "待收货";
                if (tvBtn != null) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("查看物流");
                }
                break;
            case "complete":
                status = "已完成";
                if (tvBtn != null) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("查看物流");
                }
                break;
            case "afterSale"://售后中
                // The label is the after-sales record's own status, or "" when there is none. A
                // "待处理" record gets the "去处理" button, and any other record, or no record at all,
                // gets "查看详情".
                status = orderAfterSalesVo == null ? "" : orderAfterSalesVo.getSalesStatus();
                if (orderAfterSalesVo != null && "待处理".equals(orderAfterSalesVo.getSalesStatus())) {
                    if (tvBtn != null) {
                        tvBtn.setVisibility(View.VISIBLE);
                        tvBtn.setText("去处理");
                    }
                } else {
                    if (tvBtn != null) {
                        tvBtn.setVisibility(View.VISIBLE);
                        tvBtn.setText("查看详情");
                    }
                }
                break;
        }
        // Written for every row, so a recycled row never keeps the previous order's label.
        helper.setText(R.id.tv_order_status, UiTools.getText(status));

    }
}
