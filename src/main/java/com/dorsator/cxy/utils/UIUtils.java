/*
 * Static helpers for Android UI code: resource lookups, dip/px conversion, main-thread dispatch
 * and the foreground check all go through the context, handler and main-thread id that
 * CxyApplication exposes. loadLayout builds an editable form in code. Each inner list becomes a
 * white section with a grey header and one clickable row per ColumnsBean. It returns a map from
 * each bean to the TextView that shows its value, so callers can read back what the user picked.
 * Each row's click opens an editor chosen by the bean's column type, and that editor writes its
 * result into the row's TextView. showPostNotify posts a comment notification that opens
 * MenuDetaiActivity when tapped, and the static counter notifyId supplies both its notification id
 * and its PendingIntent request code.
 */
package com.dorsator.cxy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.adapter.MenuDialogAdapter;
import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.dialog.SecondMenuDialog1;
import com.dorsator.cxy.domain.ColumnsBean;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.global.CxyApplication;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.view.ValueAlertView;
import com.limxing.library.AlertView;
import com.limxing.library.OnConfirmeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：UI相关工具类
 */
public class UIUtils {
    /**
     * Shared by showPostNotify and getDefalutIntent: each notification uses the current value as
     * its id and as its PendingIntent request code, then the value is incremented, so a new
     * notification gets a new slot instead of replacing the previous one.
     */
    private static int notifyId = 0;

    /**
     * @des 获取Context
     */
    public static Context getContext() {
        return CxyApplication.getContext();
    }

    /**
     * @des 获取handler
     */
    public static Handler getHandler() {
        return CxyApplication.getHandler();
    }

    /**
     * @des 获取主线程id
     */
    public static int getMainThreadId() {
        return CxyApplication.getMainThreadId();
    }

    /**
     * @des 获取字符串
     */
    public static String getString(int resId) {
        // Every resource getter below resolves through the application context from getContext, so
        // the values come from the app's resources and configuration, not from a particular
        // activity's theme.
        return getContext().getResources().getString(resId);
    }

