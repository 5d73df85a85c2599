/*
 * Shows a pull-to-refresh list of received gifts, fetched as JSON pages over HTTP GET for the user
 * id kept in shared preferences. onAttach stores the Context, and onCreateView builds the views,
 * the HTTP client and the adapter. onActivityCreated then starts the first load and wires
 * pull-down to refreshData and pull-up to getNextPageData. Every response is parsed the same way
 * into HaveListBean rows in the shared datas list, which GiftAdapter reads to draw each row.
 * mCurrentPage and mTotalPage are overwritten from each successful response and decide which page
 * a pull-up asks for.
 */
package com.dorsator.cxy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.HaveListBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaveGiftFrag extends Fragment {
	ProgressBar pbLoading;
	/**
	 * Shared rows: the three loaders append to this list, refreshData clears it first, and
	 * GiftAdapter reads it by position.
	 */
	List<HaveListBean> datas;
	PullableListView havelist;
	private PullToRefreshLayout mRefreshView;
	private GiftAdapter mAdapter;
	String mUrl = "http://www.gift-app.example/";
	/**
	 * Page the list currently ends at, as reported by the server; getNextPageData raises it before
	 * a request and lowers it again if that request fails.
	 */
	private int mCurrentPage;
	/**
	 * Last page number from the server; while mCurrentPage is below it, a pull-up requests
	 * mCurrentPage + 1.
	 */
	private int mTotalPage;
	/**
	 * Set in onAttach, which runs before onCreateView, so the callbacks, the adapter and the image
	 * loader can all use it.
	 */
	Context context;
	HttpUtils client;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.havegift, null);
		mRefreshView = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		havelist = (PullableListView) v.findViewById(R.id.have_gift_list);
		pbLoading = (ProgressBar) v.findViewById(R.id.pb_loading);
		// The list stays hidden behind the progress bar until the first request in
		// onActivityCreated answers, whether it succeeds or fails.
		mRefreshView.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);
		client = new HttpUtils();
		// A cache lifetime of zero keeps xUtils from answering a GET from its response cache, so
		// each refresh reaches the server.
		client.configCurrentHttpCacheExpiry(0);
		// datas is created before the adapter is attached because getCount reads it as soon as the
		// list lays out.
		datas = new ArrayList<HaveListBean>();
		mAdapter = new GiftAdapter();
		havelist.setAdapter(mAdapter);
		imageLoader  = ImageLoader.getInstance();
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initialised here, after onAttach has supplied the context and before any row's getView
		// asks the loader to display an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// First load: requests the first page with no page parameter and appends its gifts to
		// datas.
		client.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Gift&a=sendInList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0"), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException err, String msg) {
				// Both outcomes swap the progress bar for the list, so a failed first load leaves
				// an empty pullable list that the user can pull down to retry.
				mRefreshView.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mRefreshView.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);

				String result = responseInfo.result;
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(result);
						String code = resultJson.getString("code");
						if (code.equals("200")) {
							JSONObject data = resultJson.getJSONObject("data");
							// Page numbers arrive as strings and are parsed into the paging fields
							// that getNextPageData compares.
							mCurrentPage = Integer.parseInt(data.getString("page"));
							mTotalPage = Integer.parseInt(data.getString("totalPage"));
							//"list"是一个 JSONObject
							JSONObject gifts = data.getJSONObject("list");
							String resultMore = gifts.toString();
							// "list" is an object whose keys look like digits-dash-digits, and the
							// next three replacements turn its text into an array. They drop those
							// keys and swap only the outermost braces, because the regex anchors
							// match just the start and end. Example: {"12-3":{a},"12-4":{b}}
							// becomes {{a},{b}}, then [{a},{b}].
							String giftJson = resultMore.replaceAll("\"[0-9]+\\-[0-9]+\":", "");
							String giftJson1 = giftJson.replaceAll("^\\{", "[");
							giftJson = giftJson1.replaceAll("\\}$", "]");
							JSONArray giftListJson = new JSONArray(
									giftJson);
							// Each element must carry count, user and a gift object with image,
							// price and title; a missing key throws JSONException, which ends the
							// loop and keeps the rows already added.
							for (int i = 0; i < giftListJson.length(); i++) {
								JSONObject jo = giftListJson.getJSONObject(i);
								String count = jo.getString("count");
								JSONObject gift = jo.getJSONObject("gift");
								String image = gift.getString("image");
								String price = gift.getString("price");
								String title = gift.getString("title");
								String user = jo.getString("user");
								HaveListBean hlb = new HaveListBean();
								hlb.setCount(count);
								hlb.setImage(image);
								hlb.setPrice(price);
								hlb.setTitle(title);
								hlb.setUser(user);
								datas.add(hlb);
							}
							// A new adapter is bound only when none exists; otherwise the list is
							// told to redraw from the grown datas.
							if (mAdapter == null) {
								mAdapter = new GiftAdapter();
								havelist.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		// Pull-down reloads the first page and replaces the rows, while pull-up appends the
		// following page.
		mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getNextPageData();
			}
		});
	}

	/**
	 * Requests the page after the current one and appends its rows below the existing ones. It
	 * reports loadmoreFinish(0) on the success path and loadmoreFinish(1) on failure or a parse
	 * error.
	 */
	private void getNextPageData() {
//        加载下一页数据：
//        没有加载到下一页数据， 页面保持不变
//        加载到下一页数据，从当前listview帖子总数的末尾开始显示
		if (mCurrentPage < mTotalPage) {//当前页不是最后一页
			// Advanced before the request so the URL names the next page, and onFailure and the
			// JSON catch undo it. Example: on page 2 of 5 it requests page 3, and a failed request
			// puts mCurrentPage back to 2.
			mCurrentPage++;
			client.send(HttpRequest.HttpMethod.GET, "http://www.gift-app.example/index.php?m=Api&c=Gift&a=sendInList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0")+"&page=" + mCurrentPage, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException err, String msg) {
					mCurrentPage--;
					mRefreshView.loadmoreFinish(1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Read before any rows are added, so it marks where the earlier pages ended.
					int lastCount = havelist.getCount();
					String result = responseInfo.result;
					try {
						if (result != null) {
							JSONObject resultJson = new JSONObject(result);
							String code = resultJson.getString("code");
							if (code.equals("200")) {
								JSONObject data = resultJson.getJSONObject("data");
								// The server's page number replaces the optimistic increment.
								mCurrentPage = Integer.parseInt(data.getString("page"));
								mTotalPage = Integer.parseInt(data.getString("totalPage"));
								//"list"是一个 JSONObject
								JSONObject gifts = data.getJSONObject("list");
								String resultMore = gifts.toString();
								String giftJson = resultMore.replaceAll("\"[0-9]+\\-[0-9]+\":", "");
								String giftJson1 = giftJson.replaceAll("^\\{", "[");
								giftJson = giftJson1.replaceAll("\\}$", "]");
								JSONArray giftListJson = new JSONArray(
										giftJson);
								for (int i = 0; i < giftListJson.length(); i++) {
									JSONObject jo = giftListJson.getJSONObject(i);
									String count = jo.getString("count");
									JSONObject gift = jo.getJSONObject("gift");
									String image = gift.getString("image");
									String price = gift.getString("price");
									String title = gift.getString("title");
									String user = jo.getString("user");
									HaveListBean hlb = new HaveListBean();
									hlb.setCount(count);
									hlb.setImage(image);
									hlb.setPrice(price);
									hlb.setTitle(title);
									hlb.setUser(user);
									datas.add(hlb);
								}
								if (mAdapter == null) {
									mAdapter = new GiftAdapter();
									havelist.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								// After the list grows, the selection moves to the last row of the
								// earlier pages. With 10 rows before the load, position 9 is
								// selected, so the new rows appear just below it.
								mRefreshView.loadmoreFinish(0);

//						数据加载完毕之后，从上一页最后一条数据开始显示
								havelist.setSelection(lastCount - 1);
							}
						}
					} catch (JSONException e) {
						mCurrentPage--;
						mRefreshView.loadmoreFinish(1);
						e.printStackTrace();
					}
				}
			});
		} else {
//            要加载的下一页数据不存在
			client.send(HttpRequest.HttpMethod.GET, "http://www.gift-app.example/index.php?m=Api&c=Gift&a=sendInList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0") + "&page=" + (mCurrentPage+1), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException err, String msg) {
					mRefreshView.loadmoreFinish(1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					int lastCount = havelist.getCount();
					String result = responseInfo.result;
					try {
						JSONObject resultJson = new JSONObject(result);
						String code = resultJson.getString("code");
						if (code.equals("200")) {
							JSONObject data = resultJson.getJSONObject("data");
							mCurrentPage = Integer.parseInt(data.getString("page"));
							mTotalPage = Integer.parseInt(data.getString("totalPage"));
							//"list"是一个 JSONObject
							JSONObject gifts = data.getJSONObject("list");
							String resultMore = gifts.toString();
							String giftJson = resultMore.replaceAll("\"[0-9]+\\-[0-9]+\":", "");
							String giftJson1 = giftJson.replaceAll("^\\{", "[");
							giftJson = giftJson1.replaceAll("\\}$", "]");
							JSONArray giftListJson = new JSONArray(
									giftJson);
							for (int i = 0; i < giftListJson.length(); i++) {
								JSONObject jo = giftListJson.getJSONObject(i);
								String count = jo.getString("count");
								JSONObject gift = jo.getJSONObject("gift");
								String image = gift.getString("image");
								String price = gift.getString("price");
								String title = gift.getString("title");
								String user = jo.getString("user");
								HaveListBean hlb = new HaveListBean();
								hlb.setCount(count);
								hlb.setImage(image);
								hlb.setPrice(price);
								hlb.setTitle(title);
								hlb.setUser(user);
								datas.add(hlb);
							}
							if (mAdapter == null) {
								mAdapter = new GiftAdapter();
								havelist.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							mRefreshView.loadmoreFinish(0);
//						数据加载完毕之后，从上一页最后一条数据开始显示
							havelist.setSelection(lastCount - 1);
						}
					} catch (JSONException e) {
						mRefreshView.loadmoreFinish(1);
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Reloads the first page and, when it holds gifts, rebuilds datas from it alone. It calls
	 * refreshFinish(0) on the success paths and refreshFinish(1) on a network failure or a parse
	 * error.
	 */
	private void refreshData() {
		client.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Gift&a=sendInList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0"), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					if (result != null) {
						JSONObject resultJson = new JSONObject(result);
						String code = resultJson.getString("code");
						if (code.equals("200")) {
							JSONObject data = resultJson.getJSONObject("data");
							mCurrentPage = Integer.parseInt(data.getString("page"));
							mTotalPage = Integer.parseInt(data.getString("totalPage"));
							// An empty "list" comes back as a JSON array rather than an object, so
							// its text "[]" is checked before getJSONObject would throw; in that
							// case datas keeps its old rows.
							if (data.getString("list").equals("[]")) {
								mRefreshView.refreshFinish(0);
								return;
							} else {
								//"list"是一个 JSONObject
								JSONObject gifts = data.getJSONObject("list");
								String resultMore = gifts.toString();
								String giftJson = resultMore.replaceAll("\"[0-9]+\\-[0-9]+\":", "");
								String giftJson1 = giftJson.replaceAll("^\\{", "[");
								giftJson = giftJson1.replaceAll("\\}$", "]");
								// datas is cleared only after the array text has parsed, so
								// malformed text leaves the old rows on screen.
								JSONArray giftListJson = new JSONArray(
										giftJson);
								//清空数据集合
								datas.clear();
								for (int i = 0; i < giftListJson.length(); i++) {
									JSONObject jo = giftListJson.getJSONObject(i);
									String count = jo.getString("count");
									JSONObject gift = jo.getJSONObject("gift");
									String image = gift.getString("image");
									String price = gift.getString("price");
									String title = gift.getString("title");
									String user = jo.getString("user");
									HaveListBean hlb = new HaveListBean();
									hlb.setCount(count);
									hlb.setImage(image);
									hlb.setPrice(price);
									hlb.setTitle(title);
									hlb.setUser(user);
									datas.add(hlb);
								}
								if (mAdapter == null) {
									mAdapter = new GiftAdapter();
									havelist.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								mRefreshView.refreshFinish(0);
							}
						}
					}
				} catch (JSONException e) {
					mRefreshView.refreshFinish(1);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
				mRefreshView.refreshFinish(1);
			}
		});
	}

	/**
	 * One loader is shared by every row; it is initialised in onActivityCreated.
	 */
	ImageLoader imageLoader ;
	/**
	 * Adapter over datas: positions map straight to list indices, and item ids are the positions
	 * themselves.
	 */
	class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GiftTag tag = null;
			// A row layout is inflated and its views cached in a GiftTag only when no recycled
			// view is offered. Recycled views reuse their tag instead of calling findViewById
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.liwu_item, null);
				tag = new GiftTag();
				tag.img = (ImageView) convertView.findViewById(R.id.liwu_img);
				tag.title = (TextView) convertView.findViewById(R.id.liwu_title);
				tag.meili = (TextView) convertView.findViewById(R.id.liwu_meili);
				tag.nametime = (TextView) convertView.findViewById(R.id.liwu_nametime);
				convertView.setTag(tag);
			} else {
				tag = (GiftTag) convertView.getTag();
			}
			HaveListBean hlb = datas.get(position);
			// A count of exactly "1" shows the bare title, and any other count is appended, so the
			// title Rose with count "3" shows as Rosex3.
			if (hlb.getCount().equals("1")) {
				tag.title.setText(hlb.getTitle());
			} else {
				tag.title.setText(hlb.getTitle() + "x" + hlb.getCount());
			}
			// The price follows a fixed prefix, so a price of 5 shows as 魅力值:+5.
			tag.meili.setText("魅力值:+" + hlb.getPrice());
			// Image paths in the response are relative and are joined to the base address in mUrl.
			imageLoader.displayImage(mUrl + hlb.getImage(),tag.img);
			tag.nametime.setText(hlb.getUser());
			return convertView;
		}
	}

	/**
	 * Row view holder, stored as each row view's tag so getView can reach the child views
	 * directly.
	 */
	class GiftTag {
		ImageView img;
		TextView title, meili, nametime;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the Toasts, preference reads, row inflation and the image loader, all of which
		// run after attach.
		this.context = context;
	}
}
