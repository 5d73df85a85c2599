/*
 * Shows a paged, pull-to-refresh list of topics filtered by user id, category and recommend flag,
 * and opens a topic's details or images when tapped. getTopicData is the single request path: the
 * first load, pull-to-refresh and load-more all call it with a page number and a load type. The
 * load type decides whether mDatas is cleared and which finish call ends the gesture. Only
 * top-level items, with parent_id "0", are kept. The page counters from the last response decide
 * whether load-more requests another page. The spinner shows and the list stays hidden until the
 * first successful response.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 话题列表: 精华(recommend=1) 或 某用户发布的话题(userId)
 */
public class JinHuaTopicPage extends BasePage {
    /**
     * The first load has no gesture to finish, refresh replaces the list, and more appends to it.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    private ProgressBar mPbLoading;
    private PullToRefreshLayout mRefreshView;
    private PullableListView mLvJinHuaTopic;
    private JinHuaTopicAdapter mAdapter;
    /**
     * The rows the adapter shows; the click handlers index into it by the same position.
     */
    private ArrayList<JinHuaTopicBean.Data.JinHuaTopicData> mDatas;
    /**
     * Parsed from the last successful response. Both are 0 before then, so load-more reports no
     * more data (0 < 0 is false).
     */
    private int mCurrentPage;
    private int mTotalPage;
    private String mUserId;
    private String mCatId;
    private String mRecommend;

    public JinHuaTopicPage(Activity activity, String userId, String catId, String recommend) {
        super(activity);
        mUserId = userId;
        mCatId = catId;
        mRecommend = recommend;
        mDatas = new ArrayList<>();
    }

    @Override
    public void initData() {
        getTopicData(1, LOAD_FIRST);
    }

