/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * bottom of the window's visible area on every global layout. Listeners are told only on a change
 * of state, not on each layout pass.
 */
package com.lanvomex.mmplanet.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 通过根布局可见区域高度变化判断软键盘的打开与关闭。
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mActivityRootView;
    /**
     * Last reported state; used so each opening or closing is reported once.
     */
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyBroadManager(View activityRootView) {
        mActivityRootView = activityRootView;
        // The manager starts listening as soon as it is built.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mActivityRootView.getWindowVisibleDisplayFrame(r);
        // Height hidden below the visible frame. Example: root 2000 px and visible bottom 1200
        // gives 800.
        int heightDiff = mActivityRootView.getRootView().getHeight() - r.bottom;
        // 高度差超过屏幕 1/4 视为键盘打开
        boolean opened = heightDiff > mActivityRootView.getRootView().getHeight() / 4;
        if (opened && !mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                // Listeners receive the hidden height, e.g. 800, which includes anything else
                // below the visible frame.
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!opened && mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }
}
