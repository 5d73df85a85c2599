/*
 * Shows a grid of gifts for one category and lets the user send a gift to another user at a cost
 * in points. initContentView must run first, because the request callbacks in initData write to
 * gvGiftList and pbLoading. initData fetches the category's gift list, builds mGiftList from the
 * JSON and only then attaches GiftListAdapter, so the adapter never reads a null list. Tapping a
 * cell opens a confirm alert. Confirming sends the stored sender id, the stored target id and the
 * gift id, then reshapes that same alert to show an insufficient-points prompt with a recharge
 * option, a success message or the server's message. After a successful send, the OtherDetailPage,
 * if one was given, refreshes its gift count.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.GiftBean;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.detailpage.OtherDetailPage;
import com.dorsator.cxy.ui.view.sweetdialog.SweetAlertDialog;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of gifts for a single category, shown inside a dialog supplied by the caller.
 */
public class GiftListPage extends BasePage {

    /**
     * Assigned only after a list response with code "200" has been parsed in full. Both the
     * adapter and the click handler read it by grid position, so grid positions and list indices
     * always match.
     */
    private ArrayList<GiftBean> mGiftList;
    private GridView gvGiftList;
    private ProgressBar pbLoading;
    /**
     * Category id sent as the catid parameter of the list request.
     */
    private String catId;
    /**
     * Dialog that hosts this page. It is dismissed before the recharge screen is opened.
     */
    private Dialog dialog;
    /**
     * May be null. When it is set, it is told to refresh its gift count after each successful
     * send.
     */
    private OtherDetailPage page;

    public GiftListPage(Activity activity, String catId, Dialog dialog, OtherDetailPage page) {
        super(activity);
        this.catId = catId;
        this.dialog = dialog;
        this.page = page;

    }

