/*
 * Centred confirm dialog assembled by the nested Builder. Its setters record the layout, texts,
 * cancel visibility and a listener. create then inflates the layout, fills the title, content and
 * buttons, and wires both buttons to notify the listener and dismiss. Texts may be string resource
 * ids or plain strings. The window is 72 percent of the screen width with a transparent
 * background, and the dialog cannot be cancelled by back press or outside touch, so only the
 * buttons close it.
 */
package com.lanvomex.mmplanet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.ContextUtils;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Only the themed constructor requests this feature, and requestWindowFeature must run
        // before content is added, which create does afterwards.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }

    public static class Builder {
        private BaseDialogFragment.IConfirmListener mConfirmListener;
        private Context mContext;
        private View mRootView;
        private int mResource = R.layout.confirm_dialog;
        /**
         * Texts are held as Object: an Integer is used as a string resource id and a String as
         * literal text; any other type leaves the layout's text unchanged.
         */
        private Object mTitleRes;
        private boolean mTitleVisible = true;
        private Object mContent;
        private boolean mContentVisible = true;
        private Object mConfirmRes;
        private Object mCancelRes;
        private boolean mCancelVisible = true;
        /**
         * No setter changes this, so every built dialog ignores back press and outside touches.
         */
        private boolean mCancelable = false;

        public Builder() {
        }

        /**
         * setContext must be called before create, which inflates the layout and reads display
         * metrics through mContext.
         */
        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setResource(int resource) {
            this.mResource = resource;
            return this;
        }

        public Builder setTitle(Object titleRes) {
            this.mTitleRes = titleRes;
            return this;
        }

        public Builder setContent(Object content) {
            this.mContent = content;
            return this;
        }

        public Builder setConfirmRes(Object confirmRes) {
            this.mConfirmRes = confirmRes;
            return this;
        }

        public Builder setCancelRes(Object cancelRes) {
            this.mCancelRes = cancelRes;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            mCancelVisible = cancelVisible;
            return this;
        }

        public Builder setConfirmListener(BaseDialogFragment.IConfirmListener confirmListener) {
            this.mConfirmListener = confirmListener;
            return this;
        }

        public ConfirmDialog create() {

            // instantiate the dialog with the custom Theme
            final ConfirmDialog dialog = new ConfirmDialog(mContext, R.style.CommonDialogStyle);
            mRootView = LayoutInflater.from(mContext).
                    inflate(mResource, null);
            TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) mRootView.findViewById(R.id.tv_content);
            TextView btnConfirm = (TextView) mRootView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) mRootView.findViewById(R.id.btn_cancel);
            // A null title keeps the layout's default text and visibility; a set title is forced
            // visible even if the layout hides it.
            if (mTitleRes != null) {
                if (mTitleRes instanceof Integer) {
                    tvTitle.setText((Integer) this.mTitleRes);
                } else if (mTitleRes instanceof String) {
                    tvTitle.setText((String) this.mTitleRes);
                }
                tvTitle.setVisibility(View.VISIBLE);
            }
            if (mContent != null) {
                if (mContent instanceof Integer) {
                    tvContent.setText((Integer) this.mContent);
                } else if (mContent instanceof String) {
                    tvContent.setText((String) this.mContent);
                }
            }
            tvContent.setVisibility(mContentVisible ? View.VISIBLE : View.GONE);
            // Scrolling movement lets long content scroll inside the text view instead of growing
            // the dialog.
            tvContent.setMovementMethod(new ScrollingMovementMethod());
            tvContent.setScrollbarFadingEnabled(true);
            if (mConfirmRes != null) {
                if (mConfirmRes instanceof Integer) {
                    btnConfirm.setText((Integer) this.mConfirmRes);
                } else if (mConfirmRes instanceof String) {
                    btnConfirm.setText((String) this.mConfirmRes);
                }
            }
            // Confirm passes the builder's content object (the resource id or string given to
            // setContent), not text read back from the view. The callback is skipped when the host
            // activity is no longer running, and the dialog is dismissed either way.
            btnConfirm.setOnClickListener(v -> {
                if (this.mConfirmListener != null) {
                    Object content = this.mContent;
                    if (ContextUtils.isActivityRunning(mContext)) {
                        mConfirmListener.onConfirm(content);
                    }
                }
                dialog.dismiss();
            });
            btnCancel.setVisibility(mCancelVisible ? View.VISIBLE : View.GONE);
            if (mCancelRes != null) {
                if (mCancelRes instanceof Integer) {
                    btnCancel.setText((Integer) this.mCancelRes);
                } else if (mCancelRes instanceof String) {
                    btnCancel.setText((String) this.mCancelRes);
                }
            }
            btnCancel.setOnClickListener(v -> {
                // Cancel calls onCancel only when a listener is set and the activity is still
                // running, then always dismisses.
                if (this.mConfirmListener != null && ContextUtils.isActivityRunning(mContext)) {
                    mConfirmListener.onCancel();
                }
                dialog.dismiss();
            });

            //添加Dialog中显示的View
            dialog.addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Example: on a 1080-pixel-wide screen, (int)(1080 * 0.72) = 777 pixels.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.72); // 宽度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(mRootView);

            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }
}
