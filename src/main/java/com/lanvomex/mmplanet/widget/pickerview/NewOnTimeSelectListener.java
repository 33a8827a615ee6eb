/*
 * Callback that receives a selected Date together with a tag string and a View.
 */
package com.lanvomex.mmplanet.widget.pickerview;

import android.view.View;

import java.util.Date;

public interface NewOnTimeSelectListener {
    void onTimeSelect(Date date, String tag, View v);
}
