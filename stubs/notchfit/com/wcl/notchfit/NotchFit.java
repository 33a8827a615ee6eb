// Stand-in for NotchFit: fits an activity window to the display cutout and reports the cutout read from the window insets.
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    private NotchFit() {
    }

    /**
     * FULL_SCREEN hides the status bar and lets the content use the cutout area. The callback runs
     * once the decor view is attached and laid out (the insets are known then), or at once with
     * "no notch" when the system gives no cutout information (before Android 9).
     */
    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (type == NotchScreenType.FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
        if (callBack == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callBack.onNotchReady(new NotchProperty(false, 0));
            return;
        }
        final View decor = window.getDecorView();
        if (decor.isAttachedToWindow()) {
            callBack.onNotchReady(readNotch(decor));
        } else {
            decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    v.removeOnAttachStateChangeListener(this);
                    // The window's cutout is known after the first layout pass, so read it then.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNotchReady(readNotch(v));
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private static NotchProperty readNotch(View decor) {
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getSafeInsetTop() <= 0) {
            return new NotchProperty(false, 0);
        }
        return new NotchProperty(true, cutout.getSafeInsetTop());
    }
}
