/*
 * Shows an AlertDialog built around two NumberPickers that share the same min to max range, and
 * passes the chosen text to an OnConfirmeListener. Each show() inflates a fresh view, so every
 * opening starts again from the full range.
 */
package com.dorsator.cxy.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.limxing.library.OnConfirmeListener;

/**
 * Picks a range between min and max. 确定 gives "a-b"+unit (a single value+unit when both ends
 * are equal), 不限 gives "不限".
 */
public class ValueAlertView {
    private final String mTitle;
    private final String mUnit;
    private final String mLabel;
    private final Context mContext;
    private final int mMin;
    private final int mMax;
    private final OnConfirmeListener mListener;

    public ValueAlertView(String title, String unit, String label, Context context, int min, int max,
                          OnConfirmeListener listener) {
        mTitle = title;
        mUnit = unit;
        mLabel = label;
        mContext = context;
        mMin = min;
        mMax = max;
        mListener = listener;
    }

    public void show() {
        View view = View.inflate(mContext, R.layout.dialog_value_alert_view, null);
        ((TextView) view.findViewById(R.id.tv_label)).setText(mLabel);
        ((TextView) view.findViewById(R.id.tv_unit)).setText(mUnit);
        final NumberPicker npMin = (NumberPicker) view.findViewById(R.id.np_min);
        final NumberPicker npMax = (NumberPicker) view.findViewById(R.id.np_max);
        // Both pickers allow the whole range, with the first starting at min and the second at
        // max. Confirming without touching them therefore reports the full range, for example min
        // 18, max 55 and unit 岁 give 18-55岁.
        npMin.setMinValue(mMin);
        npMin.setMaxValue(mMax);
        npMin.setValue(mMin);
        npMax.setMinValue(mMin);
        npMax.setMaxValue(mMax);
        npMax.setValue(mMax);
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ordering the two values means the pickers can be set either way round.
                        // 30 on the first and 20 on the second still gives 20-30 followed by the
                        // unit.
                        int low = Math.min(npMin.getValue(), npMax.getValue());
                        int high = Math.max(npMin.getValue(), npMax.getValue());
                        mListener.result((low == high ? String.valueOf(low) : low + "-" + high) + mUnit);
                    }
                })
                .setNeutralButton("不限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不限 ignores both pickers and adds no unit.
                        mListener.result("不限");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
