/*
 * Tells whether a Context can still be used for UI work by finding the Activity behind it, if
 * there is one.
 */
package com.lanvomex.mmplanet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * Activity 未结束、未销毁时为 true；非 Activity 的 Context（如 Application）视为可用，null 为 false。
     */
    public static boolean isActivityRunning(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is checked before unwrapping. The loop ends
        // at the first base context that is not a wrapper, which gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
