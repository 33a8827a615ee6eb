/*
 * Shows one attribute value per grid cell in the title text view, passed through UiTools.getText
 * first; the specification row adapter creates one of these for each attribute.
 */
package com.lanvomex.mmplanet.goods.manager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;

import org.jetbrains.annotations.NotNull;

public class GoodsSpecificationsChildAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public GoodsSpecificationsChildAdapter(){
        super(R.layout.adapter_item_goods_specification_child);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_title_name,UiTools.getText(s));
    }
}
