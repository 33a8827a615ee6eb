/*
 * Binds each AddressListResponse to a row of adapter_item_address_list. It shows the
 * default-address tag and its divider only for the default entry. It fills two text lines: name
 * with phone, and the joined address parts.
 */
package com.lanvomex.mmplanet.address;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class AddressListAdapter extends BaseQuickAdapter<AddressListResponse, BaseViewHolder> {

    public AddressListAdapter() {
        super(R.layout.adapter_item_address_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AddressListResponse addressListResponse) {
        TextView tv_default_address = baseViewHolder.getView(R.id.tv_default_address);
        View view_line = baseViewHolder.getView(R.id.view_line);
        // Both views are set in each branch because recycled rows otherwise keep the visibility
        // left by their previous item.
        if (addressListResponse.getDefaultAddress()) {
            tv_default_address.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            tv_default_address.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        // Each part goes through UiTools.getText before joining. Name and phone are separated by
        // two spaces, and province, city, area and street by one each.
        baseViewHolder.setText(R.id.tv_name, UiTools.getText(addressListResponse.getUsername()) + "  " + UiTools.getText(addressListResponse.getMobile()))
                .setText(R.id.tv_address, UiTools.getText(addressListResponse.getProvinceName()) + " " + UiTools.getText(addressListResponse.getCityName()) + " "
                        + UiTools.getText(addressListResponse.getAreaName()) + " " + UiTools.getText(addressListResponse.getAddress()));
    }
}
