/*
 * Loads a paged list of success stories over HTTP with xUtils, parses each list entry into a
 * ChenggongBean with Gson and shows them in a pull-to-refresh list. The first loaded story goes
 * into a list header view and the adapter shows the rest, so mDatas is shared by the header, the
 * adapter and the click handler. initContentView must run before initData because the callbacks
 * write to the views it binds. Pulling down reloads the first page and replaces mDatas; pulling up
 * fetches the next page and appends to it, tracked by mCurrentPage and mTotalPage.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.ChenggongBean;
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

/**
 * 成功故事详情页.
 */
public class SuccessStoryDetailPage extends BasePage {

	/**
	 * Hosts the list and receives the result status of each pull through refreshFinish and
	 * loadmoreFinish.
	 */
	private PullToRefreshLayout mRefreshView;
	private PullableListView mLvSuccessStory;
	private SuccessStotyAdapter mAdapter;
	/**
	 * All loaded stories in server order; index 0 is shown in the header, indexes 1 and up in
	 * adapter rows. Stays null until the first successful response.
	 */
	private List<ChenggongBean> mDatas;
	private ProgressBar mPbLoading;
	/**
	 * Last page number fetched, as reported by the server or advanced by loadMoreData; compared
	 * with mTotalPage to decide whether a next page exists.
	 */
	private int mCurrentPage;
	private int mTotalPage;
	private int[] mPage;
	private RequestClass rc;
	private View mLvHeadView;
	TextView head_text;
	ImageView head_img;
	/**
	 * Body of the header story, copied from the first item on each successful initial load or
	 * refresh.
	 */
	String head_content;// 头部内容

