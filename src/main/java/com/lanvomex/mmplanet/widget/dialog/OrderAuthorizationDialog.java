/*
 * Shows a centred, full-width dialog that needs a ticked terms box and a chosen delivery day
 * before it reports that day to the caller. tv_status flips isCheck and swaps its icon. tv_time
 * opens a day picker inside llContent that writes the chosen day into tvTime. tv_right reads
 * tvTime back and calls OnListener.onConfirm only after both checks pass. tvTime is the only place
 * the date is held, so setTime can prefill it and the picker overwrites it. tv_agreement and
 * tv_left pass straight to the listener without checking anything.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.UiTools;

import java.util.Calendar;
import java.util.Date;

public final class OrderAuthorizationDialog {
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
        /**
         * 展示定制协议
         */
        void agreement(Dialog dialog, String content);

        /**
         * 选择时间
         */
        void onChoseTime(Dialog dialog, String date);

    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder> implements View.OnClickListener {
        private OnListener mListener;
        TextView title;
        TextView tv_left;
        TextView tv_right;
        TextView tvAgreement;
        TextView tvStatus;
        TextView tvTime;
        LinearLayout llContent;

        public Builder(FragmentActivity activity) {
            super(activity);
            // 设置布局文件
            setContentView(R.layout.dialog_order_authorization);
            // 设置宽高
            setGravity(Gravity.CENTER);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // 设置点击事件
            title = (TextView) findViewById(R.id.tv_title);
            tvAgreement = (TextView) findViewById(R.id.tv_agreement);
            tv_left = (TextView) findViewById(R.id.tv_left);
            tv_right = (TextView) findViewById(R.id.tv_right);
            tvStatus=(TextView)findViewById(R.id.tv_status) ;
            llContent=(LinearLayout)findViewById(R.id.ll_content);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvTime.setOnClickListener(this);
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

        public Builder setTime(String text) {
            if (text != null) {
                tvTime.setText(text);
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
         * The terms state. It starts false on each new Builder, changes only on taps of tv_status,
         * and blocks confirm while it is false.
         */
        boolean isCheck = false;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_left:
                    // Cancel closes the dialog first, then reports empty content to a listener if
                    // one is set.
                    dismiss();
                    if (mListener != null) {
                        mListener.onCancel(getDialog(), "");
                    }
                    break;
                case R.id.tv_right:
                    // The checks run in a fixed order. An unticked box shows a toast with a 4000
                    // duration argument and returns before the date is read, so if both are
                    // missing the user sees only the terms message.
                    if (!isCheck) {
                        Toaster.getInstance().showToast("请先阅读并同意《定制服务条款》", 4000);
                        return;
                    }
                    // The date is taken from tvTime's visible text, which holds whatever setTime
                    // or the picker last wrote. If UiTools.isEmpty finds that text empty, the
                    // method stops here with a toast.
                    String s = tvTime.getText().toString();
                    if (UiTools.isEmpty(s)) {
                        Toaster.getInstance().showToast("请选择交货日期");
                        return;
                    }
                    // Unlike the cancel branch, confirm does not call dismiss, so the dialog stays
                    // open unless the listener closes it.
                    if (mListener != null) {
                        mListener.onConfirm(getDialog(), s);
                    }
                    break;
                case R.id.tv_agreement:
                    if (mListener != null) {
                        mListener.agreement(getDialog(), "");
                    }
                    break;
                case R.id.tv_status:
                    isCheck = !isCheck;
                    // Bounds are set by hand because setCompoundDrawables draws each drawable at
                    // its own bounds, which are empty on a freshly loaded drawable. Here each gets
                    // its minimum width and height.
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_sm_checkbox_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_sm_checkbox_un_selected);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    // The new isCheck value picks the icon. The first tap shows the selected icon
                    // and a second tap brings back the unselected one.
                    tvStatus.setCompoundDrawables(isCheck?drawable:drawable2, null, null, null);
                    break;
                case R.id.tv_time:
                    choseAuthorizationTime();
                    break;
            }
        }

        /**
         * Builds and shows a fresh picker on each tap of tv_time. Picking only updates tvTime;
         * nothing reaches the listener until tv_right confirms it.
         */
        private void choseAuthorizationTime() {
            Calendar selectedDate = Calendar.getInstance();
            // The selectable range starts at the current moment, so earlier days are not offered.
            selectedDate.setTimeInMillis(System.currentTimeMillis());
            // The six-entry type array turns on only the year, month and day columns.
            // setOutSideCancelable(false) stops a tap outside from closing the picker, and
            // setDecorView attaches the picker to llContent inside this dialog's layout.
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen Date is written as a four-digit year, two-digit month and
                    // two-digit day joined by hyphens. This is the exact text tv_right later sends
                    // to onConfirm.
                    String time = DateUtils.formatDate(date, "yyyy-MM-dd");
                    tvTime.setText(time);
                }
            })
                    .setTitleBgColor(getResources().getColor(R.color.white))
                    .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                    .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                    .setRangDate(selectedDate, null)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setOutSideCancelable(false)
                    .setDecorView(llContent).build();

            pvTime.show();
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
