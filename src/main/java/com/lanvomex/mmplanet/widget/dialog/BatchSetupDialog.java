/*
 * Builds a bottom-anchored, full-width dialog with five text fields for batch-setting weight,
 * price, original price, cost price and stock. The Builder constructor inflates the layout, looks
 * up each view and sends both buttons' clicks to its own onClick. The cancel button only
 * dismisses. On confirm, the trimmed field texts are checked; if price, cost price and stock are
 * all filled and a listener has been set through setListener, the dialog is dismissed and all five
 * strings go to OnListener.onConfirm.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;

/**
 * describe：批量设置
 */
public final class BatchSetupDialog {

    public final static class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {

        /**
         * Receives the confirmed values. While it is null, a confirm that passes the check neither
         * dismisses the dialog nor reports anything.
         */
        private OnListener mListener;

        EditText et_weight;
        EditText et_price;
        EditText et_original_price;
        EditText et_cost_price;
        EditText et_stock;

        TextView tv_cancel;
        TextView tv_sure;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_batch_setup);

            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            // These lookups only work after setContentView above, because findViewById searches
            // the layout set there.
            et_weight=findViewById(R.id.et_weight);
            et_price=findViewById(R.id.et_price);
            et_original_price=findViewById(R.id.et_original_price);
            et_cost_price=findViewById(R.id.et_cost_price);
            et_stock=findViewById(R.id.et_stock);
            tv_cancel=findViewById(R.id.tv_cancel);
            tv_sure=findViewById(R.id.tv_sure);

            tv_sure.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);

        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() ==R.id.tv_cancel) {
                dismiss();
            }else if (view.getId() ==R.id.tv_sure) {
                // Each value is trimmed, so a field holding only spaces counts as empty in the
                // check below.
                String weight=et_weight.getText().toString().trim();
                String price=et_price.getText().toString().trim();
                String original_price=et_original_price.getText().toString().trim();
                String cost_price=et_cost_price.getText().toString().trim();
                String stock=et_stock.getText().toString().trim();

                // Weight and original price are optional and may reach the listener as empty
                // strings. A missing price, stock or cost price shows a toast and leaves the
                // dialog open.
                if (UiTools.isEmpty(price)||UiTools.isEmpty(stock)||UiTools.isEmpty(cost_price)) {
                    Toaster.getInstance().showToast("标准售价，成本价，库存不能为空",4000);
                }else {
                    if (mListener != null) {
                        // The dialog is dismissed before the callback runs, so the listener acts
                        // on a dialog that is already closing.
                        dismiss();
                        mListener.onConfirm(weight,price,original_price,cost_price,stock);
                    }
                }
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Wraps setCancelable and returns this so it can be chained with setListener.
         */
        public Builder setDialogCancelable(boolean cancel) {
            setCancelable(cancel);
            return this;
        }

    }

    public interface OnListener {

        /**
         * 确认批量设置的数据
         *
         * @param weight
         * @param price
         * @param original_price
         * @param cost_price
         * @param stock
         */
        void onConfirm(String weight, String price, String original_price, String cost_price, String stock);

    }

}
