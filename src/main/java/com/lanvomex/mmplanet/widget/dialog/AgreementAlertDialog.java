/*
 * Builds a centered, full-width dialog whose body text carries two clickable spans, each opening
 * WebActivity with a title and URL bundle, and whose left and right buttons report to an
 * OnListener. The constructor inflates the layout and looks up the views before any setter runs,
 * so the chainable setters only change text already bound; null arguments leave the layout's own
 * text in place.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.widget.CommonClickableSpan;

/**
 * 协议弹窗
 */
public final class AgreementAlertDialog {

    /**
     * Both methods receive the built dialog and an empty string on every click, and onClick does
     * not dismiss, so closing the dialog is up to the implementer.
     */
    public interface OnListener {
        void onConfirm(Dialog dialog, String text);
        void onCancel(Dialog dialog, String text);
    }

    public static final class Builder
            extends MMBaseDialogFragment.Builder<Builder>
            implements View.OnClickListener {
        private OnListener mListener;
        TextView title;
        TextView tv_left, tv_right, tv_content;


        public Builder(FragmentActivity activity) {
            super(activity);
            // This is set first so the findViewById calls below find these views.
            setContentView(R.layout.dialog_agreement_alert);
            setAnimStyle(R.style.findAnimStyle);
            setGravity(Gravity.CENTER);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            title = findViewById(R.id.tv_title);
            tv_left = findViewById(R.id.tv_left);
            tv_right = findViewById(R.id.tv_right);
            tv_content = findViewById(R.id.tv_content);
            tv_left.setOnClickListener(this);
            tv_right.setOnClickListener(this);
            // LinkMovementMethod lets taps reach the ClickableSpans set below.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());


            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append("欢迎您选择示例应用~！我们非常重视您的隐私和个人信息保护，为向您提供更好的产品/服务和更优质的用户体验，在您使用示例应用app前，请您务必认真阅读《示例应用平台用户注册协议》、《示例应用平台隐私协议》全部条款，您同意并接受前述协议后可开始使用我们的服务。");

            Bundle bundle1 = new Bundle();
            bundle1.putString("key_intent_title", "《示例应用平台用户注册协议》");
            bundle1.putString("key_intent_url", "https://app.sample-host.example/#/pages/app/userRule");
            // The spans use fixed character offsets into the text appended above, so editing that
            // text changes which characters become links.
            spannable.setSpan(new CommonClickableSpan(getContext(),ContextCompat.getColor(getContext(), R.color.color_ff6257),WebActivity.class,bundle1), 73, 87, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Bundle bundle2 = new Bundle();
            bundle2.putString("key_intent_title", "《示例应用平台隐私协议》");
            bundle2.putString("key_intent_url", "https://app.sample-host.example/#/pages/app/privacyPolicy");
            spannable.setSpan(new CommonClickableSpan(getContext(),ContextCompat.getColor(getContext(), R.color.color_ff6257),WebActivity.class,bundle2), 88, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(spannable, TextView.BufferType.SPANNABLE);
            // A transparent highlight stops a tapped link from showing a colored background.
            tv_content.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        public Builder setTitle(String s) {
            if (null != s) {
                title.setText(s);
            }
            return this;
        }

        /**
         * It wraps setCancelable so the call returns this Builder for chaining.
         */
        public Builder setDialogCancelable(boolean value) {
            setCancelable(value);
            return this;
        }

        public Builder setLeft(String s) {
            if (null != s) {
                tv_left.setText(s);
            }
            return this;
        }

        public Builder setRight(String s) {
            if (null != s) {
                tv_right.setText(s);
            }
            return this;
        }

        public Builder dismissDialog() {
            dismiss();
            return this;
        }

        /**
         * It only delegates to the base builder.
         */
        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public void onClick(View v) {
            // The callback is chosen by view id, and with no listener set a click does nothing.
            int vid = v.getId();
            if (vid == R.id.tv_left) {
                if (mListener != null) {
                    mListener.onCancel(getDialog(), "");
                }
            } else if (vid == R.id.tv_right) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), "");
                }
            }
        }

        /**
         * The listener is read at click time, so it can be set after the dialog is shown.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }
}
