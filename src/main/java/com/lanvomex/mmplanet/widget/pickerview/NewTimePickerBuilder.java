/*
 * Wraps the library TimePickerBuilder by forwarding its setters, and on selection hands the
 * listener the chosen Date plus text formatted with a pattern built from the columns passed to
 * setType.
 */
package com.lanvomex.mmplanet.widget.pickerview;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * TimePickerBuilder 的封装：选中时除 Date 外还回调按显示列格式化的文本，
 * 例如只显示年月日时为 "2021-05-03"。
 */
public class NewTimePickerBuilder {

    private static final String[] PARTS = {"yyyy", "-MM", "-dd", " HH", ":mm", ":ss"};

    private final TimePickerBuilder mBuilder;
    /**
     * Default columns are year, month and day; setType keeps this copy in step with the inner
     * builder.
     */
    private boolean[] mType = {true, true, true, false, false, false};

    public NewTimePickerBuilder(Context context, final NewOnTimeSelectListener listener) {
        mBuilder = new TimePickerBuilder(context, (date, v) -> {
            if (listener != null) {
                // The pattern is rebuilt at each selection, so it follows the latest setType.
                listener.onTimeSelect(date, new SimpleDateFormat(getPattern(), Locale.getDefault()).format(date), v);
            }
        });
    }

    private String getPattern() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < PARTS.length; i++) {
            if (mType != null && i < mType.length && mType[i]) {
                // The first chosen part loses its leading separator: month and day alone give
                // "MM-dd", hour and minute alone give "HH:mm".
                sb.append(sb.length() == 0 ? PARTS[i].trim().replaceFirst("^[-:]", "") : PARTS[i]);
            }
        }
        // A null array or no chosen column falls back to the full date-time pattern.
        return sb.length() == 0 ? "yyyy-MM-dd HH:mm:ss" : sb.toString();
    }

    public NewTimePickerBuilder setTitleText(String text) {
        mBuilder.setTitleText(text);
        return this;
    }

    public NewTimePickerBuilder setTitleBgColor(int color) {
        mBuilder.setTitleBgColor(color);
        return this;
    }

    public NewTimePickerBuilder setCancelColor(int color) {
        mBuilder.setCancelColor(color);
        return this;
    }

    public NewTimePickerBuilder setSubmitColor(int color) {
        mBuilder.setSubmitColor(color);
        return this;
    }

    /**
     * 可选范围，null 表示不限制
     */
    public NewTimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mBuilder.setRangDate(startDate, endDate);
        return this;
    }

    /**
     * 显示的列：年、月、日、时、分、秒
     */
    public NewTimePickerBuilder setType(boolean[] type) {
        mType = type;
        mBuilder.setType(type);
        return this;
    }

    public TimePickerView build() {
        return mBuilder.build();
    }
}
