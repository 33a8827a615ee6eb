/*
 * Builds spannable text in which every non-overlapping occurrence of one or more words is drawn in
 * a given color without underline, using ClickableSpan instances whose click handlers do nothing.
 * All three overloads share the same scan: search the remaining tail of the text, place a span at
 * the absolute position, then cut the tail after the match.
 */
package com.lanvomex.mmplanet.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

public class ColorUtils {

  public static SpannableStringBuilder setSpanColorStr(String str, String selStr,
      final int color) {
    SpannableStringBuilder style;
    // A null or empty str becomes an empty builder, which is returned without spans.
    String temp = TextUtils.isEmpty(str) ? "" : str;
    style = new SpannableStringBuilder(temp);
    // An empty selStr is skipped because contains("") is always true and the loop would never end.
    if (!selStr.isEmpty() && temp.contains(selStr)) {
      int starIdx = 0;
      int endIdx;
      while (temp.contains(selStr)) {
        style.setSpan(new ClickableSpan() {
          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字颜色
            ds.setColor(color);
            //去掉下划线
            ds.setUnderlineText(false);
          }

          @Override
          public void onClick(View widget) {

          }
        }, temp.indexOf(selStr) + starIdx, temp.indexOf(selStr) + starIdx + selStr.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // starIdx is where temp begins inside the original text, so indexOf in temp plus starIdx
        // gives the absolute span start. For "abab" and "b": the first span is [1,2), then temp
        // becomes "ab" with starIdx 2, giving span [3,4).
        endIdx = temp.indexOf(selStr) + selStr.length();
        starIdx = starIdx + endIdx;
        temp = temp.substring(endIdx);
      }
    }
    return style;
  }


  public static SpannableString setSpanColorStr(final String str, List<String> selStrs, final int color) {
    SpannableString style = new SpannableString(str);
    for (int j = 0; j < selStrs.size(); j++) {
      String selStr = selStrs.get(j);
      // Each word scans the full str afresh, so spans for different words may overlap.
      if (!selStr.isEmpty() && str.contains(selStr)) {
        int starIdx = 0;
        int endIdx;
        String temp = str;
        while (temp.contains(selStr)) {
          style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              //设置文字颜色
              ds.setColor(color);
              //去掉下划线
              ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
          }, temp.indexOf(selStr) + starIdx, temp.indexOf(selStr) + starIdx + selStr.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          endIdx = temp.indexOf(selStr) + selStr.length();
          starIdx = starIdx + endIdx;
          temp = temp.substring(endIdx);
        }
      }
    }
    return style;
  }


  public static SpannableString setSpanColorStr(final String str, List<String> selStrs, final List<Integer> colors) {
    SpannableString style = new SpannableString(str);
    for (int j = 0; j < selStrs.size(); j++) {
      String selStr = selStrs.get(j);
      if (!selStr.isEmpty() && str.contains(selStr)) {
        int starIdx = 0;
        int endIdx;
        String temp = str;
        while (temp.contains(selStr)) {
          // index captures j, so the span reads colors.get at draw time and takes the color paired
          // with its word. colors needs an entry at every index whose word matches.
          final int index = j;
          style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              //设置文字颜色
              ds.setColor(colors.get(index));
              //去掉下划线
              ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
          }, temp.indexOf(selStr) + starIdx, temp.indexOf(selStr) + starIdx + selStr.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          endIdx = temp.indexOf(selStr) + selStr.length();
          starIdx = starIdx + endIdx;
          temp = temp.substring(endIdx);
        }
      }
    }
    return style;
  }
}