    private void getTopicData(final int page, final int loadType) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Each filter value is URI-encoded into the query along with the page number.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.SERVER_URL + ConstantUtils.GET_JINHUA_TOPIC_URL + "&user_id=" + Uri.encode(mUserId)
                + "&catid=" + Uri.encode(mCatId) + "&recommend=" + Uri.encode(mRecommend) + "&page=" + page, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JinHuaTopicBean bean = new Gson().fromJson(responseInfo.result, JinHuaTopicBean.class);
                // The first load and refresh replace the list; load-more appends the next page to
                // it.
                if (loadType != LOAD_MORE) {
                    mDatas.clear();
                }
                for (JinHuaTopicBean.Data.JinHuaTopicData data : bean.getData().getList()) {
                    // Replies are dropped, so a page can add fewer rows than the server returned;
                    // "0".equals also tolerates a null parent_id.
                    if ("0".equals(data.getParent_id())) {
                        mDatas.add(data);
                    }
                }
                // With page "2" and totalPage "5", load-more can fetch pages 3, 4 and 5.
                mCurrentPage = Integer.parseInt(bean.getData().getPage());
                mTotalPage = Integer.parseInt(bean.getData().getTotalPage());
                if (mAdapter == null) {
                    mAdapter = new JinHuaTopicAdapter();
                    mLvJinHuaTopic.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Shows the list and hides the spinner after the first success.
                mRefreshView.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                // Ends the gesture that started this request; the failure callback passes 1
                // instead.
                if (loadType == LOAD_REFRESH) {
                    mRefreshView.refreshFinish(0);
                } else if (loadType == LOAD_MORE) {
                    mRefreshView.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // On failure the data and page counters stay as they were and only the pending
                // gesture ends; after a failed first load the spinner stays visible.
                if (loadType == LOAD_REFRESH) {
                    mRefreshView.refreshFinish(1);
                } else if (loadType == LOAD_MORE) {
                    mRefreshView.loadmoreFinish(1);
                }
            }
        });
    }

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.layout_jinhua_topic);
        mRefreshView = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mLvJinHuaTopic = (PullableListView) contentView.findViewById(R.id.lv_jinhuatopic_center);
        mLvJinHuaTopic.setDividerHeight(UIUtils.dip2px(0.5f));
        mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        // Hidden until the first successful load shows it.
        mRefreshView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        mLvJinHuaTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is the index into mDatas, the same list the adapter serves.
                JinHuaTopicBean.Data.JinHuaTopicData clickedData = mDatas.get(position);
                Intent topicDetailIntent = new Intent(mActivity, ThreeLevelActivity.class);
                Bundle bundle = new Bundle();
                // ThreeLevelActivity receives the topic's image URLs in a bundle under "imglist",
                // plus the topic id and the PAGE_TOPIC_DETAIL target.
                bundle.putStringArray("imglist", getImgUrls(clickedData));
                topicDetailIntent.putExtra("bundle", bundle);
                topicDetailIntent.putExtra("topicId", clickedData.getId());
                topicDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_TOPIC_DETAIL);
                mActivity.startActivity(topicDetailIntent);
            }
        });
        mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTopicData(1, LOAD_REFRESH);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // On page 2 of 5 this requests page 3; on the last page it finishes at once with
                // status 2 and sends no request.
                if (mCurrentPage < mTotalPage) {
                    getTopicData(mCurrentPage + 1, LOAD_MORE);
                } else {
                    //状态码2: 没有更多数据
                    mRefreshView.loadmoreFinish(2);
                }
            }
        });
        return contentView;
    }

    /**
     * One URL per attached file, in the same order; an empty file list gives an empty array.
     */
    private String[] getImgUrls(JinHuaTopicBean.Data.JinHuaTopicData data) {
        String[] imgUrls = new String[data.getFilelist().size()];
        for (int i = 0; i < imgUrls.length; i++) {
            imgUrls[i] = data.getFilelist().get(i).getPicurl();
        }
        return imgUrls;
    }

    private class JinHuaTopicAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row; every field below is set again.
            View view = convertView != null ? convertView : UIUtils.inflate(R.layout.lv_item_topic);
            JinHuaTopicBean.Data.JinHuaTopicData data = mDatas.get(position);
            // Same VIP rule as elsewhere: a non-empty value other than "0".
            boolean isVip = !TextUtils.isEmpty(data.getIsvip()) && !data.getIsvip().equals("0");
            BitmapHelper.getBitmapUtils().display(view.findViewById(R.id.iv_head), data.getUserphoto());
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            // VIP names are red, others grey, and the VIP icon shows only for VIPs.
            tvName.setTextColor(isVip ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));
            tvName.setText(data.getUsername());
            view.findViewById(R.id.iv_vip).setVisibility(isVip ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.tv_time)).setText(data.getCreate_at_format());
            ((TextView) view.findViewById(R.id.tv_title)).setText(data.getTitle());
            ((TextView) view.findViewById(R.id.tv_desc)).setText(data.getDescription());
            ((TextView) view.findViewById(R.id.tv_comment_count)).setText(data.getPost_count());
            ((TextView) view.findViewById(R.id.tv_age)).setText(data.getAge() + "岁");
            ((TextView) view.findViewById(R.id.tv_area)).setText(data.getArea());

            // Computed on each getView and captured as final, so a recycled row's grid always
            // opens the current topic's images.
            final String[] imgUrls = getImgUrls(data);
            GridView gvImages = (GridView) view.findViewById(R.id.iv_ngrid_layout);
            // Uses the image grid adapter from DaZaHuiTopicDetailPage.
            gvImages.setAdapter(new DaZaHuiTopicDetailPage.ImageAdapter(data.getFilelist()));
            gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int imgPosition, long id) {
                    // LookImgActivity receives all of the topic's URLs and the tapped index to
                    // start from.
                    Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("imglist", imgUrls);
                    lookImgIntent.putExtra("position", imgPosition);
                    lookImgIntent.putExtra("bundle", bundle);
                    mActivity.startActivity(lookImgIntent);
                }
            });
            return view;
        }
    }
}
