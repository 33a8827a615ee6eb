/*
 * Clickable text span drawn in a given colour without underline that starts a given activity when
 * tapped, optionally carrying a bundle of extras.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.HashMap;

public class CommonClickableSpan extends ClickableSpan {

    private Bundle bundle = null;

    Context context;
    int colorId;
    Class startActivity;

    public CommonClickableSpan(Context context, int colorId, Class startActivity) {
        this.context = context;
        this.colorId = colorId;
        this.startActivity = startActivity;
    }

    public CommonClickableSpan(Context context, int colorId, Class startActivity , Bundle bundle) {
        this.context = context;
        this.colorId = colorId;
        this.startActivity = startActivity;
        this.bundle = bundle;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorId goes straight to setColor, so it must be a colour value, not a colour resource
        // id.
        ds.setColor(colorId);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, startActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The context should be an Activity; starting from a non-activity context requires
        // FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
        context.startActivity(intent);
    }

    private HashMap<String, Object> paramMap = new HashMap<>();
}
