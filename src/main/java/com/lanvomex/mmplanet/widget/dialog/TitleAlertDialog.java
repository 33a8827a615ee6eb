/*
 * Builds a centred, full-width dialog from the dialog_title_alert layout, with a title, a content
 * line and two buttons, and passes button taps to an OnListener. The constructor sets the layout,
 * looks up the four text views and registers the builder itself as their click handler. The
 * chained setters then fill in the text. setListener can be called at any time before a tap,
 * because onClick reads the listener field only when a button is pressed. The left button maps to
 * onCancel and the right button to onConfirm, and each receives the current dialog and an empty
 * content string.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;

public final class TitleAlertDialog {

    /**
     * Both callbacks get the dialog so the handler can close it. The content argument is always an
     * empty string in the shown calls.
     */
    public interface OnListener {
        void onConfirm(Dialog dialog, String content);

        void onCancel(Dialog dialog, String content);
    }

    public static final class Builder extends MMBaseDialogFragment.Builder<Builder>
            implements View.OnClickListener {

        TextView title, tvContent, tv_left, tv_right;

        private OnListener mListener;

        public Builder(FragmentActivity activity) {
            super(activity);
            // 设置布局
            setContentView(R.layout.dialog_title_alert);

            setGravity(Gravity.CENTER);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // The views are looked up only after setContentView, so that they come from the layout
            // just set.
            title = findViewById(R.id.tv_title);
            tvContent = findViewById(R.id.tv_content);
            tv_left = findViewById(R.id.tv_left);
            tv_right = findViewById(R.id.tv_right);
            tv_left.setOnClickListener(this);
            tv_right.setOnClickListener(this);
        }

        /**
         *
         * 设置标题
         *
         */
        public Builder setTitle(String text) {
            // A null argument keeps the layout's own text. setContent, setLeft and setRight follow
            // the same rule, so optional values can be passed straight through.
            if (text != null) {
                title.setText(text);
            }
            return this;
        }

        public Builder setContent(String text) {
            if (text != null) {
                tvContent.setText(text);
            }
            return this;
        }

        public Builder setDialogCancelable(boolean enable) {
            setCancelable(enable);
            return this;
        }

        public Builder setLeft(String text) {
            if (text != null) {
                tv_left.setText(text);
            }
            return this;
        }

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

        @Override
        public void onClick(View v) {

            // Neither branch dismisses the dialog. Closing it is left to the listener, through the
            // passed dialog or dismissDialog. With no listener set, a tap does nothing.
            switch (v.getId()) {
                case R.id.tv_left:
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

        public Builder setListener(TitleAlertDialog.OnListener listener) {
            mListener = listener;
            return this;
        }
    }

}