    /**
     * @des 获取字符串数组
     */
    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    /**
     * @des 获取图片
     */
    public static Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * @des 获取颜色
     */
    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    /**
     * @des 根据id， 获取尺寸的像素值
     */
    public static int getDimen(int resId) {
        // getDimensionPixelSize converts the dimension to whole pixels, rounding it; a nonzero
        // size never comes out as 0 px.
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * @des 根据id， 获取颜色的状态选择器
     */
    public static ColorStateList getColorStateList(int resId) {
        return getContext().getResources().getColorStateList(resId);
    }

    /**
     * @des 判断当前线程是否为ui线程, 如果是返回true
     */
    public static boolean isRunOnUIThread() {
        //获取当前线程id
        int currentThreadId = android.os.Process.myTid();
        //主线程id
        int mainThreadId = getMainThreadId();
        // Process.myTid() returns the kernel thread id of the caller, so this is true only on the
        // thread whose id CxyApplication recorded as the main thread.
        if (currentThreadId == mainThreadId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @des 在主线程执行runnable
     */
    public static void runOnUIThread(Runnable r) {

        // On the UI thread r runs synchronously and has finished before this returns; from any
        // other thread it is only queued on the handler, so the caller must not assume it has run
        // yet.
        if (isRunOnUIThread()) {//如果是主线程，则直接执行
            r.run();
        } else { //如果是子线程，借助handler让其运行在主线程
            getHandler().post(r);
        }
    }

    /**
     * @des 根据屏幕像素密度将dip转换成px
     */
    public static int dip2px(float dip) {
        //获取屏幕密度
        float density = getContext().getResources().getDisplayMetrics().density;

        // The cast truncates instead of rounding: 10 dip at density 1.5 gives 15 px, but 0.5 dip
        // at density 1.5 gives 0.75, which becomes 0.
        int px = (int) (density * dip);

        return px;

    }

    /**
     * @des 根据屏幕像素密度将px转换成dip
     */
    public static float px2dip(int px) {
        //获取屏幕密度
        float density = getContext().getResources().getDisplayMetrics().density;

        // Plain float division with no rounding, the inverse of dip2px: 15 px at density 1.5 gives
        // 10.0 dip.
        float dip = px / density;

        return dip;

    }

    public static View inflate(int resId) {
        // Inflated with the application context and a null root, so the root element's layout_*
        // attributes take effect only once the view is added to a parent with matching
        // LayoutParams.
        return View.inflate(getContext(), resId, null);
    }

    public static boolean listViewCanScroll(ListView mListView) {

        mListView.getChildCount();
        // Scrolling is reported as impossible only when the first visible position is 0 and the
        // last visible position is the final item. For example, with count 5, first 0 and last 4
        // the result is false; with last 3 it is true.
        int count = mListView.getCount();
        int firstVisibkePosition = mListView.getFirstVisiblePosition();
        int lastVisibkePosition = mListView.getLastVisiblePosition();
        if (firstVisibkePosition == 0
                && count == (lastVisibkePosition + 1)) {  // 所有item均可见

            return false;
        } else {
            return true;
        }
    }

    /**
     * 进程是否切换到后台
     *
     * @return boolean
     */
    public static boolean isBackground(Context context) {
        // Looks up the running process whose name equals the package name, which is the app's main
        // process. Any importance other than IMPORTANCE_FOREGROUND counts as background, including
        // merely visible. If no matching process is listed, the method falls through and reports
        // foreground (false).
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public static HashMap<ColumnsBean, View> loadLayout(ArrayList<ArrayList<ColumnsBean>> columnsDataArrays, LinearLayout mLlColumsContainer, final Activity activity) {
        // Keys are the beans and values are the value TextViews. The editors below change only the
        // TextView text and never the bean, so callers read this map to collect the user's edits.
        final HashMap<ColumnsBean, View> hm = new HashMap<ColumnsBean, View>();
        // Builds one section per inner list, in order. Only indexes 0 to 3 get header text (my
        // info, partner criteria, work, marriage intent); any later section gets an empty header.
        for (int i = 0; i < columnsDataArrays.size(); i++) {
            final ArrayList<ColumnsBean> columnsDataArray = columnsDataArrays.get(i);
            LinearLayout infos = new LinearLayout(UIUtils.getContext());
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infos.setBackgroundColor(Color.parseColor("#FFFFFF"));
            infos.setOrientation(LinearLayout.VERTICAL);
            infos.setLayoutParams(infoParams);


            //信息标题
            LinearLayout.LayoutParams infoTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView infoTitle = new TextView(UIUtils.getContext());
            infoTitle.setLayoutParams(infoTitleParams);
            infoTitle.setBackgroundColor(Color.parseColor("#f0f0f0"));
            infoTitle.setGravity(Gravity.CENTER);
            infoTitle.setTextColor(Color.parseColor("#a6a6a6"));
            infoTitle.setPadding(UIUtils.dip2px(0), UIUtils.dip2px(10), UIUtils.dip2px(0), UIUtils.dip2px(10));
            if (i == 0) {
                infoTitle.setText("我的信息");

            } else if (i == 1) {
                infoTitle.setText("择偶条件");

            } else if (i == 2) {
                infoTitle.setText("工作情况");

            } else if (i == 3) {
                infoTitle.setText("婚姻意向");

            }
            infos.addView(infoTitle);
            for (int j = 0; j < columnsDataArray.size(); j++) {

                // A divider is added above the first row only. Every row is also followed by a
                // divider, so the rows end up separated by single lines, with a line framing the
                // top and the bottom of the section.
                if (j == 0) {
                    View topLine = new View(UIUtils.getContext());
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                    topLine.setBackgroundColor(Color.parseColor("#E4E4E4"));
                    topLine.setLayoutParams(lineParams);
                    infos.addView(topLine);
                }
                LinearLayout columns = new LinearLayout(UIUtils.getContext());
                LinearLayout.LayoutParams columnsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                columns.setOrientation(LinearLayout.HORIZONTAL);
                // The row is made clickable with a selector background so it shows a pressed state
                // even when its column type opens no editor.
                columns.setBackgroundResource(R.drawable.text_selector);

                columns.setClickable(true);
                columns.setLayoutParams(columnsParams);
                TextView title = new TextView(UIUtils.getContext());
                // Labels take a fixed 90 dip column with 10 dip margins. The second setGravity
                // call replaces the first, so the label text is right-aligned against the value.
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(UIUtils.dip2px(90), LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = UIUtils.dip2px(10);
                titleParams.leftMargin = UIUtils.dip2px(10);
                titleParams.rightMargin = UIUtils.dip2px(10);
                titleParams.bottomMargin = UIUtils.dip2px(10);
                title.setGravity(Gravity.CENTER);
                title.setGravity(Gravity.RIGHT);
                title.setText(columnsDataArray.get(j).getTitle());
                title.setTextColor(Color.parseColor("#a6a6a6"));
                title.setLayoutParams(titleParams);
                final TextView value = new TextView(UIUtils.getContext());
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                valueParams.leftMargin = UIUtils.dip2px(20);
                valueParams.gravity = Gravity.CENTER_VERTICAL;
                // The regex removes every whitespace character from the value, so "170 cm" is
                // shown as "170cm".
                String valueText = columnsDataArray.get(j).getValue().replaceAll("\\s*", "");
                value.setText(valueText);
                value.setTextColor(Color.parseColor("#666666"));
                value.setLayoutParams(valueParams);

                hm.put(columnsDataArray.get(j), value);


                columns.addView(title);
                columns.addView(value);


                // A final copy of j lets the anonymous listener find its own bean;
                // columnsDataArray and value are final for the same reason.
                final int finalJ = j;
                columns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty column type makes the click do nothing, as do "disabled"
                        // and any type that matches no case below.
                        if (!TextUtils.isEmpty(columnsDataArray.get(finalJ).getColumntype())) {
                            switch (columnsDataArray.get(finalJ).getColumntype()) {

                                case "disabled":

                                    break;


                                case "select":
                                    // For "select", parseData expects a JSON object whose "data"
                                    // object holds an array named after the column. Any column
                                    // name containing "lunar" reads the shared "lunar" array
                                    // instead. Each array string becomes one MenuData. The adapter
                                    // is created on the first parse and refilled on later ones.
                                    // JSON errors are only printed, and the dialog keeps whatever
                                    // list it held.
                                    final OneMenuDialog oneMenuDialog = new OneMenuDialog(activity) {
                                        @Override
                                        public void parseData(String json) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                                JSONArray array;
                                                if (columnsDataArray.get(finalJ).getColumnname().contains("lunar")) {
                                                    array = dataJson.getJSONArray("lunar");
                                                } else {
                                                    array = dataJson.getJSONArray(columnsDataArray.get(finalJ).getColumnname());
                                                }
                                                setList(new ArrayList<MenuData>());

                                                for (int i = 0; i < array.length(); i++) {
                                                    String strMarriage = array.getString(i);
                                                    MenuData menuData = new MenuData();
                                                    menuData.name = strMarriage;
                                                    getList().add(menuData);
                                                }
                                                if (getmListView1Adapter() == null) {
                                                    setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
                                                    getmListView().setAdapter(getmListView1Adapter());
                                                } else {
                                                    getmListView1Adapter().setData(getList());
                                                    getmListView1Adapter().notifyDataSetChanged();

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    };
                                    oneMenuDialog.setTitle("请选择" + columnsDataArray.get(finalJ).getTitle());
                                    oneMenuDialog.getDataFromServer("http://api.example/index.php?m=Api&c=Public&a=getColumnOption&token=YOUR_TOKEN");
                                    oneMenuDialog.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {

                                        @Override
                                        public void onMenuItemClick(MenuData menuData) {
                                            // A null choice leaves the current value text
                                            // unchanged.
                                            if (menuData != null) {

                                                value.setText(menuData.name);
                                            }

                                        }
                                    });
                                    oneMenuDialog.show();
                                    break;


                                case "nselect":

                                    // For "nselect" the options are generated locally, so
                                    // parseData ignores its argument and is called directly with
                                    // null. params[0] is the minimum, params[1] the maximum, and
                                    // the last param is the unit. For example, ["150","200","cm"]
                                    // yields "150cm" to "200cm", 51 items. If min is greater than
                                    // max the list is empty, and non-numeric bounds throw
                                    // NumberFormatException.
                                    final OneMenuDialog oneMenuDialog1 = new OneMenuDialog(activity) {
                                        @Override
                                        public void parseData(String json) {
                                            setList(new ArrayList<MenuData>());
                                            int minValue = Integer.parseInt(columnsDataArray.get(finalJ).getParams().get(0));
                                            int maxValue = Integer.parseInt(columnsDataArray.get(finalJ).getParams().get(1));
                                            String unit = columnsDataArray.get(finalJ).getParams().get(columnsDataArray.get(finalJ).getParams().size() - 1);
                                            for (int i = minValue; i <= maxValue; i++) {
                                                MenuData menuData = new MenuData();
                                                menuData.name = i + unit;

                                                getList().add(menuData);
                                            }
                                            if (getmListView1Adapter() == null) {
                                                setmListView1Adapter(new MenuDialogAdapter(mContext, getList()));
                                                getmListView().setAdapter(getmListView1Adapter());
                                            } else {
                                                getmListView1Adapter().setData(getList());
                                                getmListView1Adapter().notifyDataSetChanged();

                                            }

                                        }

                                    };
                                    oneMenuDialog1.setTitle("请选择" + columnsDataArray.get(finalJ).getTitle());
                                    oneMenuDialog1.parseData(null);
                                    oneMenuDialog1.setonItemClickListener(new OneMenuDialog.MenuItemClickListener() {

                                        @Override
                                        public void onMenuItemClick(MenuData menuData) {
                                            if (menuData != null) {

                                                value.setText(menuData.name);
                                            }

                                        }
                                    });
                                    oneMenuDialog1.show();
                                    break;


                                case "datechoose":
                                    // The date picker is given 1970 and 2100 as its year bounds;
                                    // the result string comes back through result.
                                    AlertView alertView = new AlertView("请选择" + columnsDataArray.get(finalJ).getTitle(), activity, 1970, 2100, new OnConfirmeListener() {
                                        @Override
                                        public void result(String s) {
                                            // Each CJK character in U+4E00 to U+9FA5 becomes "-",
                                            // which keeps the length unchanged, and then the last
                                            // character is dropped: "1990年5月3日" becomes
                                            // "1990-5-3-" and then "1990-5-3".
                                            String birthDay = s.replaceAll("[\u4e00-\u9fa5]", "-").substring(0, s.length() - 1);
                                            value.setText(birthDay);
                                        }
                                    });
                                    alertView.show();

                                    break;


                                case "range":

                                    // "range" reads the same params layout as "nselect" (min, max,
                                    // unit last) but hands them to ValueAlertView, whose result
                                    // string is shown exactly as returned.
                                    String unit = columnsDataArray.get(finalJ).getParams().get(columnsDataArray.get(finalJ).getParams().size() - 1);
                                    final int minValue = Integer.parseInt(columnsDataArray.get(finalJ).getParams().get(0));
                                    final int maxValue = Integer.parseInt(columnsDataArray.get(finalJ).getParams().get(1));
                                    ValueAlertView valueAlertView = new ValueAlertView("请选择" + columnsDataArray.get(finalJ).getTitle(), unit, columnsDataArray.get(finalJ).getTitle(), activity, minValue, maxValue, new OnConfirmeListener() {
                                        @Override
                                        public void result(String s) {
                                            value.setText(s);
                                        }
                                    });
                                    valueAlertView.show();

                                    break;


                                case "region":
                                    // "region" shows the picked pair as "city-area", and only when
                                    // both the city and the area are non-null.
                                    SecondMenuDialog1 dialog = new SecondMenuDialog1(activity);

                                    dialog.setTitle("请选择" + columnsDataArray.get(finalJ).getTitle());
                                    dialog.setonItemClickListener(new SecondMenuDialog1.MenuItemClickListener() {
                                        @Override
                                        public void onMenuItemClick(MenuData cityMenuData, MenuData areaMenuData) {
                                            if (cityMenuData != null && areaMenuData != null) {
                                                value.setText(cityMenuData.name + "-" + areaMenuData.name);
                                            }


                                        }
                                    });
                                    dialog.show();
                                    break;

                            }
                        }
                    }
                });
                infos.addView(columns);
                View botomLine = new View(UIUtils.getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                botomLine.setBackgroundColor(Color.parseColor("#E4E4E4"));
                botomLine.setLayoutParams(lineParams);
                infos.addView(botomLine);
            }


            // Sections are appended to the container and it is never cleared here, so calling
            // loadLayout twice on the same container shows the form twice.
            mLlColumsContainer.addView(infos);
        }
        return hm;

    }



    /**
     * Title falls back to userId when userName is null or empty. content serves as both the body
     * text and the ticker. The notification vibrates by default and is removed when tapped.
     */
    public static void showPostNotify(Context context,String userId ,String userName, String createAt, String dynamicId, String content) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        if (TextUtils.isEmpty(userName)){
            mBuilder.setContentTitle(userId+"评论了您的动态");//设置通知栏标题
        }else {
            mBuilder.setContentTitle(userName+"评论了您的动态");//设置通知栏标题
        }

        // getDefalutIntent runs here, before notify, so it reads the same notifyId value that
        // notify then uses as the id.
        mBuilder.setContentText(content)
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT, dynamicId))
                .setTicker(content)// 设置在status
                .setWhen(System.currentTimeMillis())// 设置该通知发生的时间
                .setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher)//设置通知小ICON

                .setAutoCancel(true);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The post-increment posts under the current notifyId and then advances it: the first call
        // posts id 0 with request code 0, and the next call uses 1.
        mNotificationManager.notify(notifyId++, mBuilder.build()); //每次通知完，通知ID递增一下，避免消息覆盖掉
    }

    //获取默认的intent
    public static PendingIntent getDefalutIntent(Context context, int flags,String dynamicId) {
        // Opens MenuDetaiActivity with the target page constant and the dynamic id as extras, so
        // the tap can lead to the commented post.
        Intent intent = new Intent(context,
                MenuDetaiActivity.class);


        intent.putExtra("targetPage",ConstantUtils.PAGE_LOVELY_CIRCLE);
        intent.putExtra("postDynamicId",dynamicId);
        // Using notifyId as the request code gives each notification its own PendingIntent. With a
        // shared code, intents that differ only in extras would match, and FLAG_UPDATE_CURRENT
        // would overwrite older notifications' dynamic ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, flags);
        return pendingIntent;


    }







}
