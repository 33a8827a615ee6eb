/*
 * Binds each balance flow entry to one row of the fund list, showing its time and description as
 * text and its amount with a sign and colour that depend on the direction.
 */
package com.lanvomex.mmplanet.wallet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.BalanceInfoResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class FundManagementAdapter extends BaseQuickAdapter<BalanceInfoResponse.FlowsBean, BaseViewHolder> {
    public FundManagementAdapter() {
        super(R.layout.adapter_item_fund_management);
    }

    @Override
    protected void convert(BaseViewHolder holder, BalanceInfoResponse.FlowsBean model) {
        holder.setText(R.id.tv_time, UiTools.getText(model.getAddTime()));
        // Only the exact type "IN" gets a plus sign and the F3877F colour; any other value,
        // including null, is shown as outgoing with a minus sign in black, e.g. money 12.5 becomes
        // "-" followed by keepTwoDecimal's text.
        if ("IN".equals(model.getType())) {
            holder.setTextColor(R.id.tv_money, getContext().getResources().getColor(R.color.color_F3877F));
            holder.setText(R.id.tv_title, UiTools.getText(model.getBusinessDesc()));
            holder.setText(R.id.tv_money, "+" + UiTools.keepTwoDecimal(model.getMoney()));
        } else {
            holder.setText(R.id.tv_money, "-" + UiTools.keepTwoDecimal(model.getMoney()));
            holder.setTextColor(R.id.tv_money, getContext().getResources().getColor(R.color.black));
            holder.setText(R.id.tv_title, UiTools.getText(model.getBusinessDesc()));
        }
    }
}
