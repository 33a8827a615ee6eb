/*
 * Shows a bottom sheet in which the user picks one of two rows, rlWx or rlZFB, and confirms the
 * pick as an int. The Builder inflates the layout, stores the caller's starting type, paints both
 * checkbox icons from it, and sends all four clickable views to its own onClick. Row taps only
 * change mType and repaint the icons. The value leaves the dialog only through
 * OnListener.onConfirm when tv_sure is tapped.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;

public final class ChosePayMethodDialog {
    /**
     * 确定
     */
    public interface OnListener {
        /**
         * 点击确定按钮
         */
        void onConfirm(int type);
    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {
        private OnListener mListener;
        TextView tv_sure;
        RelativeLayout rlWx;
        RelativeLayout rlZFB;
        ImageView ivClose;
        ImageView ivWxStatus;
        ImageView ivZfbStatus;
        /**
         * The current choice: 0 means the rlZFB row is marked and any other value means the rlWx
         * row is marked. Row taps only ever set 1 or 0.
         */
        private int mType;

        public Builder(FragmentActivity activity, int type) {
            super(activity);
            setContentView(R.layout.dialog_chose_pay_method);
            setGravity(Gravity.BOTTOM);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mType = type;
            // 设置点击事件
            tv_sure = (TextView) findViewById(R.id.tv_sure);
            rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
            rlZFB = (RelativeLayout) findViewById(R.id.rl_zfb);
            ivClose = (ImageView) findViewById(R.id.iv_close);

            ivWxStatus = (ImageView) findViewById(R.id.iv_wx_status);
            ivZfbStatus = (ImageView) findViewById(R.id.iv_zfb_status);

            // Both icons are painted from the same test with opposite results, so exactly one
            // looks selected. For example, type 0 selects ivZfbStatus, while type 1, or any other
            // value such as 2, selects ivWxStatus.
            ivWxStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_un_selected : R.mipmap.icon_checkbox_selected);
            ivZfbStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
            tv_sure.setOnClickListener(this);
            rlWx.setOnClickListener(this);
            rlZFB.setOnClickListener(this);
            ivClose.setOnClickListener(this);
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sure:
                    // With no listener set, tapping tv_sure does nothing and the sheet stays open.
                    // Otherwise it calls dismiss first and then reports mType, which is still the
                    // constructor value if no row was tapped.
                    if (mListener != null) {
                        dismiss();
                        mListener.onConfirm(mType);
                    }
                    break;
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.rl_wx:
                    // A row tap writes that row's code and then repaints with the same expressions
                    // as the constructor, which keeps the icons in step with mType.
                    mType = 1;
                    ivWxStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_un_selected : R.mipmap.icon_checkbox_selected);
                    ivZfbStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
                    break;
                case R.id.rl_zfb:
                    mType = 0;
                    ivWxStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_un_selected : R.mipmap.icon_checkbox_selected);
                    ivZfbStatus.setImageResource(mType == 0 ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);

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
