/*
 * Builds a wrap-content popup from a layout resource that takes focus and closes when the user
 * touches outside it.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AutoPopupWindow {

    public PopupWindow get(Context context, int resource){
        View contentView = LayoutInflater.from(context).inflate(resource, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background, even an empty bitmap, is needed for outside-touch dismissal to work on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        return popupWindow;
    }
}
