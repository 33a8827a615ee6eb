/*
 * Date and time helpers built on Calendar, SimpleDateFormat and Android's DateFormat. They compare
 * a timestamp with now under a pattern, format timestamps, build a relative today, yesterday or
 * N-days-ago label, count calendar-day differences, compare two formatted strings and trim
 * prefixes.
 */
package com.lanvomex.mmplanet.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  public static String FORMAT_HM = "HH:mm";
  public static String FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";

  public static final String TYPE_DATE_MONTH = "MM";

  public static boolean isEqualTime(long timeMillis, String type ) {
    Date date = new Date(timeMillis);
    SimpleDateFormat sdf = new SimpleDateFormat(type);
    String dateStr = sdf.format(date);
    String todayDateStr = sdf.format(new Date());
    // Only the formatted text is compared, so with TYPE_DATE_MONTH any timestamp in the current
    // month number of any year matches.
    if (dateStr.equals(todayDateStr)) {
      return true;
    } else {
      return false;
    }
  }

  public static String getStamp2Date(long timeMillis, String type ) {
    String result = "";
    // An invalid pattern makes the constructor throw; the exception is swallowed and an empty
    // string is returned.
    try {
      Date date = new Date(timeMillis);
      SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.getDefault());
      result = sdf.format(date);
    } catch (Exception e) {
    }
    return result;
  }

  public static String getNearTime(long timeMillis) {
    String nearTime = "";
    try {
      Date date = new Date(timeMillis);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DATE);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);
      String minStr;
      if (min < 10) {
        minStr = "0" + min;
      } else {
        minStr = min + "";
      }
      // daysDiffer(date, now) is positive for past dates, so a future timestamp gives a negative
      // count and falls to the full-date branch. Hours aren't padded, so 9:05 today reads "9:05"
      // and three days back reads "3天前9:05".
      int timeBetween = daysDiffer(date, new Date());
      if (timeBetween == 0) {
        nearTime = hour + ":" + minStr;
      } else if (timeBetween == 1) {
        nearTime = "昨天" + hour + ":" + minStr;
      } else if (timeBetween >= 2 && timeBetween <= 7) {
        nearTime = timeBetween + "天前" + hour + ":" + minStr;
      } else {
        nearTime = year + "年" + month + "月" + day + "日" + hour + ":" + minStr;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return nearTime;
  }

  /**
   * Local calendar days from fDate to oDate, across years. The result is positive when oDate falls
   * on a later day.
   */
  public static int daysDiffer(Date fDate, Date oDate) {
    Calendar aCalendar = Calendar.getInstance();
    aCalendar.setTime(fDate);
    // Adding the zone and DST offsets shifts the instant to local wall time before dividing by a
    // day, and floorDiv keeps negative times on the right day. 23:30 one evening against 00:10 the
    // next morning gives 1.
    long day1 = Math.floorDiv(fDate.getTime() + aCalendar.get(Calendar.ZONE_OFFSET) + aCalendar.get(Calendar.DST_OFFSET), 86400000L);
    aCalendar.setTime(oDate);
    long day2 = Math.floorDiv(oDate.getTime() + aCalendar.get(Calendar.ZONE_OFFSET) + aCalendar.get(Calendar.DST_OFFSET), 86400000L);
    return (int) (day2 - day1);
  }

  public static String formatDate(Date data, String pattern) {
    return (String) android.text.format.DateFormat.format(pattern, data);
  }


  /**
   * 比较两个时间大小
   *
   * @param DATE1 前面时间
   * @param DATE2 后面时间
   * @return 1 date1>date2,3 date1<date2,2 date1=date2,0 解析失败
   */
  public static int timeCompare(String DATE1, String DATE2, String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format);

    try {
      Date dt1 = sdf.parse(DATE1);
      Date dt2 = sdf.parse(DATE2);

      // Any parse failure lands in the catch and returns 0.
      if (dt2.getTime() < dt1.getTime()) {
        return 1;
      } else if (dt2.getTime() == dt1.getTime()) {
        return 2;
      } else if (dt2.getTime() > dt1.getTime()) {
        return 3;
      }
    } catch (Exception exception) {
    }
    return 0;
  }

  public static String convertTime(String time) {
    String result = "";
    // Strings shorter than 10 characters give an empty result rather than themselves. For a
    // "yyyy-MM-dd HH:mm:ss" value this keeps the date part.
    if (time != null && time.length() >= 10) {
      result = time.substring(0, 10);
    }
    return result;
  }

  public static String subStringText(String time, int len) {
    String result = "";
    if (time != null && time.length() >= len) {
      result = time.substring(0, len);
    }
    return result;
  }
}
