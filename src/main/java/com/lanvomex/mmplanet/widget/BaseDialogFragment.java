/*
 * Base for dialog fragments that show a subclass-supplied layout in a bottom-gravity dialog with a
 * transparent background. onCreate applies the no-title dim style. onCreateView sets the window
 * style, inflates getInflateResource into mRootView, then calls initView, so findView works only
 * from initView onward. onResume widens the root view to the screen width and, unless turned off
 * through setHideNavigationBar, hides the navigation bar. The static dialogShow adds a fragment
 * through the activity's fragment manager, and subclasses report results to mConfirmListener.
 */
package com.lanvomex.mmplanet.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.WindowUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String KEY_POSITION = "key_position";

    protected View mRootView;
    protected IConfirmListener mConfirmListener;
    private boolean mHideNavigationBar = true;

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.mHideNavigationBar = hideNavigationBar;
    }

    public interface IConfirmListener {
        void onConfirm(Object content);

        void onCancel();
    }

    protected static void dialogShow(Context context, DialogFragment dialogFragment, String tag) {
        // The context is cast to Activity, so it must be one; nothing is shown when it is null,
        // the activity is finishing, or the fragment is null.
        if (context != null && !((Activity) context).isFinishing() && dialogFragment != null) {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialogFragment, tag);
            // Allowing state loss lets the dialog be added even after the activity saved its
            // state, at the cost of the transaction possibly not surviving a restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DimDialogFragmentStyle);
    }

    public abstract int getInflateResource();

    protected void initDialogStyle() {
        // Runs from onCreateView, by which point DialogFragment has already created the dialog, so
        // getDialog returns it here.
        this.getDialog().setCanceledOnTouchOutside(true);//外部点击取消
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogStyle();
        mRootView = inflater.inflate(getInflateResource(), null);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen re-applies the full width and the
        // hidden navigation bar.
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        mRootView.setLayoutParams(layoutParams);
        if (this.getDialog() != null && mHideNavigationBar) {
            WindowUtils.hideNavigationBar(this.getDialog().getWindow());
        }
    }

    public void setConfirmListener(IConfirmListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }

    protected <T extends View> T findView(int viewId) {
        return mRootView.findViewById(viewId);
    }
}
