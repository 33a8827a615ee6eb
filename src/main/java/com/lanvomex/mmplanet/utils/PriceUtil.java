/*
 * Formats a price in the default locale with at most two fraction digits, so 12.5 gives "12.5".
 */
package com.lanvomex.mmplanet.utils;

import java.text.NumberFormat;

public class PriceUtil {


    /**
     * 保留两位小数点
     */
    public static String formatPrice(double price){
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(price);
    }
}
