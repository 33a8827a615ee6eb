/*
 * Converts dp to pixels using the screen density, adding 0.5 to round, so 10 dp at density 2.75
 * gives 28.
 */
package com.lanvomex.mmplanet.utils;

import com.lanvomex.mmplanet.RuntimeApplication;

public class SizeUtils {

  public static int dp2px(float dpValue) {
    float scale = RuntimeApplication.getRuntimeApplication().getResources().getDisplayMetrics().density;
    if (scale == 0) {
      scale = RuntimeApplication.getRuntimeApplication().getResources().getDisplayMetrics().density;
    }
    return (int) (dpValue * scale + 0.5f);
  }
}
