/*
 * Adjusts window appearance: dims a whole window by setting its alpha, and hides the status and
 * navigation bars in sticky immersive mode. hideNavigationBar also installs a visibility listener
 * that sets the same flags again whenever the fullscreen flag is reported cleared, so the bars
 * hide again after the user reveals them.
 */
package com.lanvomex.mmplanet.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * 设置屏幕的透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public static void backgroundAlpha(Window window, float bgAlpha) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha applies to the whole window and its content; for example, 0.5 draws this window at
        // half opacity over whatever is behind it.
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * 隐藏虚拟按键
     */
    public static void hideNavigationBar(Window window) {
        if (window != null) {
            hideNavigationBar(window.getDecorView());
        }
    }

    public static void hideNavigationBar(final View decorView) {
        // The LAYOUT_ flags lay content out as if the bars were absent, so it does not shift when
        // they hide; IMMERSIVE_STICKY lets a swipe reveal the bars briefly without clearing the
        // hide flags.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT >= 11) {
            decorView.setSystemUiVisibility(uiOptions);
        }
        if(Build.VERSION.SDK_INT >= 11){
            // Replaces any listener already set on decorView; when the fullscreen bit clears
            // because the bars are shown, the same flags are applied again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                }
            });
        }
    }
}
