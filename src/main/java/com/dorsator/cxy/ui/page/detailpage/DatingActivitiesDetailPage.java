/*
 * Shows a paged list of activities with pull-to-refresh and load-more, and opens a detail screen
 * for the tapped item. initData fetches the first page, and parseData fills mDatas, puts the first
 * item into the list header and shows the list. Pull-down calls refreshDataFromServer, which
 * replaces mDatas; pull-up calls loadMoreData, which appends the next page to it. mDatas, the page
 * counters and the single adapter are shared by all three paths. The adapter and the click handler
 * both read mDatas so that item 0 sits in the header and later items fill the rows.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.HuoDongBean;
import com.dorsator.cxy.domain.RequestClass;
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

public class DatingActivitiesDetailPage extends BasePage {
	RequestClass rc;
	/**
	 * Item 0 is drawn in the list header; items from index 1 on fill the adapter rows.
	 */
	private List<HuoDongBean> mDatas;
	private int[] mPage;
	/**
	 * Both counters come from the server's "page" and "totalPage" fields and decide whether
	 * loadMoreData advances the page.
	 */
	private int mTotalPage;
	private int mCurrentPage;
	private PullableListView mLvDatingActivities;
	private PullToRefreshLayout mRefreshView;
	private ProgressBar mPbLoading;
	private ImageView head_img;
	private TextView head_text;
	private String head_content;
	private DatingActivitiesAdapter mAdapter;

	View mLvHeadView;

	public DatingActivitiesDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// Only the first page is requested here; later pages come through loadMoreData.
		getDataFromServer();
	}

	private void getDataFromServer() {
		HttpUtils httpUtils = new HttpUtils();
		String url = "http://www.portal.example/index.php?m=Api&c=Activity&a=getList&token=123";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The result is typed as Object, so it is turned back into text before parsing.
				parseData(responseInfo.result.toString());
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Only the message is printed; the spinner stays up and the refresh view stays
				// hidden.
				System.out.println(s);
			}
		});

	}

	/**
	 * 解析网络数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		try {
			JSONObject jb = new JSONObject(result).getJSONObject("data");// 得到数据对象
			// The server sends the page numbers as strings, so they are read as strings and then
			// parsed.
			mCurrentPage = Integer.parseInt(jb.getString("page"));
			mTotalPage = Integer.parseInt(jb.getString("totalPage"));
			JSONArray ja = jb.getJSONArray("list");// 得到数据数组
			Gson gs = new Gson();

			// The list is filled only when it does not exist yet, so a second call keeps the
			// existing items and only updates the header and counters.
			if (mDatas == null) {
				mDatas = new ArrayList<HuoDongBean>();
				for (int i = 0; i < ja.length(); i++) {
					HuoDongBean hd = gs.fromJson(ja.get(i).toString(),
							HuoDongBean.class);
					mDatas.add(hd);
				}
			}

			HuoDongBean hdb = null;
			// An empty page leaves hdb null and the header keeps whatever it showed before.
			if (mDatas.size() > 0) {
				hdb = mDatas.get(0);
			}

			if (hdb != null) {
				BitmapHelper.getBitmapUtils().display(head_img, hdb.getImage());
				head_text.setText(hdb.getTitle());
				head_content = hdb.getContent();
			}

			// One adapter is kept for the page's lifetime; later updates only notify it, since it
			// reads mDatas each time.
			if (mAdapter == null) {
				mAdapter = new DatingActivitiesAdapter();
				mLvDatingActivities.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

			// Switches from the loading spinner to the list, reversing the state set in
			// initContentView.
			mRefreshView.setVisibility(View.VISIBLE);
			mPbLoading.setVisibility(View.GONE);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View initContentView() {

		View view = UIUtils.inflate(R.layout.layout_dating_activities);
		mRefreshView = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		mLvDatingActivities = (PullableListView) view
				.findViewById(R.id.lv_dating_activities);
		// The divider height is given in dp and converted to pixels, so it looks the same on all
		// screen densities.
		mLvDatingActivities.setDividerHeight(UIUtils.dip2px(0.8f));
		mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);

		mRefreshView.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);

		HttpUtils hu = new HttpUtils();
		rc = new RequestClass(hu);

		View mLvHeadView = UIUtils.inflate(R.layout.lv_head_dating_activities);
		head_img = (ImageView) mLvHeadView.findViewById(R.id.zixun_head_img);
		head_text = (TextView) mLvHeadView.findViewById(R.id.zixun_head_text);
		// With a header added, click positions count the header as position 0, which the click
		// handler relies on.
		mLvDatingActivities.addHeaderView(mLvHeadView);

		// 设置刷新监听
		mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				refreshDataFromServer();

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载更多操作
				loadMoreData();

			}
		});

		mLvDatingActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header is position 0 and maps to mDatas 0; a row at position n maps to
				// mDatas n, the same item getView drew there via position + 1.
				HuoDongBean hdb = mDatas.get(position);
				Intent activeDetailIntent = new Intent(mActivity,
						ThreeLevelActivity.class);
				// The extra keys must match the ones
				// ThreeLevelActivity reads.
				activeDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_ACTIVE_DETAIL);
				activeDetailIntent.putExtra("id", hdb.getId());
				activeDetailIntent.putExtra("html", hdb.getContent());
				activeDetailIntent.putExtra("title", hdb.getTitle());
				activeDetailIntent.putExtra("time", hdb.getTime());
				mActivity.startActivity(activeDetailIntent);
			}
		});

		return view;
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// While pages remain, the counter is advanced before the request, so the next pull-up asks
		// for the page after this one.
		if (mCurrentPage < mTotalPage) {
			mCurrentPage++;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.portal.example/index.php?m=Api&c=Activity&a=getList&token=123&page="
					+ mCurrentPage, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					// Taken before the new items are added; it includes the header row.
					int lastCount = mLvDatingActivities.getCount();
					String bean = responseInfo.result;
					Gson gs = new Gson();
					// 解析
					try {
						JSONObject jb = new JSONObject(responseInfo.result.toString());
						JSONObject js = jb.getJSONObject("data");
						JSONArray ja = js.getJSONArray("list");
						Gson gs1 = new Gson();
						ArrayList<HuoDongBean> hdbList = new ArrayList<HuoDongBean>();
						for (int i = 0; i < ja.length(); i++) {
							HuoDongBean zb = gs1.fromJson(ja.get(i).toString(),
									HuoDongBean.class);
							hdbList.add(zb);
						}
						// New items go at the end, so earlier rows keep their positions.
						if (mDatas != null) {
							// 在列表末尾追加获取的数据
							mDatas.addAll(hdbList);
						} else {
							mDatas = new ArrayList<HuoDongBean>();
							mDatas.addAll(hdbList);
						}

						// 更新UI
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();

						} else {
							// 还没有适配器时创建适配器
							mAdapter = new DatingActivitiesAdapter();
							mLvDatingActivities.setAdapter(mAdapter);
						}
						// A different code is passed here than on failure or in the last-page
						// branch.
						mRefreshView.loadmoreFinish(0);
						// With a header and 9 rows, lastCount is 10 and selection 9 is the last
						// row that was shown before the load.
						mLvDatingActivities.setSelection(lastCount - 1);
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					mRefreshView.loadmoreFinish(1);
				}
			});
		} else {// 已到最后一页时请求下一页数据，不改变当前页数
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.portal.example/index.php?m=Api&c=Activity&a=getList&token=123&page="
					+ (mCurrentPage + 1), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					int lastCount = mLvDatingActivities.getCount();
					String bean = responseInfo.result;
					Gson gs = new Gson();
					// 解析
					try {
						JSONObject jb = new JSONObject(responseInfo.result.toString());
						JSONObject js = jb.getJSONObject("data");
						JSONArray ja = js.getJSONArray("list");
						Gson gs1 = new Gson();
						ArrayList<HuoDongBean> hdbList = new ArrayList<HuoDongBean>();
						for (int i = 0; i < ja.length(); i++) {
							HuoDongBean hdb = gs1.fromJson(ja.get(i).toString(),
									HuoDongBean.class);
							hdbList.add(hdb);
						}
						if (mDatas != null) {
							// 在列表末尾追加获取的数据
							mDatas.addAll(hdbList);
						} else {
							mDatas = new ArrayList<HuoDongBean>();
							mDatas.addAll(hdbList);
						}

						// 更新UI
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();

						} else {
							// 还没有适配器时创建适配器
							mAdapter = new DatingActivitiesAdapter();
							mLvDatingActivities.setAdapter(mAdapter);
						}
						// The same code is reported whether parsing succeeds or throws.
						mRefreshView.loadmoreFinish(2);
						mLvDatingActivities.setSelection(lastCount - 1);
					} catch (JSONException e) {
						e.printStackTrace();
						mRefreshView.loadmoreFinish(2);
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
	 * 下拉刷新
	 */
	private void refreshDataFromServer() {
		// Always requests the first page, as initData does, because a refresh starts the list
		// over.
		HttpUtils httpUtils = new HttpUtils();
		String url = "http://www.portal.example/index.php?m=Api&c=Activity&a=getList&token=123";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONObject jb = new JSONObject(responseInfo.result.toString())
							.getJSONObject("data");// 得到数据对象
					JSONArray ja = jb.getJSONArray("list");// 得到数据数组
					Gson gs = new Gson();
					// The counters are reset from the response, so after a refresh loadMoreData
					// continues from the first page again.
					mCurrentPage = Integer.parseInt(jb.getString("page"));
					mTotalPage = Integer.parseInt(jb.getString("totalPage"));
					// A new list replaces the old one, dropping every page loaded by loadMoreData.
					mDatas = new ArrayList<HuoDongBean>();
					for (int i = 0; i < ja.length(); i++) {
						HuoDongBean hd = gs.fromJson(ja.get(i).toString(),
								HuoDongBean.class);
						mDatas.add(hd);
					}

					HuoDongBean hdb = null;
					if (mDatas.size() > 0) {
						hdb = mDatas.get(0);
					}

					if (hdb != null) {
						BitmapHelper.getBitmapUtils().display(head_img,
								hdb.getImage());
						head_text.setText(hdb.getTitle());
						head_content = hdb.getContent();
					}

					// 更新UI
					if (mAdapter == null) {
						mAdapter = new DatingActivitiesAdapter();
						mLvDatingActivities.setAdapter(mAdapter);
					} else {
						// The adapter reads the mDatas field on every call, so notifying it is
						// enough after the field points to the new list.
						mAdapter.notifyDataSetChanged();
					}
					// Ends the pull-down animation with a success code; the failure path passes a
					// different code.
					mRefreshView.refreshFinish(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				mRefreshView.refreshFinish(1);
				System.out.println(s);
			}
		});

	}

	/**
	 * Caches the child views of one row so a recycled row can be refilled without searching it
	 * again.
	 */
	class HDtag {
		public HDtag() {

		}

		TextView title, time, address;
		ImageView img;

	}

	private class DatingActivitiesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The first item is shown in the header, so with 10 items there are 9 rows.
			return mDatas.size() - 1;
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
			HDtag tag;
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.lv_item_dating_activities);
				tag = new HDtag();

				tag.title = (TextView) convertView
						.findViewById(R.id.xianxia_x1_title);
				tag.time = (TextView) convertView
						.findViewById(R.id.huodong_item_time);
				tag.address = (TextView) convertView
						.findViewById(R.id.huodong_item_address);
				tag.img = (ImageView) convertView
						.findViewById(R.id.xianxia_z1_img);
				
				//向Convertview中添加tag
				convertView.setTag(tag);
			} else {
				//从已经存在的convertView中取出tag
				tag = (HDtag) convertView.getTag();
			}
			// 填充数据，第一条数据显示在列表头中，因此下标加一
			HuoDongBean hdb = mDatas.get(position + 1);
			// The adapter position is shifted by one into mDatas, so row 0 shows item 1.
			BitmapHelper.getBitmapUtils().display(tag.img, hdb.getImage());
			tag.title.setText(hdb.getTitle());
			// Each bound title is written to the log at error level.
			Log.e("Title", "title = " + hdb.getTitle());
			tag.time.setText(hdb.getTime());
			tag.address.setText(hdb.getAddress());
			return convertView;
		}
	}
}
