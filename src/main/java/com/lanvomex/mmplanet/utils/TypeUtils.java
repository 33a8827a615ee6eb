/*
 * Classifies product mode strings into sale categories by exact, case-sensitive comparison against
 * fixed codes, with some lowercase or alternate spellings accepted. Each check is independent and
 * returns false for null or any unlisted spelling. One value can satisfy several checks: "normal"
 * is true for both isSell and isNormal, and "PREPAYMENT" or "POSTAGE" is true for isTemplate as
 * well as for its own check.
 */
package com.lanvomex.mmplanet.utils;

public class TypeUtils {

    //定制模式
    public static boolean isCustomMode(String mode){
        // "PRI" also counts as custom mode; mixed case such as "Custom_Made" matches nothing.
        return "CUSTOM_MADE".equals(mode) || "custom_made".equals(mode) || "custom".equals(mode) ? true : "PRI".equals(mode) ? true : false;
    }

    //普通现货模式
    public static boolean isSell(String mode){
        return "SELL".equals(mode) || "sell".equals(mode) || "normal".equals(mode) ? true : false;
    }

    //sku预售模式
    public static boolean isPreSell(String mode){
        return "PRE_SELL".equals(mode) || "preSales".equals(mode) ? true : false;
    }
    //sku大宗货源模式
    public static boolean isBigCargo(String mode){
        // Only this exact camel-case spelling matches, so "BIGCARGO" returns false.
        return "bigCargo".equals(mode) ? true : false;
    }
    //非定制现货模式
    public static boolean isNormal(String mode){
        return "NORMAL".equals(mode) || "normal".equals(mode) ? true : false;
    }

    public static boolean isSmallB(String mode){
        return "SMALL_B".equals(mode) || "small_b".equals(mode) ? true : false;
    }

    public static boolean isDealer(String mode){
        return "DEALER".equals(mode) || "dealer".equals(mode) ? true : false;
    }

    public static boolean isTemplate(String mode){
        // Template covers TEMPLATE itself plus both welfare payment codes checked below.
        return "TEMPLATE".equals(mode) || "PREPAYMENT".equals(mode) || "POSTAGE".equals(mode) ? true : false;
    }

    //福利商品，线上付编码
    public static boolean isPrePayment(String mode){
        return "PREPAYMENT".equals(mode) ? true : false;
    }

    //福利商品，线下付编码
    public static boolean isPostage(String mode){
        return "POSTAGE".equals(mode) ? true : false;
    }

    //单规格次计价
    public static boolean isFree(String mode){
        return "FREE".equals(mode) ? true : false;
    }

    //多规格次计价
    public static boolean isUnified(String mode){
        return "UNIFIED".equals(mode) ? true : false;
    }

}
