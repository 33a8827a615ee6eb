/*
 * Adapter for the shop statistics grid. It inflates one row layout per item and shows each item's
 * description and value, passing both through UiTools.getText before setting the two text views.
 */
package com.lanvomex.mmplanet.shop.manager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.ShopDetailResponse;
import com.lanvomex.mmplanet.utils.UiTools;

public class MyShopIndexListAdapter extends BaseQuickAdapter<ShopDetailResponse.DataStatistic, BaseViewHolder> {

    public MyShopIndexListAdapter() {
        super(R.layout.adapter_item_my_shop_index_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopDetailResponse.DataStatistic item) {
        helper.setText(R.id.tv_name, UiTools.getText(item.getIndexDesc()))
                .setText(R.id.tv_value, UiTools.getText(item.getValue()));
    }
}
