/*
 * Shows a centred, full-width dialog that makes the user tick an agreement box before confirming.
 * tv_status flips isCheck and swaps its left icon. tv_right checks the flag and only then calls
 * OnListener.onConfirm. tv_agreement and tv_left pass to agreement and onCancel without looking at
 * the flag. Every callback sends an empty string as its content, and onClick never calls dismiss,
 * so closing is left to the listener or dismissDialog.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;

public class PlatformSendDialog {
    /**
     * 确定
     */
    public interface OnListener {
        /**
         * 点击取消
         */
        void onCancel(Dialog dialog, String content);

        /**
         * 展示平台代发协议
         */
        void agreement(Dialog dialog, String content);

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
        TextView tvAgreement;
        TextView tvStatus;

        public Builder(FragmentActivity activity) {
            super(activity);
            // 设置布局文件
            setContentView(R.layout.dialog_platform_send);
            // 设置宽高
            setGravity(Gravity.CENTER);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // 设置点击事件
            title = (TextView) findViewById(R.id.tv_title);
            tvAgreement = (TextView) findViewById(R.id.tv_agreement);
            tv_left = (TextView) findViewById(R.id.tv_left);
            tv_right = (TextView) findViewById(R.id.tv_right);
            tvStatus=(TextView)findViewById(R.id.tv_status) ;
            tv_left.setOnClickListener(this);
            tv_right.setOnClickListener(this);
            tvAgreement.setOnClickListener(this);
            tvStatus.setOnClickListener(this);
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

        public Builder dismissDialog() {
            dismiss();
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        /**
         * The agreement state. It is false for each new Builder and changes only on taps of
         * tv_status.
         */
        boolean isCheck = false;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_left:
                    // Cancel reports "" and leaves the dialog open; with no listener set the tap
                    // does nothing.
                    if (mListener != null) {
                        mListener.onCancel(getDialog(), "");
                    }
                    break;
                case R.id.tv_right:
                    // While the box is unticked, confirm shows a toast with a 4000 duration
                    // argument and returns, so the listener is not reached even when one is set.
                    if(!isCheck){
                        Toaster.getInstance().showToast("请先阅读并勾选《仓储代发协议》",4000);
                        return;
                    }
                    if (mListener != null) {
                        mListener.onConfirm(getDialog(), "");
                    }
                    break;
                case R.id.tv_agreement:
                    // The agreement text only notifies the listener; it does not change isCheck.
                    if (mListener != null) {
                        mListener.agreement(getDialog(), "");
                    }
                    break;
                case R.id.tv_status:
                    isCheck=!isCheck;
                    // Both icons get their minimum size as bounds because setCompoundDrawables
                    // draws at each drawable's own bounds, which start empty. The new isCheck
                    // value picks which icon is shown, so the first tap shows the selected icon.
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_sm_checkbox_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_sm_checkbox_un_selected);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    tvStatus.setCompoundDrawables(isCheck?drawable:drawable2, null, null, null);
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
