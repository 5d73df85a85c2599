/*
 * Shows one category's topic list: it fetches a page of threads by user id and category id, keeps
 * only entries whose parent_id is "0", and binds them to a pull-to-refresh list. initContentView
 * builds the views and wires the listeners; initData starts the first load, which paserData turns
 * into mDatas, mCurrentPage and mTotalPage. Pull down replaces the list with page one, and pull up
 * appends the next page. DaZaHuiTopicAdapter reads the shared mDatas field on every call, so
 * replacing or extending it followed by notifyDataSetChanged updates the rows. Each row holds its
 * own ImageAdapter grid, and tapping a row or an image opens another activity with the image URLs
 * in a Bundle.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.JinHuaTopicBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能: 大杂烩专题详请
 */
public class DaZaHuiTopicDetailPage extends BasePage{
    private ProgressBar mPbLoading;
    private PullToRefreshLayout mRefreshView;
    private PullableListView mLvJinHuaTopic;
    private DaZaHuiTopicAdapter mAdapter;
    /**
     * Last response parsed by the first load or by a refresh; load-more results are parsed into a
     * local bean and never stored here.
     */
    private JinHuaTopicBean mDaZaHuiTopicBean;
    /**
     * Backing list for the list adapter. It stays null until the first successful response, and
     * every load-more callback appends to it, so they need that first load to have finished.
     */
    private ArrayList<JinHuaTopicBean.Data.JinHuaTopicData> mDatas;
    /**
     * Page number reported by the server for the last page loaded. loadMoreData raises it before
     * requesting and lowers it again on failure.
     */
    private int mCurrentPage;
    /**
     * Last page number as reported by the server; loadMoreData compares mCurrentPage against it to
     * pick its branch.
     */
    private int mTotalPage;

