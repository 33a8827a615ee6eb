/*
 * Static shortcuts that fetch views by id, and strings, colors, drawables and string arrays from
 * the application-wide Resources, so callers need no Context of their own.
 */
package com.lanvomex.framework.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvomex.framework.FrameworkApplication;

public class ViewUtils {
	@SuppressWarnings("unchecked")
	public static <V extends View> V getElement(View convertView, int id) {
		return (V) convertView.findViewById(id);
	}

	/**
	 * Looks up the format string first, then applies String.format with the default locale: "%d
	 * items" with 3 gives "3 items".
	 */
	public static String getStr(int strFmtId, Object... strArgs) {
		return String.format(getStr(strFmtId), strArgs);
	}

	public static String getStr(int strId) {
		Resources r = FrameworkApplication.getApplication().getResources();
		return r.getString(strId);
	}

	public static int getColor(int id) {
		Resources r = FrameworkApplication.getApplication().getResources();
		return r.getColor(id);
	}

	public static Drawable getDrawable(int id) {
		Resources r = FrameworkApplication.getApplication().getResources();
		return r.getDrawable(id);
	}
	
	public static String[] getResourceArray(int id){
		Resources r = FrameworkApplication.getApplication().getResources();
		return r.getStringArray(id);
	}

}
