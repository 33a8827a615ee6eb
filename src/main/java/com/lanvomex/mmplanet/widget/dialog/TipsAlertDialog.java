/*
 * Shows a centred, full-width prompt with a title and two buttons, and reports which button was
 * pressed. The constructor inflates dialog_tips_alert and wires both buttons to onClick; the
 * setters replace texts and ignore null. Each button calls onCancel or onConfirm with the Dialog
 * and an empty string. Nothing in onClick closes the dialog, so the listener or dismissDialog has
 * to do it.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;

public final class TipsAlertDialog {
    /**
     * 确定
     */
    public interface OnListener {
        /**
         * 点击取消
         */
        void onCancel(Dialog dialog, String content);
        /**
         * 点击确定按钮
         */
        void onConfirm(Dialog dialog, String content);

    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {
        private OnListener mListener;
        TextView title;
        TextView tv_left;
        TextView tv_right;

        public Builder(FragmentActivity activity) {
            super(activity);
            // 设置布局文件
            setContentView(R.layout.dialog_tips_alert);
            // 设置宽高
            setGravity(Gravity.CENTER);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // 设置点击事件
            title = (TextView) findViewById(R.id.tv_title);
            tv_left = (TextView) findViewById(R.id.tv_left);
            tv_right = (TextView) findViewById(R.id.tv_right);
            tv_left.setOnClickListener(this);
            tv_right.setOnClickListener(this);
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String text) {
            if (text != null) {
                title.setText(text);
            }
            return this;
        }

        /**
         * 设置点击外部是否可以取消弹窗 true 可以取消 false 不能取消
         */
        public Builder setDialogCancelable(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /**
         * 设置左边文本
         */
        public Builder setLeft(String text) {
            if (text != null) {
                tv_left.setText(text);
            }
            return this;
        }

        /**
         * 设置右边文本
         */
        public Builder setRight(String text) {
            if (text != null) {
                tv_right.setText(text);
            }
            return this;
        }


        /**
         * Lets a caller close the dialog from outside, for example from inside a listener
         * callback, and still returns this for chaining.
         */
        public Builder dismissDialog() {
            dismiss();
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_left:
                    // With no listener set, both buttons do nothing. The content argument is
                    // always "" because the dialog has no input field.
                    if (mListener != null) {
                        mListener.onCancel(getDialog(), "");
                    }
                    break;
                case R.id.tv_right:
                    if (mListener != null) {
                        mListener.onConfirm(getDialog(), "");
                    }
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
    }
}
