/*
 * Base frame layout that inflates a subclass layout into itself during construction, then calls
 * initView.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseFrameLayout extends FrameLayout {
    protected View mRootView;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResource and initView run inside this constructor, before subclass field
        // initialisers, so they must not depend on subclass instance state.
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        mRootView = inflater.inflate(getLayoutResource(), null);
        addView(mRootView);
        initView();
    }

    public abstract int getLayoutResource();

    public abstract void initView();

    protected <T extends View> T getView(int viewId) {
        return mRootView.findViewById(viewId);
    }
}
