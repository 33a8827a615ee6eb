/*
 * Shows a bottom-anchored, full-width dialog listing strings from the caller, with a title and
 * confirm-button text also set by the caller. Tapping a row stores its index in the adapter for
 * highlighting and its text in textContent, then refreshes every row. The confirm button needs a
 * chosen row and shows a short toast otherwise. With a row chosen and a listener set, it dismisses
 * the dialog and passes the chosen text to OnListener.onConfirm. The delete icon only dismisses.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;

import java.util.List;

public final class CancelOrderDialog {

    public final static class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {

        private OnListener mListener;

        List<String> mCancelList;
        /**
         * Holds the text of the tapped row. It stays null until a row is tapped, and the confirm
         * check in onClick depends on this.
         */
        String textContent;

        RecyclerView rlList;
        TextView tvSure;
        ImageView ivDel;
        TextView tvTitle;

        CancelOrderAdapter mAdapter;
        public Builder(FragmentActivity activity,List<String> list,String title,String submitTitle) {
            super(activity);
            setContentView(R.layout.dialog_cancel_order);

            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mCancelList=list;

            rlList=findViewById(R.id.rl_list);
            tvSure=findViewById(R.id.tv_sure);
            ivDel=findViewById(R.id.iv_del);
            tvTitle=findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvSure.setText(submitTitle);

            ivDel.setOnClickListener(this);
            tvSure.setOnClickListener(this);

            rlList.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter=new CancelOrderAdapter();

            rlList.setAdapter(mAdapter);
            // The constructor's list becomes the adapter's data, so the rows show exactly the
            // strings passed in.
            mAdapter.setNewInstance(mCancelList);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    mAdapter.setSelectedPosition(position);
                    textContent=mAdapter.getItem(position);

                    // A full refresh is needed because both the newly chosen row and the row
                    // highlighted before must be rebound to change their colors.
                    mAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() ==R.id.iv_del) {
                dismiss();
            }else if (view.getId() ==R.id.tv_sure) {
                // When UiTools.isEmpty judges the chosen text empty, confirmation is refused with
                // a toast and the dialog stays open.
                if (UiTools.isEmpty(textContent)){
                    Toast.makeText(getContext(), "请选择条目", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener set, a confirm tap is ignored and the dialog stays open.
                if (mListener != null) {
                    dismiss();
                    mListener.onConfirm(textContent);
                }
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Wraps setCancelable and returns this for chaining.
         */
        public Builder setDialogCancelable(boolean cancel) {
            setCancelable(cancel);
            return this;
        }
    }

    public interface OnListener {

        /**
         * 确认选中的条目
         *
         * @param str 选中的条目文字
         */
        void onConfirm(String str);

    }

}
