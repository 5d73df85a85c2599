/*
 * Two-pane picker over the region list the server returns. getAreaDataFromServer must be called to
 * load it. It parses provinces and their nested cities into two parallel lists and shows the
 * provinces on the left. A province click shows that province's cities on the right and remembers
 * the province. A city click closes the dialog and reports the remembered province and the chosen
 * city.
 */
package com.dorsator.cxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.utils.ConstantUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Province list on the left, the chosen province's cities on the right (the server's region
 * list); a click on a city hands both to the listener and closes.
 */
public class SecondMenuDialog extends Dialog {
    private final Context mContext;
    private final TextView mTvTitle;
    private final ProgressBar mPbLoading;
    private final ListView mLvProvince;
    private final ListView mLvCity;
    /**
     * Parallel lists: mCities.get(i) holds the cities of mProvinces.get(i), and both are filled in
     * the same loop pass.
     */
    private final ArrayList<MenuData> mProvinces = new ArrayList<MenuData>();
    private final ArrayList<ArrayList<MenuData>> mCities = new ArrayList<ArrayList<MenuData>>();
    /**
     * Set on a province click. The city list has no adapter before the first province click, so a
     * city click only ever follows one.
     */
    private MenuData mProvince;
    private MenuItemClickListener mListener;

    public interface MenuItemClickListener {
        void onMenuItemClick(MenuData provinceMenuData, MenuData cityMenuData);
    }

    public SecondMenuDialog(Context context) {
        super(context, R.style.my_dialog);
        mContext = context;
        setContentView(R.layout.dialog_second_menu);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mLvProvince = (ListView) findViewById(R.id.lv_first);
        mLvCity = (ListView) findViewById(R.id.lv_second);
        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking position 1 of [A, B], where B has cities x, y and z, stores B and shows
                // x, y, z on the right; a fresh adapter replaces the previous province's cities.
                mProvince = mProvinces.get(position);
                mLvCity.setAdapter(new MenuDialogAdapter(mContext, mCities.get(position)));
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(mProvince, (MenuData) parent.getItemAtPosition(position));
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

    /**
     * The constructor loads nothing, so the lists stay empty until this is called.
     */
    public void getAreaDataFromServer() {
        mPbLoading.setVisibility(View.VISIBLE);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GET_AREA_URL,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mPbLoading.setVisibility(View.GONE);
                        try {
                            // Expects {"data":[{"id","name","city":[{"id","name"},..]},..]}. Each
                            // province's own fields and its nested city array add one entry to
                            // each parallel list.
                            JSONArray provinces = new JSONObject(responseInfo.result).getJSONArray("data");
                            for (int i = 0; i < provinces.length(); i++) {
                                JSONObject province = provinces.getJSONObject(i);
                                mProvinces.add(toMenuData(province));
                                ArrayList<MenuData> cities = new ArrayList<MenuData>();
                                JSONArray cityArray = province.getJSONArray("city");
                                for (int j = 0; j < cityArray.length(); j++) {
                                    cities.add(toMenuData(cityArray.getJSONObject(j)));
                                }
                                mCities.add(cities);
                            }
                        } catch (JSONException e) {
                            // Parsing stops at the first malformed entry, and entries read before
                            // it are kept.
                            e.printStackTrace();
                        }
                        // Set after the try block, so the province list is shown even when parsing
                        // stopped early.
                        mLvProvince.setAdapter(new MenuDialogAdapter(mContext, mProvinces));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mPbLoading.setVisibility(View.GONE);
                        // On failure only a toast is shown, and both lists stay empty.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads only id and name; getString throws JSONException when either key is missing, which
     * ends the caller's parsing loop.
     */
    private MenuData toMenuData(JSONObject json) throws JSONException {
        MenuData menuData = new MenuData();
        menuData.id = json.getString("id");
        menuData.name = json.getString("name");
        return menuData;
    }
}
