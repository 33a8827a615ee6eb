/*
 * Binds each AddressListResponse to an order address row. The row shows a checkbox image for its
 * check flag, then the name, phone and joined address in separate views.
 */
package com.lanvomex.mmplanet.address;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class OrderAddressListAdapter extends BaseQuickAdapter<AddressListResponse, BaseViewHolder> {

    public OrderAddressListAdapter() {
        super(R.layout.adapter_item_order_address_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AddressListResponse addressListResponse) {
        ImageView iv_check = baseViewHolder.getView(R.id.iv_check);
        // The icon is set for both states so a recycled row never keeps another item's checkmark.
        // The flag itself is toggled in OrderAddressListActivity.onItemClick.
        iv_check.setImageResource(addressListResponse.isCheck() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
        // Each field passes through UiTools.getText, and the address parts are joined with single
        // spaces in province, city, area, street order.
        baseViewHolder.setText(R.id.tv_name, UiTools.getText(addressListResponse.getUsername()))
                .setText(R.id.tv_phone, UiTools.getText(addressListResponse.getMobile()))
                .setText(R.id.tv_address, UiTools.getText(addressListResponse.getProvinceName()) + " " + UiTools.getText(addressListResponse.getCityName()) + " "
                        + UiTools.getText(addressListResponse.getAreaName()) + " " + UiTools.getText(addressListResponse.getAddress()));
    }
}
