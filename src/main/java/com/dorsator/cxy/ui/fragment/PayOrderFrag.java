/*
 * Shows the user's orders as a paged, pull-to-refresh list filled from a JSON endpoint.
 * onCreateView builds the views, the HTTP client, the shared datas list and its adapter, and
 * leaves a progress bar showing. onActivityCreated loads the first page, then wires pull-down to
 * refreshData, which replaces datas, and pull-up to getNextPageData, which appends the next page.
 * Every parsed response overwrites mCurrentPage and mTotalPage from data.page and data.totalPage.
 * GiftAdapter draws rows straight from datas, so datas should change only together with a notify
 * or an adapter reset.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.OrderBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderFrag extends Fragment {
/**
 * Host set in onAttach; every request, toast and row inflation below reads it, so it is usable
 * only once the fragment is attached.
 */
Context context;
HttpUtils client;
ListView havelist;
/**
 * Backing list read directly by GiftAdapter; the first load and load-more append to it, while
 * refresh clears it first.
 */
List<OrderBean> datas;
	ImageLoader imageLoader;
	private GiftAdapter mAdapter;
	private PullToRefreshLayout mRefreshView;

	private ProgressBar pbLoading;
	String mUrl="http://www.app-server.example/";
	/**
	 * Both counters come from the server and stay 0 until the first response parses, so a
	 * load-more before then takes the else branch of getNextPageData (0 < 0 is false).
	 */
	private int mCurrentPage;
	private int mTotalPage;
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	View v=inflater.inflate(R.layout.fragment_payorder, null);
	mRefreshView = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
	havelist=(ListView) v.findViewById(R.id.have_gift_list);
	pbLoading = (ProgressBar) v.findViewById(R.id.pb_loading);
	// The list stays hidden behind the progress bar until the first request ends, whether it
	// succeeds, fails or fails to parse.
	mRefreshView.setVisibility(View.GONE);
	pbLoading.setVisibility(View.VISIBLE);

    client=new HttpUtils();
	// An expiry of 0 keeps this client from answering the repeated GETs of refresh out of its
	// response cache.
	client.configCurrentHttpCacheExpiry(0);
	datas=new ArrayList<OrderBean>();
	mAdapter = new GiftAdapter();
	havelist.setAdapter(mAdapter);
	 imageLoader=ImageLoader.getInstance();
	return v;
}

@Override
public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	// The user id comes from the "my_user_id" preference and defaults to "0". No page parameter is
	// sent, so the server picks the page and the counters follow what it reports.
	client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Order&a=orderList&user_id="+SharedPrefrenceUtil.getString(context,"my_user_id","0")+"&status=1&token=123",new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			try {
				// Expected shape is {code, data: {list: [...], page, totalPage}}. A missing key
				// throws JSONException, while a non-numeric page or totalPage throws
				// NumberFormatException, which the catch below does not handle.
				JSONObject jo=new JSONObject(responseInfo.result.toString());
				jo.getString("code");
				JSONObject json=jo.getJSONObject("data");
				JSONArray list=json.getJSONArray("list");
				mCurrentPage=Integer.parseInt(json.getString("page"));
				mTotalPage=Integer.parseInt(json.getString("totalPage"));
				Gson gs=new Gson();
				for (int i=0;i<list.length();i++){
					// Each array element is read back out as JSON text and mapped by Gson onto
					// OrderBean fields.
					OrderBean gfb=gs.fromJson(list.getString(i),OrderBean.class);
					datas.add(gfb);
				}
				havelist.setAdapter(mAdapter);
				mRefreshView.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				// The list is revealed even after a parse failure, so the spinner never stays up.
				mRefreshView.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			mRefreshView.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
			Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
		}
	});
	mRefreshView.setOnRefreshListener(new OnRefreshListener1() {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			refreshData();
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			getNextPageData();
		}
	});
}
/**
 * Reloads from the same page-less URL as the first load and replaces datas with the result. It
 * reports refreshFinish(0) after a parsed response and refreshFinish(1) after a parse or network
 * failure.
 */
private void refreshData() {
	client.send(HttpRequest.HttpMethod.GET,mUrl+"index.php?m=Api&c=Order&a=orderList&user_id="+SharedPrefrenceUtil.getString(context,"my_user_id","0")+"&status=1&token=123",new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			try {
				JSONObject jo = new JSONObject(responseInfo.result.toString());
				JSONObject data = jo.getJSONObject("data");
				JSONArray ja = data.getJSONArray("list");
				mCurrentPage=Integer.parseInt(data.getString("page"));
				mTotalPage=Integer.parseInt(data.getString("totalPage"));
				Gson gs = new Gson();
				// Cleared only after the page fields have parsed, so a response missing them
				// leaves the old rows in place; a failure inside the loop keeps the rows read so
				// far.
				datas.clear();
				for (int i = 0; i < ja.length(); i++) {
					OrderBean gfb = gs.fromJson(ja.getString(i), OrderBean.class);
					datas.add(gfb);
				}

				if (mAdapter == null) {
					mAdapter = new GiftAdapter();
					havelist.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mRefreshView.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
				mRefreshView.refreshFinish(0);
			} catch (JSONException e) {
				e.printStackTrace();
				mRefreshView.refreshFinish(1);
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
			mRefreshView.refreshFinish(1);
		}
	});
}
/**
 * Loads one more page and appends it. Example: at page 1 of totalPage 3, mCurrentPage becomes 2
 * before the request asks for page=2. A network or parse failure sets it back to 1, so the next
 * pull asks for 2 again; success overwrites both counters with the server's values.
 */
