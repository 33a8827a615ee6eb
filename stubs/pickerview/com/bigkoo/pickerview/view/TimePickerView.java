// Stand-in for Android-PickerView: date / time picker shown as a dialog, one column per shown field, kept inside the range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    /** Calendar fields of the columns, in type[] order. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    /** Column values; the month is 1-based here. */
    private final int[] mValues = new int[6];
    private final int[] mStart = new int[6];
    private final int[] mEnd = new int[6];
    private final NumberPicker[] mPickers = new NumberPicker[6];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar start = pickerOptions.startDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = pickerOptions.endDate;
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (end.before(start)) {
            end = start;
        }
        read(start, mStart);
        read(end, mEnd);
        Calendar now = Calendar.getInstance();
        if (now.before(start)) {
            now = start;
        } else if (now.after(end)) {
            now = end;
        }
        read(now, mValues);
    }

    private static void read(Calendar calendar, int[] out) {
        for (int i = 0; i < 6; i++) {
            out[i] = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
    }

    @Override
    protected View createContentView() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        boolean[] type = mPickerOptions.type;
        for (int i = 0; i < 6; i++) {
            final int index = i;
            NumberPicker picker = addColumn(columns);
            final String unit = UNITS[i];
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (index == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value)) + unit;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    mValues[index] = newVal;
                    refreshLimits();
                }
            });
            picker.setVisibility(type != null && type.length > i && type[i] ? View.VISIBLE : View.GONE);
            mPickers[i] = picker;
        }
        refreshLimits();
        return columns;
    }

    /**
     * Sets each column's bounds from the columns before it: a column is cut to the range start only
     * while every earlier column sits at the start, and likewise for the end.
     */
    private void refreshLimits() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int low;
            int high;
            switch (i) {
                case 0:
                    low = mStart[0];
                    high = mEnd[0];
                    break;
                case 1:
                    low = 1;
                    high = 12;
                    break;
                case 2:
                    low = 1;
                    high = daysInMonth(mValues[0], mValues[1]);
                    break;
                case 3:
                    low = 0;
                    high = 23;
                    break;
                default:
                    low = 0;
                    high = 59;
                    break;
            }
            if (atStart) {
                low = Math.max(low, mStart[i]);
            }
            if (atEnd) {
                high = Math.min(high, mEnd[i]);
            }
            mValues[i] = Math.min(Math.max(mValues[i], low), high);
            NumberPicker picker = mPickers[i];
            if (picker != null) {
                // Never let min pass max on the way.
                if (low > picker.getMaxValue()) {
                    picker.setMaxValue(high);
                    picker.setMinValue(low);
                } else {
                    picker.setMinValue(low);
                    picker.setMaxValue(high);
                }
                picker.setValue(mValues[i]);
                picker.setWrapSelectorWheel(false);
            }
            atStart = atStart && mValues[i] == mStart[i];
            atEnd = atEnd && mValues[i] == mEnd[i];
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void returnData(View confirmView) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], mValues[5]);
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), confirmView);
    }
}
