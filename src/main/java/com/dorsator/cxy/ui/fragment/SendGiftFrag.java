/*
 * Shows a paged list of gift records for the user id stored in preferences, fetched as JSON over
 * HTTP and drawn by an inner adapter. onCreateView builds the views, an empty list and a spinner.
 * onActivityCreated sends the first request, then reveals the list and registers pull-to-refresh
 * callbacks. Pulling down calls refreshData, which refetches the first page and replaces the rows;
 * pulling up calls getNextPageData, which fetches another page and appends. All these responses
 * turn the server's keyed list into HaveListBean rows in the shared datas list, while mCurrentPage
 * and mTotalPage carry paging state between calls.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.HaveListBean;
import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.dorsator.cxy.ui.view.PullableListView;
import com.dorsator.cxy.utils.BitmapHelper;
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

public class SendGiftFrag extends Fragment {
    /**
     * Backing list the adapter reads directly; refreshData clears and refills it, the first load
     * and getNextPageData append to it, and each change is followed by notifyDataSetChanged so the
     * ListView sees it.
     */
    List<HaveListBean> datas;
    /**
     * Set in onAttach and used for preference lookups, toasts, image loader setup and row
     * inflation, so none of these may run before the fragment is attached.
     */
    Context context;
    HttpUtils client;
    /**
     * Base for the first-page and refresh requests and the prefix for each row's relative image
     * path; getNextPageData spells its address out in full, so changing this field alone does not
     * move paging requests.
     */
    String mUrl = "http://www.giftapp.example/";
    ListView sendlist;
    ImageLoader imageLoader;
    private GiftAdapter mAdapter;
    private ProgressBar pbLoading;
    private PullToRefreshLayout mRefreshView;
    /**
     * Page number reported by the last successful response; getNextPageData raises it before
     * requesting and lowers it again on failure.
     */
    private int mCurrentPage;
    /**
     * Total page count from the last successful response, compared with mCurrentPage to choose the
     * paging branch.
     */
    private int mTotalPage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sendgift,null);
        mRefreshView = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        sendlist = (PullableListView) v.findViewById(R.id.send_gift_list);
        pbLoading = (ProgressBar)v.findViewById(R.id.pb_loading);
        // The list stays hidden behind the spinner until the first request in onActivityCreated
        // answers, whether it succeeds or fails.
        mRefreshView.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        client = new HttpUtils();
        // An expiry of zero keeps xUtils from answering a repeated GET of the same address from
        // its response cache, so refreshes reach the server.
        client.configCurrentHttpCacheExpiry(0);
        // Created empty before the adapter so getCount returns 0 until data arrives.
        datas = new ArrayList<HaveListBean>();
        mAdapter = new GiftAdapter();
        sendlist.setAdapter(mAdapter);
        imageLoader = ImageLoader.getInstance();
        return v;
    }
    /**
     * Handles pull-down by requesting the first page (no page parameter) and, on a 200 code,
     * replacing every row with the returned ones. refreshFinish(0) reports success and
     * refreshFinish(1) reports a JSON error or network failure; a null body or a non-200 code ends
     * in neither call.
     */
    private void refreshData() {
        client.send(HttpRequest.HttpMethod.GET, mUrl+"index.php?m=Api&c=Gift&a=sendToList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0"), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    if (result != null) {
                        JSONObject resultJson = new JSONObject(result);
                        String code = resultJson.getString("code");
                        if (code.equals("200")) {
                            JSONObject data = resultJson.getJSONObject("data");
                            // Paging state restarts from the server's page value, so a later
                            // load-more continues after the refreshed page.
                            mCurrentPage = Integer.parseInt(data.getString("page"));
                            mTotalPage = Integer.parseInt(data.getString("totalPage"));
                            // An empty list arrives as a JSON array rather than an object, so it
                            // is checked as text before getJSONObject; in that case datas keeps
                            // its old rows.
                            if (data.getString("list").equals("[]")) {
                                mRefreshView.refreshFinish(0);
                            }else {
                                // the list arrives as an object keyed by "n-n" ids; strip the keys to get an array
                                String listStr = data.getJSONObject("list").toString().replaceAll("\"[0-9]+\\-[0-9]+\":", "");
                                // Worked example: {"3-1":{...},"4-2":{...}} loses its keys to
                                // {{...},{...}}; the anchored patterns then swap only the first
                                // and last brace, giving [{...},{...}] for JSONArray.
                                String listStr1 = listStr.replaceAll("^\\{", "[");
                                String listStr2 = listStr1.replaceAll("\\}$", "]");
                                JSONArray giftListJson = new JSONArray(listStr2);
                                // Cleared only after the array has parsed, so a malformed list
                                // keeps the old rows; the server's entry order becomes the row
                                // order.
                                datas.clear();
                                for (int i = 0; i < giftListJson.length(); i++) {
                                    JSONObject jo = giftListJson.getJSONObject(i);
                                    // Each entry needs count, user and a gift object with image,
                                    // price and title; a missing key throws JSONException, which
                                    // ends the refresh with refreshFinish(1).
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
                                                    sendlist.setAdapter(mAdapter);
											    } else{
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
								// The library's failure message is shown as is, then
								// refreshFinish(1) closes the pull-down header in its failed
								// state.
								Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                                mRefreshView.refreshFinish(1);
                            }
						});
						
				
					}

				/**
				 * Runs after onAttach and onCreateView, so context, client, datas and the views
				 * all exist here. It sends the first-page request and then registers the refresh
				 * listener; send does not wait for the answer, so the listener is set right away.
				 */
				@Override
					public void onActivityCreated(@Nullable Bundle savedInstanceState) {
						super.onActivityCreated(savedInstanceState);
						// ImageLoader must be initialised before use; the default configuration
						// built from context is applied here.
						imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                        client.send(HttpRequest.HttpMethod.GET, mUrl+"index.php?m=Api&c=Gift&a=sendToList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0"), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The spinner is swapped for the list before parsing, so the list
                                // appears even when the body is null, the code is not 200 or
                                // parsing fails.
                                mRefreshView.setVisibility(View.VISIBLE);
                                pbLoading.setVisibility(View.GONE);
								String result = responseInfo.result;
								try {
									if (result != null) {
										JSONObject resultJson = new JSONObject(result);
										String code = resultJson.getString("code");
										if (code.equals("200")){
											JSONObject data = resultJson.getJSONObject("data");
                                            mCurrentPage = Integer.parseInt(data.getString("page"));
                                            mTotalPage = Integer.parseInt(data.getString("totalPage"));
                                            String listStr = data.getJSONObject("list").toString().replaceAll("\"[0-9]+\\-[0-9]+\":", "");
                                            String listStr1 = listStr.replaceAll("^\\{", "[");
                                            String listStr2 = listStr1.replaceAll("\\}$", "]");
											JSONArray giftListJson = new JSONArray(listStr2);
											// Appends without clearing: on this first load datas
											// is still the empty list made in onCreateView.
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
                                                sendlist.setAdapter(mAdapter);
											}else{
												mAdapter.notifyDataSetChanged();
											}
                                            
										}
									}
								} catch (JSONException e) {
									// No refresh gesture is running on the first load, so no
									// refreshFinish call is needed here.
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFailure(HttpException e, String s) {
								mRefreshView.setVisibility(View.VISIBLE);
								pbLoading.setVisibility(View.GONE);
								Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
								
							}
						});
						// Pull-down maps to refreshData and pull-up to getNextPageData.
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
     * Handles pull-up. While mCurrentPage < mTotalPage it raises mCurrentPage first and requests
     * that page, undoing the raise on a network or JSON failure so the next pull retries the same
     * page. Otherwise it still asks for mCurrentPage + 1 without touching the counter. Example:
     * page 2 of 3 takes the first branch and requests page 3; page 3 of 3 takes the second and
     * requests page 4.
     */
    private void getNextPageData() {
        if (mCurrentPage < mTotalPage) {
            mCurrentPage += 1;
           client.send(HttpRequest.HttpMethod.GET,
                "http://www.giftapp.example/index.php?m=Api&c=Gift&a=sendToList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0") + "&page=" + mCurrentPage,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        mCurrentPage -= 1;
                        mRefreshView.loadmoreFinish(1);
                    }
        
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Row count before appending; after the update the list jumps to index
                        // lastCount - 1, the last old row, so the new rows follow it. With 10 rows
                        // shown the selection becomes 9.
                        final int lastCount = sendlist.getCount();
                        String result = responseInfo.result;
                        try {
                            if (result != null) {
                                JSONObject resultJson = new JSONObject(result);
                                String code = resultJson.getString("code");
                                if (code.equals("200")) {
                                    JSONObject data = resultJson.getJSONObject("data");
                                    // The server's page number overwrites the locally raised one,
                                    // so the counter follows what was actually returned.
                                    mCurrentPage = Integer.parseInt(data.getString("page"));
                                    mTotalPage = Integer.parseInt(data.getString("totalPage"));
                                    String listStr = data.getJSONObject("list").toString().replaceAll("\"[0-9]+\\-[0-9]+\":", "");
                                    String listStr1 = listStr.replaceAll("^\\{", "[");
                                    String listStr2 = listStr1.replaceAll("\\}$", "]");
                                    JSONArray giftListJson = new JSONArray(listStr2);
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
                                        // Appended, never cleared, so pages pile up until the next
                                        // pull-down refresh empties the list.
                                        datas.add(hlb);
                                    }
                                    if (mAdapter == null) {
                                        mAdapter = new GiftAdapter();
                                        sendlist.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mRefreshView.loadmoreFinish(0);
                                    sendlist.setSelection(lastCount-1);
                                }
                            }
                        } catch (JSONException e) {
                            // Rolls back the raise made before the request, as onFailure does.
                            mCurrentPage -= 1;
                            mRefreshView.loadmoreFinish(1);
                            e.printStackTrace();
                        }
    }
});        } else {
            client.send(HttpRequest.HttpMethod.GET,
                    "http://www.giftapp.example/index.php?m=Api&c=Gift&a=sendToList&token=123&user_id=" + SharedPrefrenceUtil.getString(context, "my_user_id", "0") + "&page=" + (mCurrentPage + 1),
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException err, String msg) {
                            // Nothing to roll back, since this branch never changed mCurrentPage
                            // before the request.
                            mRefreshView.loadmoreFinish(1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
    
                            final int lastCount = sendlist.getCount();
                            String result = responseInfo.result;
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                String code = resultJson.getString("code");
                                if (code.equals("200")) {
                                    JSONObject data = resultJson.getJSONObject("data");
                                    mCurrentPage = Integer.parseInt(data.getString("page"));
                                    mTotalPage = Integer.parseInt(data.getString("totalPage"));
                                    String listStr = data.getJSONObject("list").toString().replaceAll("\"[0-9]+\\-[0-9]+\":", "");
                                    String listStr1 = listStr.replaceAll("^\\{", "[");
                                    String listStr2 = listStr1.replaceAll("\\}$", "]");
                                    JSONArray giftListJson = new JSONArray(listStr2);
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
                                        sendlist.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mRefreshView.loadmoreFinish(0);
                                    sendlist.setSelection(lastCount-1);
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
     * Stores the context early; lifecycle order puts onAttach before onActivityCreated and before
     * any row is drawn, and both rely on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reads datas in place rather than holding its own copy, so every change to that list must be
     * followed by notifyDataSetChanged; item ids are simply positions.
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

        /**
         * Reuses a recycled row when one is passed in, taking its child views from the GiftTag
         * stored on it, and inflates a new row only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftTag tag;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.liwu_item, null);
                tag = new GiftTag();
                tag.img = (ImageView) convertView.findViewById(R.id.liwu_img);
                tag.title = (TextView) convertView.findViewById(R.id.liwu_title);
                tag.meili = (TextView) convertView.findViewById(R.id.liwu_meili);
                tag.nametime = (TextView) convertView.findViewById(R.id.liwu_nametime);
                convertView.setTag(tag);
            }else{
                tag = (GiftTag) convertView.getTag();
            }
            HaveListBean hlb = datas.get(position);
            // A count of exactly "1" shows the bare title; any other count is appended after an x,
            // so title Rose with count 3 reads Rosex3.
            if(hlb.getCount().equals("1")){
                tag.title.setText(hlb.getTitle());
            }else{
                tag.title.setText(hlb.getTitle() + "x" + hlb.getCount());
            }
            // The price is shown after a fixed label and a plus sign.
            tag.meili.setText("魅力值:+" + hlb.getPrice());
            // Image paths from the server are relative and are joined to mUrl before loading; this
            // goes through BitmapHelper rather than the ImageLoader set up in onActivityCreated.
            BitmapHelper.getBitmapUtils().display(tag.img, mUrl + hlb.getImage());
                    tag.nametime.setText(hlb.getUser());
                    return convertView;
        }
    }

    /**
     * Holder kept on each row view through setTag, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    class GiftTag {
        ImageView img;
        TextView title;
        TextView meili;
        TextView nametime;
    }
}
