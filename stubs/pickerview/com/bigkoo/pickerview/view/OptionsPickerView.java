// Stand-in for Android-PickerView: options picker with up to three linked columns, shown as a dialog.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /**
     * options2Items.get(i) lists the second column for first-column item i; options3Items.get(i).get(j)
     * the third column for items i and j.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        if (mPicker1 != null) {
            fillColumn(mPicker1, mOptions1Items, 0);
            refreshColumn2();
        }
    }

    @Override
    protected View createContentView() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = addColumn(columns);
        mPicker2 = addColumn(columns);
        mPicker3 = addColumn(columns);
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshColumn2();
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshColumn3();
            }
        });
        fillColumn(mPicker1, mOptions1Items, 0);
        refreshColumn2();
        return columns;
    }

    private void refreshColumn2() {
        fillColumn(mPicker2, itemAt(mOptions2Items, value(mPicker1)), 0);
        refreshColumn3();
    }

    private void refreshColumn3() {
        List<List<T>> third = itemAt(mOptions3Items, value(mPicker1));
        fillColumn(mPicker3, itemAt(third, value(mPicker2)), 0);
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static int value(NumberPicker picker) {
        return picker.getVisibility() == View.VISIBLE ? picker.getValue() : 0;
    }

    /** Shows the items in the column, or hides the column when there are none. */
    private void fillColumn(NumberPicker picker, List<T> items, int selected) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = textOf(items.get(i));
        }
        picker.setVisibility(View.VISIBLE);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(Math.max(selected, 0), texts.length - 1));
        picker.setWrapSelectorWheel(false);
    }

    /** The item's getPickerViewText() when it has one, else toString(). */
    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    @Override
    protected void returnData(View confirmView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(value(mPicker1), value(mPicker2), value(mPicker3), confirmView);
        }
    }
}
