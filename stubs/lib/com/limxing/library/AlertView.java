// Stand-in for the com.limxing.library date picker (not served by any registry): a dialog with year,
// month and day pickers; 确定 calls result("yyyy年MM月dd日").
package com.limxing.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class AlertView {

    private final String mTitle;
    private final Context mContext;
    private final int mStartYear;
    private final int mEndYear;
    private final OnConfirmeListener mListener;

    public AlertView(String title, Context activity, int startYear, int endYear, OnConfirmeListener listener) {
        mTitle = title;
        mContext = activity;
        mStartYear = startYear;
        mEndYear = endYear;
        mListener = listener;
    }

    public void show() {
        final NumberPicker year = picker(mStartYear, mEndYear, Math.max(mStartYear, Math.min(mEndYear, 1990)));
        final NumberPicker month = picker(1, 12, 1);
        final NumberPicker day = picker(1, 31, 1);
        NumberPicker.OnValueChangeListener clamp = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(clamp);
        month.setOnValueChangedListener(clamp);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        layout.addView(year);
        layout.addView(month);
        layout.addView(day);

        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.result(String.format(Locale.US, "%04d年%02d月%02d日",
                                year.getValue(), month.getValue(), day.getValue()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
