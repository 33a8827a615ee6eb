/*
 * Shortens a number to a 万 or 亿 unit string with at most one floored decimal, or to its integer
 * part below 10000.
 */
package com.lanvomex.mmplanet.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 格式化 万和亿
 */
public class DataUtils {


  public static String getDataFormat(double money) {
    DecimalFormat df = new DecimalFormat("#.00");
    df.setGroupingSize(0);
    df.setRoundingMode(RoundingMode.FLOOR);
    String finalMoney = "";
    if (money > 100000000) {
      finalMoney = df.format(money / 100000000);
      // FLOOR to two places, then dropping the last digit, leaves one floored decimal, and a
      // trailing "0" drops ".0". 15000 gives "1.50", then "1.5万"; 10000 gives "1.0", then "1万".
      finalMoney = finalMoney.substring(0, finalMoney.length() - 1);
      if (finalMoney.endsWith("0")) {
        finalMoney = finalMoney.substring(0, finalMoney.length() - 2);
      }
      finalMoney += "亿";
      return finalMoney;
    }
    if (money >= 10000) {
      finalMoney = df.format(money / 10000);
      finalMoney = finalMoney.substring(0, finalMoney.length() - 1);
      if (finalMoney.endsWith("0")) {
        finalMoney = finalMoney.substring(0, finalMoney.length() - 2);
      }
      finalMoney += "万";
      return finalMoney;
    }
    return String.valueOf((int)money);
  }

}
