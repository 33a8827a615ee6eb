/*
 * Supplies keyboard-related screen measures and hides the soft keyboard, reading display metrics
 * and the input method service from the application instance that RuntimeApplication returns.
 * Nothing in this file assigns the cached keyboard height, so while it stays zero callers get an
 * estimate of two fifths of the screen height.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.lanvomex.mmplanet.RuntimeApplication;

public class SoftKeyBoardUtil {


    private static int softKeyBoardHeight;

    public static int getSoftKeyBoardHeight() {

        if(softKeyBoardHeight != 0){
            return softKeyBoardHeight;
        }else if(softKeyBoardHeight == 0){
            // Fallback estimate with integer arithmetic: a 2400-pixel-tall screen gives 2400*2/5 =
            // 960, and 1001 pixels gives 2002/5 = 400 after truncation.
            return getScreenSize()[1]*2/5;
        }else {
            return softKeyBoardHeight;
        }
    }




    public static int[] getScreenSize() {
        int[] size = new int[2];
        DisplayMetrics metric = RuntimeApplication.getRuntimeApplication().getResources().getDisplayMetrics();
        size[0] = metric.widthPixels;
        size[1] = metric.heightPixels;
        return size;
    }

    public static void hideKeyBoard(IBinder windowToken) {
        InputMethodManager imm =(InputMethodManager)RuntimeApplication.getRuntimeApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            // Flags 0 means no extra conditions on hiding; a missing service is simply skipped.
            imm.hideSoftInputFromWindow(windowToken,0);
        }
    }
}
