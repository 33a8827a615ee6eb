/*
 * Holds only the Builder, which collects a content view and window settings, then creates one
 * BaseDialog lazily and reuses it. Subclass builders pass their own type as B so setters chain
 * without casts. Each builder watches its activity's lifecycle and dismisses the dialog on
 * ON_DESTROY.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lanvomex.mmplanet.utils.ContextUtils;

/**
 * 弹窗基础：各弹窗的 Builder 继承 MMBaseDialogFragment.Builder，
 * 在构造中 setContentView 后即可 findViewById，create()/show() 得到 BaseDialog。
 * 宿主 Activity 销毁时自动关闭弹窗。
 */
public final class MMBaseDialogFragment {

    private MMBaseDialogFragment() {
    }

    /**
     * The (B) this casts are unchecked; they hold only when a subclass names itself as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final FragmentActivity mActivity;
        private View mContentView;
        private BaseDialog mDialog;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mAnimStyle = 0;
        private boolean mCancelable = true;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
            // The observer keeps this builder reachable for the activity's lifetime; dismiss does
            // nothing when no dialog is showing.
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss();
                }
            });
        }

        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching lets the layout root
            // keep its layout_ attributes.
            mContentView = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
            return (B) this;
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public View getContentView() {
            return mContentView;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            // Also applied to an already created dialog, and governs outside touches as well.
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
                mDialog.setCanceledOnTouchOutside(cancelable);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            // Returns null before a content view is set; the cast is unchecked, so a wrong type
            // fails at the caller.
            return mContentView == null ? null : (V) mContentView.findViewById(id);
        }

        public Context getContext() {
            return mActivity;
        }

        public FragmentActivity getActivity() {
            return mActivity;
        }

        public Resources getResources() {
            return mActivity.getResources();
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        /**
         * 创建弹窗（只创建一次，之后返回同一个）
         */
        public BaseDialog create() {
            // Content, gravity, size and animation are read only here, so changing them after the
            // first create does not affect the dialog.
            if (mDialog == null) {
                mDialog = new BaseDialog(mActivity, mContentView, mGravity, mWidth, mHeight, mAnimStyle);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCancelable);
            }
            return mDialog;
        }

        public B show() {
            BaseDialog dialog = create();
            // Skips showing when ContextUtils reports the activity not running or the dialog is
            // already up, but still returns the builder.
            if (ContextUtils.isActivityRunning(mActivity) && !dialog.isShowing()) {
                dialog.show();
            }
            return (B) this;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
