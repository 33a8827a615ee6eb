/*
 * Base for bottom dialog fragments: it inflates the subclass layout after applying the bottom,
 * transparent dialog style, then stretches the root view to screen width on each resume.
 */
package com.lanvomex.mmplanet.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBottomDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogStyle();
        mRootView = inflater.inflate(getInflateResource(), null);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        // The parent's onResume runs first, so its navigation-bar hiding still applies here.
        super.onResume();
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        mRootView.setLayoutParams(layoutParams);
    }
}
