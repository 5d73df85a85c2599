package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.GuanzhuBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.BitmapUtils;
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
 * 会员信息各种列表，type为0时参数出错
 */
public class GuanzhuActivity extends Activity {


	TextView title;
	ImageButton back;
	PullableListView lv;
	List<GuanzhuBean> data;
	/**
	 * Endpoint path and query chosen from the type extra, reused by every request.
	 */
	String nUrl;
	HttpUtils client;

	private ProgressBar mPbLoading;
	private PullToRefreshLayout mRrefreshView;
	/**
	 * Last page number reported by the server or advanced by load-more; compared against
	 * mToatalPage to decide whether a next page exists.
	 */
	private int mCurrentPage = 0;
	private int mToatalPage;
	private GuanzhuAdapter mAdpter;

	private BitmapUtils mBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu);
		mRrefreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		title = (TextView) findViewById(R.id.guanzhu_titletext);
		back = (ImageButton) findViewById(R.id.guanzhu_back);
		lv = (PullableListView) findViewById(R.id.guanzhu_list);
		mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		// The list is hidden behind a progress bar until the first request finishes, whether it
		// succeeds or fails.
		mRrefreshView.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
		client = new HttpUtils();
		data = new ArrayList<GuanzhuBean>();
		mBitmapUtils = new BitmapUtils(this);
		
		mRrefreshView.setOnRefreshListener(new OnRefreshListener1() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				onRefreshData();
				
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				loadMoreData();
				
			}
		});
		
		if (getIntent() != null) {
			// A missing extra reads as 0, which shows an error toast and finishes. Values 1 to 4
			// pick the title and endpoint, and any other value leaves both unset.
			switch (getIntent().getIntExtra("type", 0)) {
			case 0:
				Toast.makeText(this, "参数传递错误，请重新尝试", Toast.LENGTH_SHORT).show();
				finish();
				title.setText("我关注的人");
				nUrl = "index.php?m=Api&c=Action&a=getFollowedList";
				break;
			case 1:
				title.setText("我关注的人");
				nUrl = "index.php?m=Api&c=Action&a=getFollowedList";
				break;
			case 2:
				title.setText("关注我的人");
				nUrl = "index.php?m=Api&c=Action&a=getFollowList";
				break;
			case 3:
				title.setText("互相关注的人");
				nUrl = "index.php?m=Api&c=Action&a=getFolloweachList";
				break;
			case 4:
				title.setText("看过我的人");
				nUrl = "index.php?m=Api&c=Action&a=getLookedMe";
				break;
			default:
				break;
			}
		}
		// The first request sends no page parameter; the user id comes from the "my_user_id"
		// preference, defaulting to "0".
		client.send(HttpRequest.HttpMethod.GET, "http://www.api-host.example/" + nUrl
				+ "&user_id="
				+ SharedPrefrenceUtil.getString(this, "my_user_id", "0")
				+ "&token=123", new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {

					// 获取到总数据的json对象
					JSONObject js = new JSONObject(
							responseInfo.result.toString())
					.getJSONObject("data");
					// page and totalPage arrive as strings and are parsed to ints; they drive
					// loadMoreData's next-page decision.
					mCurrentPage = Integer
							.parseInt(js.getString("page"));
					mToatalPage = Integer.parseInt(js
							.getString("totalPage"));
					// 得到存储list的数组
					JSONArray ja = js.getJSONArray("list");
					Gson gs = new Gson();
					// Each list entry is deserialized with Gson and appended; the adapter is only
					// created after the list is filled.
					for (int i = 0; i < ja.length(); i++) {

						JSONObject j = ja.getJSONObject(i);
						GuanzhuBean gb = gs.fromJson(j.toString(),
								GuanzhuBean.class);
						data.add(gb);
					}
					mAdpter = new GuanzhuAdapter();
					lv.setAdapter(mAdpter);
					mRrefreshView.setVisibility(View.VISIBLE);
					mPbLoading.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Even when parsing fails, the spinner is swapped for the list area so the
					// screen does not stay on the loading state.
					mRrefreshView.setVisibility(View.VISIBLE);
					mPbLoading.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				mRrefreshView.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				Toast.makeText(GuanzhuActivity.this, msg, Toast.LENGTH_SHORT).show();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuanzhuTag tag = (GuanzhuTag) view.getTag();
				Intent intent = new Intent(GuanzhuActivity.this, MenuDetaiActivity.class);
				intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
				intent.putExtra("lookUserId", tag.id);
				startActivity(intent);
			}

		});
	}
	
	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		
		// If more pages exist, the counter is advanced before the request. For example, on page 2
		// of 3 it moves to 3 and requests page=3.
		if (mCurrentPage < mToatalPage) {
			mCurrentPage = mCurrentPage + 1;
			client.send(HttpRequest.HttpMethod.GET,
					"http://www.api-host.example/" + nUrl
							+ "&user_id="
							+ SharedPrefrenceUtil.getString(this,
									"my_user_id", "0") + "&token=123&page="+mCurrentPage,
									new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							try {

								JSONObject jo = new JSONObject(
										responseInfo.result.toString());
								System.out.println(nUrl);
								System.out
								.println(SharedPrefrenceUtil.getString(
										GuanzhuActivity.this, "my_user_id",
										"0"));
								System.out.println(jo.toString());

								JSONArray ja = jo.getJSONObject("data")
										.getJSONArray("list");
								Gson gs = new Gson();
								for (int i = 0; i < ja.length(); i++) {

									JSONObject j = ja.getJSONObject(i);
									GuanzhuBean gb = gs.fromJson(
											j.toString(), GuanzhuBean.class);
									data.add(gb);
								}

								if (mAdpter != null) {
									mAdpter.notifyDataSetChanged();
								} else {
									mAdpter = new GuanzhuAdapter();
									lv.setAdapter(mAdpter);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
							// Finishes the load-more gesture with code 0 whether or not parsing
							// succeeded.
							mRrefreshView.refreshFinish(0);
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							// Roll the counter back so the next load-more retries the same page,
							// e.g. 3 back to 2.
							mCurrentPage = mCurrentPage - 1;
							mRrefreshView.refreshFinish(1);
							Toast.makeText(GuanzhuActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			// On the last page the counter is not advanced. On page 3 of 3 this requests page 4,
			// appends whatever list comes back, and ends with code 2.
			client.send(HttpRequest.HttpMethod.GET,
					"http://www.api-host.example/" + nUrl
							+ "&user_id="
							+ SharedPrefrenceUtil.getString(this,
									"my_user_id", "0") + "&token=123&page="+(mCurrentPage+1),
									new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							try {

								JSONObject jo = new JSONObject(
										responseInfo.result.toString());
								System.out.println(nUrl);
								System.out
								.println(SharedPrefrenceUtil.getString(
										GuanzhuActivity.this, "my_user_id",
										"0"));
								System.out.println(jo.toString());

								JSONArray ja = jo.getJSONObject("data")
										.getJSONArray("list");
								Gson gs = new Gson();
								for (int i = 0; i < ja.length(); i++) {

									JSONObject j = ja.getJSONObject(i);
									GuanzhuBean gb = gs.fromJson(
											j.toString(), GuanzhuBean.class);
									data.add(gb);
								}
								if (mAdpter != null) {
									mAdpter.notifyDataSetChanged();
								} else {
									mAdpter = new GuanzhuAdapter();
									lv.setAdapter(mAdpter);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
							mRrefreshView.refreshFinish(2);
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							mRrefreshView.refreshFinish(1);
							Toast.makeText(GuanzhuActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
		}
		
	}

	/**
	 * 下拉刷新
	 */
	private void onRefreshData() {
		
		// Always requests page 1, then resets the page counters from the response.
		client.send(HttpRequest.HttpMethod.GET,
				"http://www.api-host.example/" + nUrl
						+ "&user_id="
						+ SharedPrefrenceUtil.getString(this,
								"my_user_id", "0") + "&token=123&page=1",
								new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {

							JSONObject jo = new JSONObject(
									responseInfo.result.toString());
							System.out.println(nUrl);
							System.out
							.println(SharedPrefrenceUtil.getString(
									GuanzhuActivity.this, "my_user_id",
									"0"));
							System.out.println(jo.toString());

							// 获取到总数据的json对象
							JSONObject js = jo.getJSONObject("data");
							mCurrentPage = Integer
									.parseInt(js.getString("page"));
							mToatalPage = Integer.parseInt(js
									.getString("totalPage"));
							// 得到存储list的数组
							JSONArray ja = js.getJSONArray("list");
							Gson gs = new Gson();
							// A fresh list is assigned to the field, replacing all rows. The
							// adapter reads the data field on each call, so notifyDataSetChanged
							// shows the new list.
							data = new ArrayList<GuanzhuBean>();
							for (int i = 0; i < ja.length(); i++) {

								JSONObject j = ja.getJSONObject(i);
								GuanzhuBean gb = gs.fromJson(
										j.toString(), GuanzhuBean.class);
								data.add(gb);
							}
							if (mAdpter != null) {
								mAdpter.notifyDataSetChanged();
							} else {
								mAdpter = new GuanzhuAdapter();
								lv.setAdapter(mAdpter);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						mRrefreshView.refreshFinish(0);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						mRrefreshView.refreshFinish(1);
						Toast.makeText(GuanzhuActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
		
	}

	/**
	 * Binds GuanzhuBean rows from the shared data field, reusing row views through a GuanzhuTag
	 * holder.
	 */
	class GuanzhuAdapter extends BaseAdapter {


		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			GuanzhuBean gb = data.get(position);
			GuanzhuTag tag;
			// A new row view is inflated and its child views cached in a tag; recycled rows reuse
			// that tag instead of searching again.
			if (convertView == null) {
				convertView = LayoutInflater.from(GuanzhuActivity.this).inflate(
						R.layout.item_guanzhu, null);
				tag = new GuanzhuTag();
				tag.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				tag.age = (TextView) convertView
						.findViewById(R.id.tv_age);
				tag.head = (ImageView) convertView
						.findViewById(R.id.iv_head_img);
				tag.vip = (ImageView) convertView
						.findViewById(R.id.iv_vip_img);
				tag.tvBodyHeight = (TextView) convertView
						.findViewById(R.id.tv_body_height);
				tag.tvDegree = (TextView) convertView
						.findViewById(R.id.tv_degree);
				tag.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				tag.tvSalary = (TextView) convertView
						.findViewById(R.id.tv_salary);
				convertView.setTag(tag);
			} else {
				tag = (GuanzhuTag) convertView.getTag();
			}
			// A missing VIP flag is written back into the bean as "0", so later checks can compare
			// it without a null.
			if (TextUtils.isEmpty(gb.getIsvip())) {
				gb.setIsvip("0");
			}
			// The id is refreshed on every bind so a recycled row reports the user it currently
			// shows to the click handler.
			tag.id = gb.getId();
			// Non-VIP names are drawn black, VIP names red.
			tag.name.setTextColor(gb.getIsvip().equals("0") ? Color
					.parseColor("#000000") : Color.parseColor("#ff0000"));
			tag.name.setText(gb.getUsername());
			if (!TextUtils.isEmpty(gb.getAge())) {
				tag.age.setText(gb.getAge() + "岁");
			} else {
				tag.age.setText("");
			}
			// 加载用户头像
			if (gb.getGender().equals("1")) {
				// The shared BitmapUtils placeholders are reconfigured before each display call:
				// gender "1" gets no_photo, any other value gets no_photo_lady, both while loading
				// and on failure.
				mBitmapUtils
				.configDefaultLoadingImage(R.drawable.no_photo);
			} else {
				mBitmapUtils
				.configDefaultLoadingImage(R.drawable.no_photo_lady);
			}
			if (gb.getGender().equals("1")) {
				mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.no_photo);
			} else {
				mBitmapUtils
				.configDefaultLoadFailedImage(R.drawable.no_photo_lady);
			}
			mBitmapUtils.display(tag.head,
					gb.getPhoto());

			if (gb.getIsvip().equals("0")) {
				tag.vip.setVisibility(View.GONE);
			} else {
				tag.vip.setVisibility(View.VISIBLE);
			}

			// An empty height hides the height label; otherwise it is shown with a "cm" suffix.
			if (TextUtils.isEmpty(gb.getHeight())) {
				tag.tvBodyHeight.setVisibility(View.GONE);
			} else {
				tag.tvBodyHeight.setVisibility(View.VISIBLE);
				tag.tvBodyHeight.setText(gb.getHeight() + "cm");
			}
			tag.tvDegree.setText(gb.getEducational());
			tag.tvTime.setText(gb.getTime());
			tag.tvSalary.setText(gb.getMonthly());
			return convertView;
		}

	}

	/**
	 * Row view holder: the cached child views plus the bound user's id, read by the item click
	 * listener.
	 */
	class GuanzhuTag {

		public ImageView head;
		public ImageView vip;
		public TextView name;
		public TextView age;
		public TextView tvBodyHeight;
		public TextView tvDegree;
		public TextView tvTime;
		public TextView tvSalary;
		public String id;
	}
}
