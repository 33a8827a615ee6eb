/*
 * Shows a centred, full-width dialog with a title, a text field and two buttons, and passes the
 * typed text to OnListener. The constructor inflates dialog_regect_input, left-aligns the field
 * and wires both buttons. The chained setters change the title, field and button texts before
 * showing, and skip null so the layout's text stays. Neither button closes the dialog in onClick:
 * the listener gets the Dialog and can close it, or the caller can use dismissDialog.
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

public class RejectInputDialog {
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
            setContentView(R.layout.dialog_regect_input);
            // 设置宽高
            setGravity(Gravity.CENTER);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // 设置点击事件
            title = (TextView) findViewById(R.id.tv_title);
            et_content = (EditText) findViewById(R.id.et_content);
            // Left alignment is the starting state; setContentCenter switches it to centred.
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
            // Prefills the field. The user can edit it, and the buttons report the edited text,
            // not this value.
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
         * Replaces the left alignment set in the constructor, so typed and prefilled text is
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
            // The buttons are matched by reference to the stored views. Each sends the field's
            // text as it is at click time, which is an empty string when nothing is typed. When no
            // listener is set, a click does nothing.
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