    public DaZaHuiTopicDetailPage(Activity activity) {
        super(activity);
    }
    @Override
    public void initData() {
        // The user id falls back to the default given here when none is stored, and catId comes
        // from the launching intent; both are URL-encoded into the query.
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        String catId = mActivity.getIntent().getStringExtra("catId");
        getDaZaHuiTopicData(myUid, catId);
    }
    /**
     * Sends a single GET for the first page with caching turned off and hands the raw body to
     * paserData. The callback touches mRefreshView and mPbLoading, so initContentView must already
     * have set them.
     */
    private void getDaZaHuiTopicData(final String myUid, final String catId) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);//只从网络获取数据
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.sample-host.example/index.php?m=Api&c=Thread&a=getList&token=123&user_id=" + Uri.encode(myUid) + "&catid=" + Uri.encode(catId), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                paserData(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the spinner is swapped for the list area anyway, so the user can
                // still pull to retry; the toast shows the library's message.
                mRefreshView.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the body and fills mDatas only when it is still null, so a second call keeps the
     * existing list and only updates the page counters. Entries whose parent_id is not "0" are
     * dropped, so three items with parent_ids "0", "12", "0" give two rows.
     */
    private void paserData(String reuslt){
        Gson gson = new Gson();
        mDaZaHuiTopicBean = gson.fromJson(reuslt, JinHuaTopicBean.class);

        if (mDatas == null) {
            mDatas = new ArrayList<>();
            for (int i = 0; i < mDaZaHuiTopicBean.getData().getList().size(); i++) {
                if (mDaZaHuiTopicBean.getData().getList().get(i).getParent_id().equals("0")){
                    mDatas.add(mDaZaHuiTopicBean.getData().getList().get(i));
                }
            }
        }

        // Page numbers arrive as strings; Integer.parseInt throws NumberFormatException if either
        // one is not a plain integer.
        mCurrentPage = Integer.parseInt(mDaZaHuiTopicBean.getData().getPage());
        mTotalPage = Integer.parseInt(mDaZaHuiTopicBean.getData().getTotalPage());

        // The adapter is created and attached once, and later data changes only notify it.
        if (mAdapter == null) {
            mAdapter = new DaZaHuiTopicAdapter();
            mLvJinHuaTopic.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        //隐藏加载的progressbar,显示
        mRefreshView.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }
    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_jinhua_topic);
        mRefreshView =  (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mLvJinHuaTopic = (PullableListView) contentView.findViewById(R.id.lv_jinhuatopic_center);
        mLvJinHuaTopic.setDividerHeight(UIUtils.dip2px(0.5f));
        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        //先隐藏加载进度,等加载完毕后显示
        mRefreshView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        // The page title is taken from the "title" extra of the launching intent.
        getmTvTitle().setText(mActivity.getIntent().getStringExtra("title"));
        mLvJinHuaTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //启动专题详情页,如果需要显示图片,加载图片
                //获取图片url数组
                JinHuaTopicBean.Data.JinHuaTopicData clickedData = mDatas.get(position);
                // Copies every picurl from the topic's file list into an array, because a Bundle
                // stores a String[] rather than the list objects.
                String[] imgUrls = new String[clickedData.getFilelist().size()];
                for (int i = 0; i < imgUrls.length; i++) {
                    imgUrls[i] = clickedData.getFilelist().get(i).getPicurl();
                }

                // Opens ThreeLevelActivity with the image array inside a nested Bundle under
                // "bundle", the topic id, and PAGE_TOPIC_DETAIL as the target page.
                Intent topicDetailIntent = new Intent(mActivity, ThreeLevelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("imglist",imgUrls);
                topicDetailIntent.putExtra("bundle", bundle);
                //传递当前条目的id
                topicDetailIntent.putExtra("topicId", clickedData.getId());
                topicDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_TOPIC_DETAIL);
                mActivity.startActivity(topicDetailIntent);

            }
        });

        //监听刷新与加载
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
        return contentView;
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreData(){
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        String catId = mActivity.getIntent().getStringExtra("catId");
        //判断还有没有更多的数据,如果有,请求另一页数据并加到集合
        if (mCurrentPage < mTotalPage) {
            // The counter is raised before the request, so the URL names the new page. For
            // example, with page 2 of 5 shown it asks for page 3, and a failure resets the counter
            // to 2.
            mCurrentPage++;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);//只从网络获取
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.sample-host.example/index.php?m=Api&c=Thread&a=getList&token=123&user_id=" + Uri.encode(myUid) + "&catid=" + Uri.encode(catId) + "&page=" + mCurrentPage, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String msg) {
                    //加载失败
                    mCurrentPage--;
                    mRefreshView.loadmoreFinish(1);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The row count is read before appending, so after the refresh the list
                    // selects the last row that was already there. With 20 rows before,
                    // setSelection(19) keeps the old tail in view while the new rows follow below
                    // it.
                    int lastCount = mLvJinHuaTopic.getCount();

                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    JinHuaTopicBean daZaHuiTopicBean = gson.fromJson(result, JinHuaTopicBean.class);
                    // Applies the same parent_id "0" filter as the first load before appending to
                    // mDatas.
                    for (int i = 0; i < daZaHuiTopicBean.getData().getList().size(); i++) {
                        if (daZaHuiTopicBean.getData().getList().get(i).getParent_id().equals("0")){
                            mDatas.add(daZaHuiTopicBean.getData().getList().get(i));
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new DaZaHuiTopicAdapter();
                        mLvJinHuaTopic.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    //加载成功
                    mRefreshView.loadmoreFinish(0);
                    //oldPosition
                    mLvJinHuaTopic.setSelection(lastCount - 1);
                }
            });
        }else{
            // At or past the last known page the request still goes out for mCurrentPage + 1 and
            // any matching items are appended. The counter is not changed, so pulling again asks
            // for the same page, and the gesture always ends with status 2.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);//只从网络获取
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.sample-host.example/index.php?m=Api&c=Thread&a=getList&token=123&user_id=" + Uri.encode(myUid) + "&catid=" + Uri.encode(catId) + "&page=" + (mCurrentPage + 1), new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String msg) {
                    mRefreshView.loadmoreFinish(1);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    int lastCount = mLvJinHuaTopic.getCount();

                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    JinHuaTopicBean daZaHuiTopicBean = gson.fromJson(result, JinHuaTopicBean.class);
                    for (int i = 0; i < daZaHuiTopicBean.getData().getList().size(); i++) {
                        if (daZaHuiTopicBean.getData().getList().get(i).getParent_id().equals("0")){
                            mDatas.add(daZaHuiTopicBean.getData().getList().get(i));
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new DaZaHuiTopicAdapter();
                        mLvJinHuaTopic.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    //状态码2: 没有更多数据
                    mRefreshView.loadmoreFinish(2);
                    //oldPosition
                    mLvJinHuaTopic.setSelection(lastCount - 1);

                }
            });
        }
    }

    /**
     * 下拉刷新,请求服务器第一页数据
     */
    private void refreshDataFromServer() {
        String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
        String catId = mActivity.getIntent().getStringExtra("catId");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);//只从网络获取
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.sample-host.example/index.php?m=Api&c=Thread&a=getList&token=123&user_id=" + Uri.encode(myUid) + "&catid=" + Uri.encode(catId), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析数据,填充集合
                String result = responseInfo.result;
                Gson gson = new Gson();
                mDaZaHuiTopicBean = gson.fromJson(result, JinHuaTopicBean.class);
                // A new list replaces the old one instead of clearing it. This works because the
                // adapter reads the mDatas field on each call rather than keeping its own
                // reference.
                mDatas = new ArrayList<>();
                for (int i = 0; i < mDaZaHuiTopicBean.getData().getList().size(); i++) {
                    if (mDaZaHuiTopicBean.getData().getList().get(i).getParent_id().equals("0")){
                        mDatas.add(mDaZaHuiTopicBean.getData().getList().get(i));
                    }
                }
                //记录当前的page
                mCurrentPage = Integer.parseInt(mDaZaHuiTopicBean.getData().getPage());
                //记录最后一页的page
                mTotalPage = Integer.parseInt(mDaZaHuiTopicBean.getData().getTotalPage());
                if (mAdapter == null) {
                    mAdapter = new DaZaHuiTopicAdapter();
                    mLvJinHuaTopic.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                //刷新成功
                mRefreshView.refreshFinish(0);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                //刷新失败
                mRefreshView.refreshFinish(1);
            }
        });
    }
    /**
     * Binds topic rows straight from the outer mDatas, so its count always matches the current
     * list, including after a refresh replaces it.
     */
    class DaZaHuiTopicAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, with no stable id from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            JinHuaTopicBean.Data.JinHuaTopicData jinhuaTopicData = mDatas.get(position);
            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
            // new row is inflated.
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.lv_item_topic);
                viewHolder = new ViewHolder();
                viewHolder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                viewHolder.tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
                viewHolder.ivNgridLayout = (GridView) view.findViewById(R.id.iv_ngrid_layout);
                viewHolder.ivVip = (ImageView) view.findViewById(R.id.iv_vip);
                viewHolder.tvAge = (TextView) view.findViewById(R.id.tv_age);
                viewHolder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // A null or empty isvip is rewritten to "0" on the bean itself, so the equals calls
            // below never run on null and a missing flag reads as non-VIP.
            if (TextUtils.isEmpty(jinhuaTopicData.getIsvip())) {
                jinhuaTopicData.setIsvip("0");
            }

            // The avatar is loaded asynchronously and cropped to a circle in the callback, using
            // center-crop scaling; a failed load leaves the ImageView as it is.
            BitmapHelper.getBitmapUtils().display(viewHolder.ivHead, jinhuaTopicData.getUserphoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    Bitmap roundHead = toRoundBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(roundHead);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {

                }
            });
            // VIP users get a red name and a visible VIP badge, and everyone else gets a grey name
            // with the badge hidden.
            viewHolder.tvName.setTextColor(jinhuaTopicData.getIsvip().equals("0") ? Color.parseColor("#666666") : Color.parseColor("#ff0000"));
            viewHolder.tvName.setText(jinhuaTopicData.getUsername());
            viewHolder.tvTime.setText(jinhuaTopicData.getCreate_at_format());
            viewHolder.tvTitle.setText(jinhuaTopicData.getTitle());
            viewHolder.tvDesc.setText(jinhuaTopicData.getDescription());
            viewHolder.tvCommentCount.setText(jinhuaTopicData.getPost_count());
            viewHolder.ivVip.setVisibility(jinhuaTopicData.getIsvip().equals("0")?View.GONE : View.VISIBLE);
            // The age is shown with the suffix "岁" appended.
            viewHolder.tvAge.setText(jinhuaTopicData.getAge() + "岁");
            viewHolder.tvArea.setText(jinhuaTopicData.getArea());
            // Every bind creates a new grid adapter over this topic's file list, so a recycled row
            // never shows the previous topic's images.
            viewHolder.ivNgridLayout.setAdapter(new ImageAdapter(jinhuaTopicData.getFilelist()));

            //图片地址集合,final配合点击事件使用
            final String[] imgUrls = new String[jinhuaTopicData.getFilelist().size()];
            for (int i = 0; i < imgUrls.length; i++) {
                imgUrls[i] = jinhuaTopicData.getFilelist().get(i).getPicurl();
            }

            //设置点击事件
            viewHolder.ivNgridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int imgPosition,
                                        long id) {
                    //点击img,跳转到浏览图片页面
                    Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("imglist",imgUrls);
                    lookImgIntent.putExtra("position", imgPosition);
                    lookImgIntent .putExtra("bundle", bundle);
                    mActivity.startActivity(lookImgIntent);
                }
            });
            return view;
        }

    }
    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder{
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvCommentCount;
        public GridView ivNgridLayout;
        public ImageView ivVip;
        public TextView tvAge;
        public TextView tvArea;
    }
    /**
     * Static, so it holds no reference to the page; it only shows thumbnails from the file list
     * passed in.
     */
    static class ImageAdapter extends BaseAdapter{
        private List<JinHuaTopicBean.Data.JinHuaTopicData.Filelist> mImgUrlList;

        public ImageAdapter(List<JinHuaTopicBean.Data.JinHuaTopicData.Filelist> imgUrlList){
            this.mImgUrlList = imgUrlList;
        }
        @Override
        public int getCount() {
            return mImgUrlList.size();
        }

        @Override
        public Object getItem(int i) {
            return mImgUrlList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view;
            // Recycled cells are reused as they are, and the image and count label are set again
            // on every call.
            if (convertView == null) {
                view = UIUtils.inflate(R.layout.gv_item_jinhua_topic);
            } else {
                view = convertView;
            }
            ImageView ivJinhuaTopic = (ImageView) view.findViewById(R.id.iv_jinhua_topic_img);
            // The thumbnail URL is the picurl with "__180-180.jpg" appended.
            BitmapHelper.getBitmapUtils().display(ivJinhuaTopic, mImgUrlList.get(i).getPicurl() + "__180-180.jpg");

            //控制显示图片的总张数
            TextView tvImgCount = (TextView) view.findViewById(R.id.tv_img_count);
            // The total-count label appears on each cell from index 2 on. With five images, cells
            // 0 and 1 hide it and cells 2, 3 and 4 show "共5张".
            if (i > 1) {
                tvImgCount.setVisibility(View.VISIBLE);
                tvImgCount.setText("共" + mImgUrlList.size() + "张");
            } else {
                tvImgCount.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**裁剪头像为圆形*/
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width <= height) {
            roundPx = width/2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height/2;
            left = (width - height)/2;
            top = 0;
            right = width - left;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The circle is drawn first as the mask; only its alpha matters, and the grey color never
        // shows in the result.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the circle was drawn, so the cropped square
        // comes out with its corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
