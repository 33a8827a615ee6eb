package com.lanvomex.mmplanet.widget.pickerview;

import com.contrarywind.adapter.WheelAdapter;

public class AmPmWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;


    public AmPmWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // With a single item the label follows minValue (0 is morning). Otherwise index 0 is the morning
        // label and every other index is afternoon.
        if (getItemsCount() == 1) {
            return minValue == 0 ? "上午" : "下午";
        }
        if (index == 0) {
            return "上午";
        } else {
            return "下午";
        }
    }

    @Override
    public int getItemsCount() {
        // For example, min 0 and max 1 give 2 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // A non-Integer or null argument returns -1.
            return (Integer) o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
