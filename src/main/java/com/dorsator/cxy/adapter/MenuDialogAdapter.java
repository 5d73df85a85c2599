/*
 * Feeds a list of MenuData to a ListView and shows each item's name in a plain TextView. The menu
 * dialogs build one adapter per list and read the clicked MenuData back through getItem, which
 * AdapterView.getItemAtPosition calls.
 */
package com.dorsator.cxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsator.cxy.domain.MenuData;

import java.util.List;

public class MenuDialogAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MenuData> mData;

    public MenuDialogAdapter(Context context, List<MenuData> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Swaps only the list reference; getCount and getView read the new list on their next call.
     */
    public void setData(List<MenuData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this throws.
        return mData.size();
    }

    @Override
    public MenuData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are TextViews built below, so the cast holds for views this adapter made.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side, at 3.0
            // it is 36 px.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(16);
        }
        // Set outside the null check so a recycled row shows the current position's name instead
        // of its previous one.
        textView.setText(mData.get(position).name);
        return textView;
    }
}
