/*
 * Shows a bottom password sheet built around a PasswordView and hands the finished entry to
 * OnListener.onConfirm. The constructor passes the title to the view and registers the Builder as
 * its completion callback. inputFinish closes the sheet and then reports the string.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.PasswordView;

public class PayPassWordDialog {
    /**
     * 确定
     */
    public interface OnListener {
        /**
         * 点击取消
         */
        void onCancel(Dialog dialog);

        /**
         * 点击确定按钮
         */
        void onConfirm(String content);
    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder> implements PasswordView.OnPasswordInputFinish {
        private OnListener mListener;
        PasswordView password;

        public Builder(FragmentActivity activity, String title) {
            super(activity);
            setContentView(R.layout.dialog_pay_password);
            setAnimStyle(R.style.BottomAnimStyle);
            setGravity(Gravity.BOTTOM);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            password = (PasswordView) findViewById(R.id.password);

            password.setOnFinishInput(this);
            password.setPayTitle(title);
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void inputFinish(String strPassword) {
            // mListener is called without a null check, so setListener must run before an entry
            // can complete.
            dismiss();
            mListener.onConfirm(strPassword);
        }

        /**
         * The view's submit callback is accepted here and does nothing.
         */
        @Override
        public void submit() {

        }
    }
}