	public SuccessStoryDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// Only starts the request; the list appears when a callback hides the progress bar.
		getDataFromServer();
	}

	// 从服务器获取数据
	private void getDataFromServer() {
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous; both callbacks run later and swap the progress bar for the
		// refresh layout whether or not the load succeeded.
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				"http://www.story-api.example/index.php?m=Api&c=Story&a=getList&token=YOUR_API_TOKEN",
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							// Expects a JSON object whose "data" member holds page, totalPage and
							// list; a missing member throws JSONException and lands in the catch
							// below.
							JSONObject jb = new JSONObject(responseInfo.result
									.toString()).getJSONObject("data");
							// 获取分页信息
							mCurrentPage = Integer.parseInt(jb
									.getString("page"));
							// Both counters are read as strings and parsed with Integer.parseInt,
							// so the server must send them as decimal digits.
							mTotalPage = Integer.parseInt(jb
									.getString("totalPage"));
							// 获取列表数据
							JSONArray ja = jb.getJSONArray("list");

							// 解析成功故事数据
							Gson gs = new Gson();

							// Items are parsed only while mDatas is still null, so calling
							// initData again keeps the earlier list and only re-reads the page
							// counters, header and adapter.
							if (mDatas == null) {
								mDatas = new ArrayList<ChenggongBean>();
								for (int i = 0; i < ja.length(); i++) {
									ChenggongBean cb = gs.fromJson(
											ja.get(i).toString(),
											ChenggongBean.class);
									mDatas.add(cb);
								}
							}

							// The first story feeds the header image, title and head_content; with
							// an empty list cb stays null and the header keeps whatever it showed
							// before.
							ChenggongBean cb = null;
							if (mDatas.size() > 0) {
								cb = mDatas.get(0);
							}

							if (cb != null) {
								BitmapHelper.getBitmapUtils().display(head_img,
										cb.getImage());
								head_text.setText(cb.getTitle());
								head_content = cb.getContent();
							}

							// 给listview设置适配器
							if (mAdapter == null) {
								// The adapter is created once and reads mDatas on every call, so
								// later changes to the data only need notifyDataSetChanged.
								mAdapter = new SuccessStotyAdapter();
								mLvSuccessStory.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}

							// 设置刷新布局显示
							mRefreshView.setVisibility(View.VISIBLE);
							// 设置进度条不显示
							mPbLoading.setVisibility(View.GONE);

						} catch (JSONException e) {
							// A parse error still reveals the list area so the page does not stay
							// on the spinner.
							e.printStackTrace();
							mRefreshView.setVisibility(View.VISIBLE);
							mPbLoading.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {

						// On network failure the refresh layout is shown anyway and the failure
						// message is toasted.
						System.out.println(message);
						mRefreshView.setVisibility(View.VISIBLE);
						mPbLoading.setVisibility(View.GONE);
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public View initContentView() {
		// 成功故事
		View contentView = UIUtils.inflate(R.layout.layout_success_story);
		mRefreshView = (PullToRefreshLayout) contentView
				.findViewById(R.id.refresh_view);
		mLvSuccessStory = (PullableListView) contentView
				.findViewById(R.id.lv_success_story);

		// Divider of 0.8 dp converted to pixels for the current screen density.
		mLvSuccessStory.setDividerHeight(UIUtils.dip2px(0.8f));

		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);

		// 设置刷新布局不显示
		mRefreshView.setVisibility(View.GONE);
		// 设置进度条显示
		mPbLoading.setVisibility(View.VISIBLE);

		HttpUtils hu = new HttpUtils();
		// rc wraps its own HttpUtils instance; each request in this class creates a separate
		// HttpUtils instead.
		rc = new RequestClass(hu);

		// 获取头布局
		mLvHeadView = UIUtils.inflate(R.layout.lv_head_success_story);
		// These header views are filled from mDatas.get(0) by the initial-load and refresh
		// callbacks.
		head_text = (TextView) mLvHeadView.findViewById(R.id.cg_head_text);
		head_img = (ImageView) mLvHeadView.findViewById(R.id.cg_head_img);

		// 为listview添加头布局
		mLvSuccessStory.addHeaderView(mLvHeadView);

		// 设置上下拉刷新监听
		mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads page one; pull-up asks for the next page.
				refreshDataFromServer();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMoreData();
			}
		});

		mLvSuccessStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies list position 0, so position p maps to adapter row p-1,
				// which displays mDatas.get(p); that is why mDatas is indexed by position
				// directly. Tapping the header itself opens mDatas.get(0), the header story.
				Log.e("position", "position = " + position);
				// 头布局占第0位, 对应mDatas的第一条
				ChenggongBean cgb = mDatas.get(position);
				Intent consultItemIntent = new Intent(mActivity,
						ThreeLevelActivity.class);
				// html, title and time are the extra keys SuccessDetailPage reads back from its
				// activity's intent.
				consultItemIntent
						.putExtra("targetPage", ConstantUtils.PAGE_SUCCESE_DETAIL);
				consultItemIntent.putExtra("html", cgb.getContent());
				consultItemIntent.putExtra("title", cgb.getTitle());
				consultItemIntent.putExtra("time", cgb.getCreate_time());
				mActivity.startActivity(consultItemIntent);
			}
		});

		return contentView;
	}

	private void loadMoreData() { // 加载更多数据
		// mCurrentPage < mTotalPage means another page exists: page 2 of 5 requests page 3.
		// Otherwise the else branch still requests mCurrentPage + 1 without advancing the counter.
		if (mCurrentPage < mTotalPage) {
			// 加载下一页数据
			mCurrentPage++;
			HttpUtils httpUtils = new HttpUtils();
			// mCurrentPage is advanced before the request so the URL carries the new number; both
			// failure paths step it back so the same page is requested on the next pull-up.
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					"http://www.story-api.example/index.php?m=Api&c=Story&a=getList&token=YOUR_API_TOKEN&page="
							+ mCurrentPage, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// Row count before appending, header included; used below to scroll to
							// the last previously shown row.
							int lastCount = mLvSuccessStory.getCount();

							String result = responseInfo.result;
							Gson gson = new Gson();
							try {
								JSONObject jb = new JSONObject(responseInfo.result
										.toString()).getJSONObject("data");
								// 获取列表数据
								JSONArray ja = jb.getJSONArray("list");

								// 解析成功故事数据
								Gson gs = new Gson();
								ArrayList<ChenggongBean> cgbList = new ArrayList<ChenggongBean>();

								for (int i = 0; i < ja.length(); i++) {
									ChenggongBean cgb = gs.fromJson(ja.get(i).toString(), ChenggongBean.class);
									cgbList.add(cgb);
								}

								// New items are appended after the existing ones, so rows grow at
								// the end and the header story is unchanged.
								if (mDatas != null) {
									mDatas.addAll(cgbList);
								} else {
									mDatas = new ArrayList<ChenggongBean>();
									mDatas.addAll(cgbList);
								}

								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter = new SuccessStotyAdapter();
									mLvSuccessStory.setAdapter(mAdapter);
								}

								// Status 0 reports a successful load-more; the failure paths below
								// report 1.
								mRefreshView.loadmoreFinish(0);
								// Example: header plus 9 rows gives lastCount 10, so selection 9
								// keeps the last old row in view after the new rows arrive.
								mLvSuccessStory.setSelection(lastCount - 1);

							} catch (JSONException e) {
								e.printStackTrace();
								mCurrentPage--;
								mRefreshView.loadmoreFinish(1);
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							mCurrentPage--;
							mRefreshView.loadmoreFinish(1);
						}
					});

		} else {
			// 没有新的数据了
			HttpUtils httpUtils = new HttpUtils();
			// Asks for one page beyond the last known page; any items returned are appended as in
			// a normal load-more, but mCurrentPage is not changed, so a later pull-up requests the
			// same page again.
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					"http://www.story-api.example/index.php?m=Api&c=Story&a=getList&token=YOUR_API_TOKEN&page="
							+ (mCurrentPage+ 1), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							int lastCount = mLvSuccessStory.getCount();

							String result = responseInfo.result;
							Gson gson = new Gson();
							try {
								JSONObject jb = new JSONObject(responseInfo.result
										.toString()).getJSONObject("data");
								// 获取列表数据
								JSONArray ja = jb.getJSONArray("list");

								// 解析成功故事数据
								Gson gs = new Gson();
								ArrayList<ChenggongBean> cgbList = new ArrayList<ChenggongBean>();

								for (int i = 0; i < ja.length(); i++) {
									ChenggongBean cgb = gs.fromJson(ja.get(i).toString(), ChenggongBean.class);
									cgbList.add(cgb);
								}

								if (mDatas != null) {
									mDatas.addAll(cgbList);
								} else {
									mDatas = new ArrayList<ChenggongBean>();
									mDatas.addAll(cgbList);
								}

								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter = new SuccessStotyAdapter();
									mLvSuccessStory.setAdapter(mAdapter);
								}

								// Status 2 is reported both when items arrived and when the
								// response had no parsable list; 1 only when the request itself
								// fails.
								mRefreshView.loadmoreFinish(2);
								mLvSuccessStory.setSelection(lastCount - 1);

							} catch (JSONException e) {
								e.printStackTrace();
								mRefreshView.loadmoreFinish(2);
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							mRefreshView.loadmoreFinish(1);
						}
					});
		}
	}

	/**
	 * Reloads page one and replaces mDatas with a fresh list, unlike getDataFromServer, which
	 * keeps an existing list; the page counters are reset from the response, so load-more
	 * continues from this page.
	 */
	private void refreshDataFromServer() { // 刷新数据
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				"http://www.story-api.example/index.php?m=Api&c=Story&a=getList&token=YOUR_API_TOKEN",
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result
									.toString()).getJSONObject("data");
							// 获取分页信息
							mCurrentPage = Integer.parseInt(jb
									.getString("page"));
							mTotalPage = Integer.parseInt(jb
									.getString("totalPage"));
							// 获取列表数据
							JSONArray ja = jb.getJSONArray("list");

							// 解析成功故事数据
							Gson gs = new Gson();
							// A new list object is assigned; the adapter reads the mDatas field on
							// each call, so it sees the new list once notifyDataSetChanged runs.
							mDatas = new ArrayList<ChenggongBean>();
							for (int i = 0; i < ja.length(); i++) {
								ChenggongBean cb = gs.fromJson(ja.get(i)
										.toString(), ChenggongBean.class);
								mDatas.add(cb);
							}

							ChenggongBean cb = null;
							if (mDatas.size() > 0) {
								cb = mDatas.get(0);
							}

							if (cb != null) {
								BitmapHelper.getBitmapUtils().display(head_img,
										cb.getImage());
								head_text.setText(cb.getTitle());
								head_content = cb.getContent();
							}
							// 给listview设置适配器
							if (mAdapter == null) {
								mAdapter = new SuccessStotyAdapter();
								mLvSuccessStory.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// Status 0 ends the pull-down as success; parse and network errors
							// report 1.
							mRefreshView.refreshFinish(0);
						} catch (JSONException e) {
							e.printStackTrace();
							mRefreshView.refreshFinish(1);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						System.out.println(message);
						mRefreshView.refreshFinish(1);
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 成功故事数据适配器, 第一条数据显示在头布局中
	private class SuccessStotyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per story except the first, which lives in the header: 10 stories give 9
			// rows.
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
			CGtag viewHolder = null;
			// Row position p displays mDatas.get(p + 1), skipping the header story at index 0.
			ChenggongBean cgb = mDatas.get(position + 1);

			// Recycled row views keep their holder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.lv_item_success_story);
				viewHolder = new CGtag();
				viewHolder.cg_item_img = (ImageView) convertView
						.findViewById(R.id.cg_z1_img);
				viewHolder.cg_item_looks = (TextView) convertView
						.findViewById(R.id.cg_z1_guankans);
				viewHolder.cg_item_time = (TextView) convertView
						.findViewById(R.id.cg_z1_dates);
				viewHolder.cg_item_title = (TextView) convertView
						.findViewById(R.id.cg_item_title);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CGtag) convertView.getTag();
			}
			BitmapHelper.getBitmapUtils().display(viewHolder.cg_item_img,
					cgb.getImage());
			viewHolder.cg_item_looks.setText(cgb.getView_count());
			viewHolder.cg_item_title.setText(cgb.getTitle());
			viewHolder.cg_item_time.setText(cgb.getCreate_time());

			return convertView;
		}
	}

	/**
	 * View holder for one list row, stored in the row view's tag by getView.
	 */
	class CGtag {
		ImageView cg_item_img;
		TextView cg_item_looks;
		TextView cg_item_time;
		TextView cg_item_title;
	}
}