private void getNextPageData() {
	if(mCurrentPage<mTotalPage) {
		mCurrentPage++;
		client.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Order&a=orderList&user_id="+SharedPrefrenceUtil.getString(context,"my_user_id","0")+"&status=1&token=123&page="+ mCurrentPage,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException err, String msg) {
						mCurrentPage--;
						mRefreshView.loadmoreFinish(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Row count before appending. setSelection(lastCount - 1) then keeps the
						// last previously shown row in view; for example, 10 old rows selects
						// position 9.
						int lastCount=havelist.getCount();
						try {
							JSONObject jo=new JSONObject(responseInfo.result.toString());
							JSONObject data = jo.getJSONObject("data");
							JSONArray ja=data.getJSONArray("list");
							mCurrentPage=Integer.parseInt(data.getString("page"));
							mTotalPage=Integer.parseInt(data.getString("totalPage"));
							Gson gs = new Gson();
							for(int i=0;i<ja.length();i++){
								OrderBean gfb = gs.fromJson(ja.getString(i), OrderBean.class);
								datas.add(gfb);
							}
							if (mAdapter == null) {
								mAdapter = new GiftAdapter();
								havelist.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							mRefreshView.loadmoreFinish(0);
							havelist.setSelection(lastCount - 1);
						} catch (JSONException e) {
							mCurrentPage--;
							mRefreshView.loadmoreFinish(1);
							e.printStackTrace();
						}
					}
				});
	}else{
		// Reached when the counters report no page left, such as page 3 of 3, or 0 of 0 before any
		// load. The following page number is still requested without changing mCurrentPage, so a
		// failure needs no rollback, and a success closes loading with 2 instead of 0.
		client.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/index.php?m=Api&c=Order&a=orderList&user_id="+SharedPrefrenceUtil.getString(context,"my_user_id","0")+"&status=1&token=123&page="+ (mCurrentPage+1),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException err, String msg) {
						mRefreshView.loadmoreFinish(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int lastCount=havelist.getCount();
						try {
							JSONObject jo=new JSONObject(responseInfo.result.toString());
							JSONObject data = jo.getJSONObject("data");
							JSONArray ja=data.getJSONArray("list");
							mCurrentPage=Integer.parseInt(data.getString("page"));
							mTotalPage=Integer.parseInt(data.getString("totalPage"));
							Gson gs = new Gson();
							for(int i=0;i<ja.length();i++){
								OrderBean gfb = gs.fromJson(ja.getString(i), OrderBean.class);
								datas.add(gfb);
							}
							if (mAdapter == null) {
								mAdapter = new GiftAdapter();
								havelist.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							mRefreshView.loadmoreFinish(2);
							havelist.setSelection(lastCount - 1);
						} catch (JSONException e) {
							mRefreshView.loadmoreFinish(1);
							e.printStackTrace();
						}
					}
				});
	}
}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context=context;
	}

/**
 * Adapter over datas that uses the position as the item id. It holds no copy of the list, so it
 * shows datas as of the last notify or setAdapter.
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
		GiftTag tag;
		// A row is inflated only when no recycled view comes in. Its three TextViews are looked up
		// once and kept in a GiftTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, null);
			tag = new GiftTag();

			tag.title = (TextView) convertView.findViewById(R.id.liwu_title);
			tag.meili = (TextView) convertView.findViewById(R.id.liwu_meili);
			tag.nametime= (TextView) convertView.findViewById(R.id.liwu_nametime);

			convertView.setTag(tag);
		} else {
			tag = (GiftTag) convertView.getTag();
		}
		OrderBean gb = datas.get(position);
		tag.title.setText(gb.getTitle());
		tag.meili.setText(gb.getPay_time());
		// The price is wrapped as "消费：<price>元", so a price of 25 shows as 消费：25元.
		tag.nametime.setText("消费："+gb.getPrice()+"元");

		return convertView;
	}

}

class GiftTag {
	TextView title;
	TextView meili;
	TextView nametime;
	
}
/**
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, in the default locale and
 * time zone. An invalid pattern throws IllegalArgumentException from the constructor.
 */
public static String getFormatedDateTime(String pattern, long dateTime) {
	SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
	return sDateFormat.format(new Date(dateTime + 0));
}
}
