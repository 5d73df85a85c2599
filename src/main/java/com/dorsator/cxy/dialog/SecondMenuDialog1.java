/*
 * Two-pane picker fed from the local database named by DB_NAME. The constructor reads every
 * province's cities into one flat list on the left. A city click queries that city's areas into
 * the right list. An area click closes the dialog and reports the city and the area. The database
 * reads run on the calling thread: the city list once during construction, and the area list on
 * every city click.
 */
package com.dorsator.cxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.utils.AreaDBUtils;

import java.util.ArrayList;

/**
 * Every city of the local china_city.db on the left, the chosen city's areas on the right; a
 * click on an area hands both to the listener and closes.
 */
public class SecondMenuDialog1 extends Dialog {
    /**
     * One database name serves every AreaDBUtils call here, for provinces, cities and areas alike.
     */
    private static final String DB_NAME = "china_city.db";
    private final TextView mTvTitle;
    private final ListView mLvArea;
    /**
     * Set by a city click before the area list has any items, so an area click is paired with the
     * city whose areas are shown.
     */
    private MenuData mCity;
    private MenuItemClickListener mListener;

    public interface MenuItemClickListener {
        void onMenuItemClick(MenuData cityMenuData, MenuData areaMenuData);
    }

    public SecondMenuDialog1(final Context context) {
        super(context, R.style.my_dialog);
        setContentView(R.layout.dialog_second_menu);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ListView lvCity = (ListView) findViewById(R.id.lv_first);
        mLvArea = (ListView) findViewById(R.id.lv_second);
        ArrayList<MenuData> cities = new ArrayList<MenuData>();
        // Provinces are used only to collect cities. With P1 holding cities a and b and P2 holding
        // c, the left list reads a, b, c, in province order.
        for (MenuData province : AreaDBUtils.getProvinceList(context, DB_NAME)) {
            cities.addAll(AreaDBUtils.getCityList(context, DB_NAME, province.id));
        }
        lvCity.setAdapter(new MenuDialogAdapter(context, cities));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCity = (MenuData) parent.getItemAtPosition(position);
                // Each click builds a new adapter and queries the database again, even for the
                // city already shown.
                mLvArea.setAdapter(new MenuDialogAdapter(context, AreaDBUtils.getAreaList(context, DB_NAME, mCity.id)));
            }
        });
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(mCity, (MenuData) parent.getItemAtPosition(position));
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setonItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }
}
