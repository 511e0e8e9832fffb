// Stand-in for the wheel date picker (com.ycuwq.datepicker, on no registry) that DateChooseActivity's layout holds:
// year, month and day wheels (the platform's NumberPicker), months counted from 1, and the members the screen calls.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setPadding(1, 1, 1, 1);
        yearPicker = addWheel(1900, Calendar.getInstance().get(Calendar.YEAR));
        monthPicker = addWheel(1, 12);
        dayPicker = addWheel(1, 31);
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) -> fitDays();
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        setDate(2000, 1, 1);
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** The day wheel ends at the chosen month's last day. */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month counts from 1. */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        fitDays();
        dayPicker.setValue(day);
    }

    public String getDate(DateFormat dateFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return dateFormat.format(calendar.getTime());
    }

    public void setTextColor(int color) {
        yearPicker.setTextColor(color);
        monthPicker.setTextColor(color);
        dayPicker.setTextColor(color);
    }

    /** The band behind the wheels. */
    public void setCurtainColor(int color) {
        yearPicker.setBackgroundColor(color);
        monthPicker.setBackgroundColor(color);
        dayPicker.setBackgroundColor(color);
    }

    /** The thin edge around the band. */
    public void setCurtainBorderColor(int color) {
        setBackgroundColor(color);
    }
}
