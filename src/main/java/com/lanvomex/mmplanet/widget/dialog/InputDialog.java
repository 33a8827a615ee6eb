/*
 * Shows a centred, content-width dialog with a title, one text field and two buttons, and hands
 * the field's text to a caller-supplied OnListener. The constructor inflates the layout and wires
 * both buttons to the Builder's onClick. The chained setters change texts before showing and
 * ignore null, so the layout's own text stays. onClick never calls dismiss, so after either button
 * the dialog stays open until the caller uses dismissDialog or the Dialog it receives.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;

public final class InputDialog {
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
        EditText et_content;
        TextView tv_left;
        TextView tv_right;

        public Builder(FragmentActivity activity) {
            super(activity);
            // 设置布局文件
            setContentView(R.layout.dialog_input);
            // 设置宽高
            setGravity(Gravity.CENTER);
            // WRAP_CONTENT lets the dialog take the width of its layout instead of spanning the
            // screen.
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

            // 设置点击事件
            title = (TextView) findViewById(R.id.tv_title);
            et_content = (EditText) findViewById(R.id.et_content);
            // Left alignment is the starting state; setContentCenter can replace it after
            // construction.
            et_content.setGravity(Gravity.LEFT);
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
         * 设置输入框内容
         */
        public Builder setContent(String text) {
            if (text != null) {
                et_content.setText(text);
            }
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
         * Overrides the left alignment set in the constructor, so the field's text is shown
         * centred.
         */
        public Builder setContentCenter(){
            et_content.setGravity(Gravity.CENTER);
            return this;
        }

        public Builder dismissDialog(){
            dismiss();
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View v) {
            // The buttons are told apart by view reference, not by id. Both send the field's
            // current text, which is an empty string if nothing was typed. A click with no
            // listener set is ignored.
            if(v == tv_left){
                if (mListener != null) {
                    mListener.onCancel(getDialog(),et_content.getText().toString());
                }
            }else if(v==tv_right) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog(),et_content.getText().toString());
                }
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
