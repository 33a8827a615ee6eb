/*
 * Reads screen size, density, status bar height and full display height from Android resources and
 * display services, caching size, density and status bar height in static fields. Zero also means
 * "not computed yet", so each getter recomputes until a nonzero value is stored. The dp/px
 * conversions read density fresh on every call and do not use the cache.
 */
package com.lanvomex.framework.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.lanvomex.framework.FrameworkApplication;

import java.lang.reflect.Field;

public class ScreenUtils {
	private static int screenWidth;
	private static int screenHeight;
	private static float density;
	private static int statusHeight;

	/**
	 * Fills width, height and density together from the application's display metrics, so
	 * whichever getter runs first primes all three.
	 */
	private static void calculateScreen() {
		DisplayMetrics dm = FrameworkApplication.getApplication().getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
	}

	public static int getScreenHeight() {
		if (screenHeight == 0) {
			calculateScreen();
		}
		return screenHeight;
	}

	public static int getScreenWidth() {
		if (screenWidth == 0) {
			calculateScreen();
		}
		return screenWidth;
	}

	public static float getDensity() {
		if (density == 0) {
			calculateScreen();
		}
		return density;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
	 * 27.5 + 0.5, which truncates to 28.
	 */
	public static int dp2Px(float dp) {
		float density = FrameworkApplication.getApplication().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Does the reverse of dp2Px with the same rounding: 100 px at density 3 gives 33.33 + 0.5,
	 * which truncates to 33.
	 */
	public static int dx2Dp(float px) {
		float density = FrameworkApplication.getApplication().getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int getStatusHeight(Window window) {
		if (statusHeight == 0) {
			calculateStatusHeight(window);
		}
		return statusHeight;
	}

	private static void calculateStatusHeight(Window window) {
		int i = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (i > 0) {
			statusHeight = window.getContext().getResources().getDimensionPixelSize(i);
		}
		// Reached when the public resource is missing or yields 0. If reflection also fails,
		// statusHeight stays 0 and the next getStatusHeight call tries again.
		if(statusHeight == 0) {
			// Fall back to the internal dimen resource via reflection
			Class c;
			Object obj;
			Field field;
			int x;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				statusHeight = window.getContext().getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns 0 below API 14. On API 14 to 16 it tries the hidden getRawHeight method and falls
	 * back to the metrics height, which may leave out system decorations.
	 */
	public static int getRealHeight() {
		int realHeight = 0;
		Display display = ((WindowManager) FrameworkApplication.getApplication()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			realHeight = metrics.heightPixels;
		} else if (Build.VERSION.SDK_INT >= 14) {
			try {
				realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				realHeight = metrics.heightPixels;
			}
		}
		return realHeight;
	}

}
