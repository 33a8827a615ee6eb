/*
 * Looks up a bank name from the leading digits of a card number. The names come from a fixed
 * prefix table, and unknown numbers give "".
 */
package com.lanvomex.mmplanet.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按卡号前缀（发卡行识别码）识别银行，名称格式为 "银行·卡名·卡种"。
 */
public class BankCardUtils {

    /**
     * Keys are six-digit card-number prefixes, so only the six-character lookup can currently
     * match.
     */
    private static final Map<String, String> BANK_BIN = new HashMap<>();

    static {
        BANK_BIN.put("622202", "工商银行·牡丹灵通卡·借记卡");
        BANK_BIN.put("622208", "工商银行·牡丹灵通卡·借记卡");
        BANK_BIN.put("622848", "农业银行·金穗通宝卡·借记卡");
        BANK_BIN.put("621700", "建设银行·龙卡储蓄卡·借记卡");
        BANK_BIN.put("436742", "建设银行·龙卡储蓄卡·借记卡");
        BANK_BIN.put("601382", "中国银行·长城电子借记卡·借记卡");
        BANK_BIN.put("622262", "交通银行·太平洋借记卡·借记卡");
        BANK_BIN.put("622588", "招商银行·一卡通·借记卡");
        BANK_BIN.put("622150", "邮储银行·绿卡通·借记卡");
    }

    /**
     * 前 6 位（或 8 位）查银行名称，查不到返回 ""
     */
    public static String getNameOfBank(String cardNum) {
        if (cardNum == null) {
            return "";
        }
        // Tries the longest prefix first: 8, then 7, then 6 characters. For "6222021234", the
        // lookups "62220212" and "6222021" miss and "622202" hits. A number shorter than 6
        // characters skips the loop and gives "".
        for (int len = Math.min(8, cardNum.length()); len >= 6; len--) {
            String name = BANK_BIN.get(cardNum.substring(0, len));
            if (name != null) {
                return name;
            }
        }
        return "";
    }

    /**
     * 完整卡号查银行名称，查不到返回 ""
     */
    public static String getDetailNameOfBank(String cardNum) {
        // Returns exactly what getNameOfBank returns, so at most the first 8 characters of the
        // full number are used.
        return getNameOfBank(cardNum);
    }
}
