/*
 * Shows a paged, pull-to-refresh list of articles fetched as JSON. The first article fills a
 * header view with its image and title, and the adapter shows the remaining articles as rows;
 * tapping an entry opens the item page with that article's HTML, title and time. initContentView
 * binds the views and shows a progress bar, initData sends the first request, and pull gestures
 * call refreshDataFromServer (reload page one and replace the list) or loadMoreData (append the
 * next page). mDatas, mCurrentPage and mTotalPage are shared by these three request paths and by
 * the adapter.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.domain.ZixunBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descrbition 咨询动态界面
 * @package com.dorsator.cxy.ui.page.detailpage
 */
public class ConsultingDynamicDetailPage extends BasePage {

    public static final int REFRESH = 0X01;
    public static final int LOADMORE = 0X02;
    public static final int INIT_DATA = 0X03;
    public int mCurrentState = INIT_DATA;
    public PullToRefreshLayout mRefreshView;
    public PullableListView mLvConsultDynamic;
    private ProgressBar mPbLoading;
    /**
     * Page position taken from the server's "page" and "totalPage" fields; loadMoreData compares
     * the two to decide whether another page exists and moves mCurrentPage back one when a load
     * fails.
     */
    private int mCurrentPage;
    private int mTotalPage;
    /**
     * All fetched articles in server order; index 0 is shown in the list header, and the rest are
     * shown in the rows.
     */
    private List<ZixunBean> mDatas;
    private ConsultDynamicAdapter mAdapter;
    RequestClass rc;

    ImageView head_img;
    View mLvHeadView;
  TextView head_text;
    /**
     * Content of the header article, copied from the first list entry whenever the list is filled
     * or refreshed.
     */
    String head_content;

    private int[] mPage;

    public ConsultingDynamicDetailPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        getDataFromServer();
    }

    /**
     * 从服务器获取资讯数据
     */
    private void getDataFromServer() {
        // Asynchronous GET of the first page: on success the body goes to parseData, on failure
        // the list is shown and the error text is toasted.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Article&a=getList&token=123",
            new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    parseData(responseInfo.result.toString());
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // The list is revealed even on failure, so the progress bar does not stay up.
                    mRefreshView.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.GONE);
                    Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * 请求数据成功，解析数据
     *
     * @param json
     */
    private void parseData(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            JSONObject jb1 = jb.getJSONObject("data");
            JSONArray ja = jb1.getJSONArray("list");
            // Both page fields come as strings and are parsed to int; loadMoreData later relies on
            // them.
            mCurrentPage =Integer.parseInt(jb1.getString("page"));
            mTotalPage = Integer.parseInt(jb1.getString("totalPage"));
            Gson gs = new Gson();
            // Items are parsed only while mDatas is still null, so a second call keeps the
            // existing list and updates only the page counters and the header.
            if (mDatas == null) {
                mDatas = new ArrayList<ZixunBean>();
                for(int i=0;i<ja.length();i++){
                    ZixunBean zb = gs.fromJson(ja.get(i).toString(),ZixunBean.class);
                    mDatas.add(zb);
                }
            }
            // The first article feeds the header: its image goes through BitmapHelper, its title
            // goes to head_text, and its content is kept in head_content.
            ZixunBean zib = null;
            if(mDatas.size()>0) {
                zib=mDatas.get(0);
            }
             if(zib!=null){
                 BitmapHelper.getBitmapUtils().display(head_img,zib.getList_img());
                 head_text.setText(zib.getTitle());
                head_content = zib.getContent();
             }
            // The adapter is created once; later calls only notify it, because it reads the shared
            // mDatas directly.
            if (mAdapter == null) {
                mAdapter = new ConsultDynamicAdapter();
                mLvConsultDynamic.setAdapter(mAdapter); // 初始化adapter
            } else {
                mAdapter.notifyDataSetChanged(); // 刷新数据
            }
            // After success and after a JSON error alike, the progress bar is swapped for the
            // refresh layout.
            mRefreshView.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            mRefreshView.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_consult_dynamic);
        mRefreshView = (PullToRefreshLayout) contentView
                .findViewById(R.id.refresh_view);
        mLvConsultDynamic = (PullableListView) contentView.findViewById(R.id.lv_consult_dynamic);
        mLvConsultDynamic.setDividerHeight(UIUtils.dip2px(0.8f));
        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        // The list stays hidden behind the progress bar until the first request finishes.
        mRefreshView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        // 设置刷新和加载监听
        mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshDataFromServer();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreData();
            }
        });
        // 设置listview条目点击事件
        mLvConsultDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header as 0, so position p maps straight to mDatas.get(p):
                // the header opens article 0, and the first row below it (position 1) opens
                // mDatas.get(1), which is the article getView shows there.
                ZixunBean zb = mDatas.get(position);
                Intent consultItemIntent = new Intent(mActivity, ThreeLevelActivity.class);
                consultItemIntent.putExtra("targetPage", ConstantUtils.PAGE_CONSULT_ITEM_PAGE);
                consultItemIntent.putExtra("html",zb.getContent());
                consultItemIntent.putExtra("title",zb.getTitle());
                consultItemIntent.putExtra("time",zb.getCreate_time());
                mActivity.startActivity(consultItemIntent);
            }
        });
        //设置头部显示控件,头熟局
        mLvHeadView = UIUtils.inflate(R.layout.lv_item_head_consult_dynamic);
        head_img = (ImageView) mLvHeadView.findViewById(R.id.zixun_head_img);
        head_text = (TextView) mLvHeadView.findViewById(R.id.zixun_head_text);
        // The header is added before any adapter is set; its views are filled once the first
        // response is parsed.
        mLvConsultDynamic.addHeaderView(mLvHeadView);
        HttpUtils hu = new HttpUtils();
        rc = new RequestClass(hu);
        return contentView;
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        //判断是否到最后页
        if(mCurrentPage <mTotalPage) {
            // When more pages exist, the counter is advanced before the request so the URL asks
            // for the next page. For example, on page 2 of 5 it requests page 3, and a failure or
            // bad JSON moves it back to 2 so the next pull asks for page 3 again.
            mCurrentPage=mCurrentPage+1;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Article&a=getList&token=123&page="+(mCurrentPage),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The row count before appending includes the header; after the append
                            // the list is positioned at lastCount-1, the last previously existing
                            // row.
                            int lastCount = mLvConsultDynamic.getCount();
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            JSONObject jb = null;
                            JSONArray ja = null;
                            try {
                                jb = new JSONObject(responseInfo.result.toString());
                                JSONObject jb1 = jb.getJSONObject("data");
                                 ja = jb1.getJSONArray("list");
                                Gson gs=new Gson();
                                ArrayList<ZixunBean> zbList = new ArrayList<>();
                                for(int i=0;i<ja.length();i++){
                                    ZixunBean zb = gs.fromJson(ja.get(i).toString(),ZixunBean.class);
                                    zbList.add(zb);
                                }
                                // New articles are appended to the shared list; the header is left
                                // unchanged here.
                                if (mDatas != null) {
                                    mDatas.addAll(zbList);
                                }else{
                                    mDatas = new ArrayList<>();
                                    mDatas.addAll(zbList);
                                }
                                if(mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    mAdapter = new ConsultDynamicAdapter();
                                    mLvConsultDynamic.setAdapter(mAdapter);
                                }
                                // loadmoreFinish gets 0 after a successful append in this branch
                                // and 1 after any failure.
                                mRefreshView.loadmoreFinish(0);
                                mLvConsultDynamic.setSelection(lastCount-1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mCurrentPage--;
                                mRefreshView.loadmoreFinish(1);
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            mCurrentPage--;
                            mRefreshView.loadmoreFinish(1);
                        }
                    });
        }else{
            // On the last known page a request still goes out for mCurrentPage + 1 without
            // advancing mCurrentPage. Whatever it returns is appended, and the load finishes with
            // code 2 instead of 0.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Article&a=getList&token=123&page="+(mCurrentPage + 1),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            int lastCount = mLvConsultDynamic.getCount();
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            JSONObject jb = null;
                            JSONArray ja = null;
                            try {
                                jb = new JSONObject(responseInfo.result.toString());
                                JSONObject jb1 = jb.getJSONObject("data");
                                ja = jb1.getJSONArray("list");
                                Gson gs=new Gson();
                                ArrayList<ZixunBean> zbList = new ArrayList<>();
                                for(int i=0;i<ja.length();i++){
                                    ZixunBean zb = gs.fromJson(ja.get(i).toString(),ZixunBean.class);
                                    zbList.add(zb);
                                }
                                if (mDatas != null) {
                                    mDatas.addAll(zbList);
                                }else{
                                    mDatas = new ArrayList<>();
                                    mDatas.addAll(zbList);
                                }
                                if(mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    mAdapter = new ConsultDynamicAdapter();
                                    mLvConsultDynamic.setAdapter(mAdapter);
                                }
                                mRefreshView.loadmoreFinish(2);
                                mLvConsultDynamic.setSelection(lastCount-1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mRefreshView.loadmoreFinish(1);
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            mRefreshView.loadmoreFinish(1);
                        }
                    });
        }
    }

    /**
     * 去服务器请求刷新数据
     */
    private void refreshDataFromServer() {
        // Fetches the first page again and replaces mDatas with a new list, resetting both page
        // counters from the response; unlike parseData, it rebuilds the list even when one already
        // exists.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Article&a=getList&token=123",
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                       try{
                           JSONObject jb = new JSONObject(responseInfo.result.toString());
                           JSONObject jb1 = jb.getJSONObject("data");
                           JSONArray ja = jb1.getJSONArray("list");
                           mCurrentPage = Integer.parseInt(jb1.getString("page"));
                           mTotalPage = Integer.parseInt(jb1.getString("totalPage"));
                           Gson gs=new Gson();
                           // The adapter reads mDatas through the outer field, so after
                           // notifyDataSetChanged it shows the new list without being recreated.
                           mDatas = new ArrayList<ZixunBean>();
                           for(int i=0;i<ja.length();i++){
                               ZixunBean zb = gs.fromJson(ja.get(i).toString(),ZixunBean.class);
                               mDatas.add(zb);
                           }
                           ZixunBean zib = null;
                           if(mDatas.size()>0) {
                               zib=mDatas.get(0);
                           }
                           if(zib!=null){
                               BitmapHelper.getBitmapUtils().display(head_img,zib.getList_img());
                               head_text.setText(zib.getTitle());
                              head_content = zib.getContent();
                           }
                           if(mAdapter!=null){
                               mAdapter.notifyDataSetChanged();
                           }else{
                               mAdapter = new ConsultDynamicAdapter();
                               mLvConsultDynamic.setAdapter(mAdapter);
                           }
                           // refreshFinish gets 0 on success and 1 on a JSON error or a network
                           // failure.
                           mRefreshView.refreshFinish(0);
                       }
                      catch (JSONException e){
                          e.printStackTrace();
                          mRefreshView.refreshFinish(1);
                      }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mRefreshView.refreshFinish(1);
                    }
                });
    }

    /**
     * 资讯动态数据适配器
     */
    private class ConsultDynamicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One less than the article count, because entry 0 is shown in the list header; for
            // example, 10 articles give 9 rows.
            return mDatas.size()-1;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row position is shifted by one to skip the header article, so row 0 shows
            // mDatas.get(1).
            ZixunBean zb = mDatas.get(position+1);
            ZixunTag tag;
            // A row view is inflated only when there is none to reuse; its child views are cached
            // in a ZixunTag stored as the view's tag.
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.lv_item_consult_dynamic);
                tag = new ZixunTag();
                tag.zixun_item_img = (ImageView) convertView.findViewById(R.id.zixun_z1_img);
                tag.zixun_item_looks = (TextView) convertView.findViewById(R.id.zixun_z1_guankans);
                tag.zixun_item_time = (TextView) convertView.findViewById(R.id.zixun_z1_dates);
                tag.zixun_item_title=(TextView) convertView.findViewById(R.id.zixun_item_title);
                convertView.setTag(tag);
            } else {
                tag = (ZixunTag) convertView.getTag();
            }
            BitmapHelper.getBitmapUtils().display(tag.zixun_item_img,zb.getList_img());
            tag.zixun_item_looks.setText(zb.getView_count());
            tag.zixun_item_title.setText(zb.getTitle());
            tag.zixun_item_time.setText(zb.getCreate_time());
            return convertView;
        }
    }

    /**
     * Holds one row's child views so that reused rows do not have to look them up again.
     */
    private class ZixunTag {
        ImageView zixun_item_img;
        TextView zixun_item_looks;
        TextView zixun_item_time;
        TextView zixun_item_title;
    }
}
