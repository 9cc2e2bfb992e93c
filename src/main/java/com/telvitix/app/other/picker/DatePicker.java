/*
 * Shows a dialog anchored to the bottom of the screen and spanning its width, where the user
 * scrolls a year (1900 to 2100), a month and a day, starting on today's date. A cancel button and
 * a confirm button sit above the three wheels. Any change of year or month goes through
 * updateDayRange, which cuts the day wheel to that month's length, so the chosen day is always a
 * real date. setSelectedItem presets the wheels, and setOnDatePickListener sets the single
 * receiver of confirm.
 */
package com.telvitix.app.other.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月日选择框
 *
 * The confirm button reports the shown date and leaves the picker open; the listener dismisses
 * it when the date is accepted. Month and day are reported with two digits, e.g. "03".
 */
public class DatePicker extends Dialog {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Calendar calendar = Calendar.getInstance();
        yearPicker = newPicker(activity, 1900, 2100, calendar.get(Calendar.YEAR));
        monthPicker = newPicker(activity, 1, 12, calendar.get(Calendar.MONTH) + 1);
        // The day wheel starts with 31 days; the updateDayRange call below cuts this to the
        // current month's length before the dialog is shown.
        dayPicker = newPicker(activity, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        // Only year and month change the number of days in the month, so the day wheel gets no
        // listener.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        updateDayRange();

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
        Button confirmButton = new Button(activity);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onDatePicked(String.valueOf(yearPicker.getValue()),
                            twoDigits(monthPicker.getValue()), twoDigits(dayPicker.getValue()));
                }
            }
        });
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Buttons are added first, so they sit above the wheels.
        root.addView(buttons);
        root.addView(pickers);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    static NumberPicker newPicker(Activity activity, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening a
        // keyboard, so values change only by scrolling. Wrapping is turned off, so the wheel stops
        // at min and max; for example, December does not roll on to January.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /**
     * Calendar months count from 0, hence the minus one. Clearing first drops the time and any
     * leftover fields, and day 1 keeps the date valid. For 2024 and month 2 the maximum is 29; for
     * 2023 it is 28. Lowering the day wheel's maximum below its value pulls the value down, so day
     * 31 becomes 30 when April is picked.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Pads to two digits: 3 gives "03", and 12 stays "12".
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * @param month 1 to 12
     */
    public void setSelectedItem(int year, int month, int day) {
        // NumberPicker.setValue does not fire the change listener, so the day range is updated by
        // hand here. It runs after year and month and before the day, so a day past the month's
        // end is clamped; for example, day 31 in February becomes 28 or 29.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        dayPicker.setValue(day);
    }

    /**
     * Replaces any earlier listener; passing null makes confirm do nothing.
     */
    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
