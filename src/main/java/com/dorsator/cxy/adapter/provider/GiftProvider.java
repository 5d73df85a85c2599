/*
 * Adds a gift entry to the chat input bar's extension panel. A click opens a bottom dialog,
 * fetches the gift categories for the current user and builds one GiftListPage per category inside
 * a ViewPager with a tab strip. The chat target is written to shared preferences before the dialog
 * opens. Each page's initData runs when its tab is selected, and once for the first page. Nothing
 * is cached between clicks, so every click builds a new dialog and sends a new request.
 */
package com.dorsator.cxy.adapter.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.GiftListPage;
import com.dorsator.cxy.ui.view.PagerTab;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 聊天输入栏的"礼物": 弹出礼物选择框(按分类), 送给聊天对象
 */
public class GiftProvider extends InputProvider.ExtendProvider {

    public GiftProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return new ColorDrawable(Color.parseColor("#e91e63"));
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "礼物";
    }

    @Override
    public void onPluginClick(View view) {
        // The cast requires the clicked view to live in an Activity, and that activity's intent
        // must carry a data URI; its targetId query parameter names the chat partner.
        final Activity activity = (Activity) view.getContext();
        //GiftListPage 送给 "touserid"
        SharedPrefrenceUtil.putString(activity, "touserid", activity.getIntent().getData().getQueryParameter("targetId"));

        View root = LayoutInflater.from(activity).inflate(R.layout.gift_dialog, null);
        final PagerTab pagerTab = (PagerTab) root.findViewById(R.id.pt_indicator);
        final ViewPager vpGiftList = (ViewPager) root.findViewById(R.id.vp_gift_list);
        final Dialog dialog = new Dialog(activity, R.style.my_dialog);
        // Height is fixed at 375 dp converted to pixels, and the width fills the window.
        dialog.setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(375)));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the request is sent, so it appears at once and stays empty until the
        // categories arrive.
        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        // The current user's id from preferences is appended as user_id; when none is stored, an
        // empty string is sent.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GIFT_CATOGORY_URL + "&user_id="
                + SharedPrefrenceUtil.getString(activity, "my_user_id", ""), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Expects {"data":[{"id":..,"catname":..},..]}. Pages and titles are filled at
                    // the same index, so three categories give three pages whose tabs read titles
                    // 0 to 2 in the same order.
                    JSONArray ja = new JSONObject(responseInfo.result).getJSONArray("data");
                    final ArrayList<GiftListPage> pages = new ArrayList<GiftListPage>();
                    final ArrayList<String> titles = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++) {
                        pages.add(new GiftListPage(activity, ja.getJSONObject(i).getString("id"), dialog, null));
                        titles.add(ja.getJSONObject(i).getString("catname"));
                    }
                    vpGiftList.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return pages.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return titles.get(position);
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            // instantiateItem returns the page's root view itself as the key, so
                            // an identity check is enough.
                            return view == object;
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            // The same view object is reused whenever a position is recreated;
                            // this works because destroyItem removed it from the container first.
                            container.addView(pages.get(position).mRootView);
                            return pages.get(position).mRootView;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }
                    });
                    pagerTab.setViewPager(vpGiftList);
                    pagerTab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // A page's initData runs each time its tab becomes selected, repeat
                            // visits included.
                            pages.get(position).initData();
                        }
                    });
                    // ViewPager does not report the initial page through onPageSelected, so the
                    // first category is loaded here; the emptiness check covers a reply with no
                    // categories.
                    if (!pages.isEmpty()) {
                        pages.get(0).initData();
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the dialog open with an empty pager.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
