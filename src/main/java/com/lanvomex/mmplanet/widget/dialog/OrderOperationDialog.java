/*
 * Shows a full-width bottom sheet listing caller-supplied strings and reports which one was
 * tapped. The constructor gives the RecyclerView a vertical LinearLayoutManager and an
 * OrderOperationDialogAdapter filled with the list. It also registers an item listener that closes
 * the sheet and passes both the position and the string to OnListener.onConfirm. tv_cancel closes
 * the sheet without a report.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;

import java.util.List;

public final class OrderOperationDialog {

    /**
     * Binds each string to the tv_name view of the given item layout, passing it through
     * UiTools.getText first.
     */
    public static class OrderOperationDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public OrderOperationDialogAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            baseViewHolder.setText(R.id.tv_name, UiTools.getText(s));
        }
    }

    /**
     * 确定
     */
    public interface OnListener {

        /**
         * 点击确定按钮
         */
        void onConfirm(int position, String type);
    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {
        private OnListener mListener;
        RecyclerView rlList;
        TextView tv_cancel;

        public Builder(FragmentActivity activity, List<String> list) {
            super(activity);
            setContentView(R.layout.dialog_order_opertation);
            setGravity(Gravity.BOTTOM);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // 设置点击事件
            rlList = (RecyclerView) findViewById(R.id.rl_list);
            rlList.setLayoutManager(new LinearLayoutManager(getContext()));
            tv_cancel = (TextView) findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(this);

            OrderOperationDialogAdapter adapter = new OrderOperationDialogAdapter(R.layout.item_order_operation_dialog);
            rlList.setAdapter(adapter);
            // The click handler looks items up in the adapter's data, which is set here from list.
            // A tap on the third row therefore reports position 2 together with the list's third
            // string.
            adapter.setNewInstance(list);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // The sheet closes before the callback runs, and mListener is used without a
                    // check, so setListener has to be called before the first item tap.
                    dismiss();
                    mListener.onConfirm(position, (String) adapter.getData().get(position));
                }
            });
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // Cancel closes the sheet and reports nothing.
                    dismiss();
                    break;
            }
        }

        /**
         * 设置监听
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 设置点击外部是否可以取消弹窗 true 可以取消 false 不能取消
         */
        public Builder setDialogCancelable(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

    }
}
