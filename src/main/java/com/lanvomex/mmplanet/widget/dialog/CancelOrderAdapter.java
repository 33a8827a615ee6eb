/*
 * Shows each string of the list in a one-text row and highlights the chosen row: white text on
 * color_ee7f77 for it, dark grey on white for the rest. The highlight follows selectedPosition.
 * Callers set it and then refresh the rows themselves, as CancelOrderDialog does with
 * notifyDataSetChanged.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;

public class CancelOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at -1, which matches no row, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition =-1;

    public CancelOrderAdapter() {
        super(R.layout.adapter_item_cancel_order);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String data) {
        TextView textView=baseViewHolder.getView(R.id.tv_text);
        textView.setText(data);

        // The row's index is looked up from its string through getItemPosition instead of coming
        // from the holder.
        if (selectedPosition==getItemPosition(data)){
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.color.color_ee7f77);
        }else {
            textView.setTextColor(0xff333333);
            textView.setBackgroundResource(R.color.white);
        }
    }

}