    @Override
    public void initData() {
        // Each call creates a new HttpUtils. When no user id is stored, the list request sends an
        // empty string as user_id.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Gift&a=getGiftList&token=123" + "&user_id=" + SharedPrefrenceUtil.getString(mActivity, "my_user_id", "") + "&catid=" + catId
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // For any code other than "200", the spinner stays visible and the grid
                        // stays hidden, because the visibility swap happens only inside this
                        // branch. A missing key or malformed JSON lands in the catch with the same
                        // result.
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.getString("code").equals("200")) {
                                JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
                                // Each successful load replaces the list. Every element must have
                                // id, image, price and title as strings; otherwise getString
                                // throws, the loop stops and no adapter is attached.
                                mGiftList = new ArrayList<GiftBean>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject gift = ja.getJSONObject(i);
                                    GiftBean giftBean = new GiftBean();
                                    String id = gift.getString("id");
                                    String image = gift.getString("image");
                                    String price = gift.getString("price");
                                    String title = gift.getString("title");

                                    giftBean.setId(id);
                                    giftBean.setImage(image);
                                    giftBean.setPrice(price);
                                    giftBean.setTitle(title);

                                    mGiftList.add(giftBean);
                                }
                                // The adapter is attached only once the list is complete, and only
                                // then are the grid and spinner swapped.
                                gvGiftList.setAdapter(new GiftListAdapter());
                                pbLoading.setVisibility(View.GONE);
                                gvGiftList.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure, the spinner is hidden and the grid is shown,
                        // without an adapter and so empty. The library's message is shown as a
                        // toast.
                        pbLoading.setVisibility(View.GONE);
                        gvGiftList.setVisibility(View.VISIBLE);
                        Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public View initContentView() {
        // The view starts in its loading state, with the spinner visible and the grid hidden until
        // initData's callback swaps them.
        View contentView = UIUtils.inflate(R.layout.layout_gift_list);
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
        gvGiftList = (GridView) contentView.findViewById(R.id.gv_gift_list);
        pbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);
        gvGiftList.setVisibility(View.GONE);
        gvGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The title tells the user how many points the gift at this position will cost,
                // read from mGiftList.
                new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("您将消耗" + mGiftList.get(position).getPrice() + "积分!")
                        .setCancelText("否!")
                        .setConfirmText("是!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {

                                // A cache expiry of 0 keeps a repeated send of the same URL from
                                // being answered out of the HTTP cache.
                                HttpUtils httpUtils = new HttpUtils();
                                httpUtils.configCurrentHttpCacheExpiry(0);
                                // Missing ids fall back to "0" here, while the list request falls
                                // back to an empty string.
                                httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Gift&a=sendGift&token=123" + "&user_id=" +
                                                SharedPrefrenceUtil.getString(mActivity, "my_user_id", "0") + "&touid="
                                                + SharedPrefrenceUtil.getString(mActivity, "touserid", "0") + "&id="
                                                + mGiftList.get(position).getId()
                                        , new RequestCallBack<Object>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                                // The callback is typed Object, so the body is
                                                // turned into a String with toString before it is
                                                // parsed.
                                                String result = responseInfo.result.toString();

                                                try {
                                                    JSONObject jo = new JSONObject(result);
                                                    String code = jo.getString("code");
                                                    String msg = jo.getString("msg");
                                                    // Code "304" turns the open alert into an error
                                                    // asking whether to recharge. Confirming opens
                                                    // MenuDetaiActivity with targetPage 18.
                                                    if (code.equals("304")) {
                                                        sDialog.setTitleText("积分不足，是否充值?")
                                                                .setConfirmText("是")
                                                                .setCancelText("否")
                                                                .showCancelButton(true)
                                                                .setCancelClickListener(null)
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                        Intent myScoreIntent = new Intent(mActivity, MenuDetaiActivity.class);
                                                                        myScoreIntent.putExtra("targetPage", 18);

                                                                        // The hosting dialog is dismissed first, then the
                                                                        // activity is started, then this alert is dismissed.
                                                                        dialog.dismiss();
                                                                        mActivity.startActivity(myScoreIntent);
                                                                        sweetAlertDialog.dismiss();
                                                                    }
                                                                })
                                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                    } else {
                                                        if (code.equals("200")) {
                                                            // The refresh uses the same two stored ids, with the
                                                            // same "0" defaults, that the send request used.
                                                            if (page != null) page.refreshGiftCount(SharedPrefrenceUtil.getString(mActivity, "my_user_id", "0"),
                                                                    SharedPrefrenceUtil.getString(mActivity, "touserid", "0"));
                                                            // On success, both listeners are cleared and the
                                                            // cancel button is hidden, so the alert offers only
                                                            // OK.
                                                            sDialog.setTitleText("送礼物成功")
                                                                    .setConfirmText("OK")
                                                                    .showCancelButton(false)
                                                                    .setCancelClickListener(null)
                                                                    .setConfirmClickListener(null)
                                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                        } else {
                                                            // Any code other than "200" or "304" shows the
                                                            // server's msg as the alert title.
                                                            sDialog.setTitleText(msg)
                                                                    .setConfirmText("OK")
                                                                    .showCancelButton(false)
                                                                    .setCancelClickListener(null)
                                                                    .setConfirmClickListener(null)
                                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                        }
                                                    }
                                                    // After a successful parse, msg is also shown as a
                                                    // toast in every case, including success and "304".
                                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    // When the JSON is malformed, or code or msg is
                                                    // missing, the toast above is skipped and the alert
                                                    // shows a generic failure.
                                                    e.printStackTrace();
                                                    sDialog.setTitleText("送礼物失败!")
                                                            .setConfirmText("OK")
                                                            .showCancelButton(false)
                                                            .setCancelClickListener(null)
                                                            .setConfirmClickListener(null)
                                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                }

                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                // On a network failure, only a toast appears, and
                                                // the alert is left in whatever state it was in.
                                                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        })
                        .show();

            }
        });
        // Empties BasePage's mFlContent before returning the new view. The view is not added to it
        // here.
        mFlContent.removeAllViews();
        return contentView;
    }

    /**
     * Binds one grid cell per entry of mGiftList.
     */
    private class GiftListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Safe to call only because the adapter is attached after mGiftList has been built.
            return mGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            // A recycled cell is reused as is, so every field below is set again for the new
            // position.
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.gv_item_gift);
            } else {
                view = convertView;
            }
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            ImageView giftImg = (ImageView) view.findViewById(R.id.gift_img);
            // The plain ImageView in the cell is always hidden, and the gift image goes into the
            // GifView instead.
            giftImg.setVisibility(View.GONE);
            GifView giftGif = (GifView) view.findViewById(R.id.gift_gif);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);

            // The price label is prefixed with the word for points.
            tvPrice.setText("积分:" + mGiftList.get(position).getPrice());

            // The shared BitmapUtils from BitmapHelper loads the gift's image URL into the
            // GifView. Size and image type are set on the GifView right after the load is started.
            BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
            bitmapUtils.display(giftGif, mGiftList.get(position).getImage());
            giftGif.setShowDimension(80, 80);
            giftGif.setGifImageType(GifView.GifImageType.COVER);
            tvName.setText(mGiftList.get(position).getTitle());

            return view;
        }
    }
}
