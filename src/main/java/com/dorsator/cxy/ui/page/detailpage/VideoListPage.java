/*
 * Shows a pull-to-refresh grid of video or audio entries and opens a player for the tapped one.
 * initContentView inflates the layout and creates the HTTP client, image loader and request
 * helper, so it must run before initData. initData picks the media type from the activity's
 * "action" extra, loads page 1 and wires the refresh, load-more and item-click listeners. Lists
 * are fetched through RequestClass, which is handed this page, and begininit rebuilds the grid
 * adapter over mDataList. pages holds the last page requested and is shared by the listeners and
 * begininit.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.domain.ShiPinBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.activity.VideoPlayActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableGridView;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * mDataList is the one list behind both the adapter and the click handler, and it is replaced by
 * whatever the request helper returns on each load.
 */
public class VideoListPage extends BasePage {
    ImageLoader imageLoader;
    private List<ShiPinBean> mDataList;
    RequestClass rc;
    private int type;// 0 视频 1 音频
    /**
     * Starts at 1, is reset to 1 by refresh and is advanced by load-more; begininit reads it to
     * choose the scroll position.
     */
    public int pages = 1;

    public VideoListPage(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void initData() {
        if (mActivity.getIntent() != null) {
            // Any action other than "shipin" selects the audio list, type 1; the type then decides
            // which request every later refresh or load-more makes.
            if (mActivity.getIntent().getStringExtra("action").equals("shipin")) {
                type = 0;
                mTvTitle.setText("视频列表");
                // The first load always asks for page 1 and leaves pages untouched.
                mDataList = rc.getShiPinList1(this, 1);
            } else {
                type = 1;
                mTvTitle.setText("音频列表");
                mDataList = rc.getYinPinList1(this, 1);
            }
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
        refreshView.setOnRefreshListener(new OnRefreshListener1() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The old entries are cleared first, and the emptied list is then passed along
                // with page 1, so a refresh starts from an empty list.
                mDataList.clear();
                if (type == 0) {
                    pages = 1;
                    mDataList = rc.getShiPinList2(VideoListPage.this, pages, pullToRefreshLayout, mDataList);
                } else {
                    pages = 1;
                    mDataList = rc.getYinPinList2(VideoListPage.this, pages, pullToRefreshLayout, mDataList);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (type == 0) {
                    // The page counter is advanced before the request, so each load-more asks for
                    // the next page (a failed load steps it back). The current list goes along with it.
                    pages += 1;
                    mDataList = rc.getShiPinList2(VideoListPage.this, pages, pullToRefreshLayout, mDataList);
                } else {
                    pages += 1;
                    mDataList = rc.getYinPinList2(VideoListPage.this, pages, pullToRefreshLayout, mDataList);
                }
            }
        });
        mGvShipinList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataList directly, so the grid has to stay backed by this same
                // list for the tapped entry to match.
                ShiPinBean spb = mDataList.get(position);
                Intent i = new Intent(mActivity, VideoPlayActivity.class);
                i.putExtra("url", spb.getUrl());
                i.putExtra("id", spb.getId());
                i.putExtra("title", spb.getTitle());
                i.putExtra("imgUrl", spb.getPicurl());
                i.putExtra("content", spb.getContent());
                mActivity.startActivity(i);
            }
        });
    }

    private PullableGridView mGvShipinList;
    private PullToRefreshLayout refreshView;
    private VideoListAdapter mAdapter;

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.shippinliebiao_layout);
        mGvShipinList = (PullableGridView) contentView.findViewById(R.id.gv_shipin_list);
        refreshView = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        HttpUtils client = new HttpUtils();
        imageLoader = ImageLoader.getInstance();
        rc = new RequestClass(client);
        return contentView;
    }

    /**
     * Sets a fresh adapter over the current mDataList, then positions the grid: at the top for
     * page 1, otherwise 12 items before the end of the list.
     */
    public void begininit() {
        mGvShipinList.setAdapter(new VideoListAdapter());
        if (this.pages != 1) {
            // For example, with pages 2 and 24 entries the grid jumps to position 12.
            mGvShipinList.setSelection(mDataList.size() - 12);
        } else {
            mGvShipinList.setSelection(0);
        }
    }

    private class VideoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled through the ShipinTag stored as the view's tag, so findViewById
            // runs only when a new item view is inflated.
            ShiPinBean spb = mDataList.get(position);
            ShipinTag shipinTag = null;
            if (convertView == null) {
                convertView = UIUtils.inflate(R.layout.gv_item_shipin_liebiao);
                shipinTag = new ShipinTag();
                shipinTag.shipin_item_img = (ImageView) convertView.findViewById(R.id.shipin_item_img);
                shipinTag.shipin_item_title = (TextView) convertView.findViewById(R.id.shipin_item_title);
                shipinTag.shipin_item_looks = (TextView) convertView.findViewById(R.id.shipin_item_looks);
                convertView.setTag(shipinTag);
            } else {
                shipinTag = (ShipinTag) convertView.getTag();
            }
            // The size suffix is appended to the picture URL as is, e.g. "a.jpg" becomes
            // "a.jpg__180-180.jpg".
            BitmapHelper.getBitmapUtils().display(shipinTag.shipin_item_img, spb.getPicurl() + "__180-180.jpg");
            shipinTag.shipin_item_looks.setText(spb.getView_count() + "次浏览");
            shipinTag.shipin_item_title.setText(spb.getTitle());
            return convertView;
        }
    }

    private class ShipinTag {
        ImageView shipin_item_img;
        TextView shipin_item_title;
        TextView shipin_item_looks;
    }

}
