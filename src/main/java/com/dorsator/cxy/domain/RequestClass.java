/*
 * Wraps the app's HTTP API: each public method appends a path to the base address, sends it
 * through the shared HttpUtils client, and handles the JSON reply in an anonymous RequestCallBack.
 * Replies are parsed with Gson from their data object into one of three places: a list the method
 * returns at once and fills later, the caller's own list, or the fields sp, ja, cb, zb and msg,
 * which later calls overwrite. Paged loaders report to a PullToRefreshLayout and call the page's
 * begininit; getShiPinList chains into getYinPinList. Posting methods send form body fields and
 * only log or toast the server's msg.
 */
package com.dorsator.cxy.domain;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.ui.page.detailpage.MediaDetailPage;
import com.dorsator.cxy.ui.page.detailpage.VideoListPage;
import com.dorsator.cxy.ui.view.PullToRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestClass {
	/**
	 * The fields sp, ja, cb, zb and msg are written only inside response callbacks. Methods that
	 * return one of them hand back whatever it holds when send returns, not the reply to that same
	 * call.
	 */
	ShiPinBean sp = null;
	JSONArray ja = null;
	ChenggongBean cb = null;
	ZixunBean zb = null;
	String msg = null;
	/**
	 * Every request path below is appended to this base, so it must keep its trailing slash.
	 */
	final  String mUrl ="http://www.service.example/";
	HttpUtils client;
	/**
	 * The client is shared by all methods. Setting its cache expiry to 0 means each GET, such as a
	 * refreshed page 1, goes to the server instead of reusing an earlier cached reply.
	 */
	public RequestClass(HttpUtils client) {
		super();
		this.client = client;
		client.configCurrentHttpCacheExpiry(0);
	}
	
	/**
	 * 打招呼
	 */
	public  void dazhaohu(final Context context,String mID,String yID){
		// Both ids go into the query string unencoded, so they must already be URL-safe.
		String url="index.php?m=Api&c=Public&a=sendMsg2&user_id="+mID+"&touid="+yID+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		// getString throws if code is missing, which skips the toast just as a missing
	        		// msg would.
	        		jo.getString("code");
	        		String msg =jo.getString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        
	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
	
	};
	/**
	 * 获取视频详情列表页
	 */
	public List<ShiPinBean>getShiPinList(final MediaDetailPage page){
		// The list is returned at once and filled only when the reply arrives, so the caller must
		// keep this same reference to see the videos.
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		final String url="index.php?m=Api&c=Video&a=videoList&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					// The audio request is started on success, JSON error and network failure
					// alike. The audio callback then calls begininit, so the page initialises once
					// both lists have been tried.
					getYinPinList(page);
	        		
					
				} catch (JSONException e) {
					e.printStackTrace();
					getYinPinList(page);
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        	getYinPinList(page);
	        	// page.mActivity serves as the toast Context, so the page must still hold its
	        	// activity when a failure arrives.
	        	Toast.makeText(page.mActivity, msg, Toast.LENGTH_SHORT).show();
	        }
	});
		// This prints the size before the callback has run, normally 0.
		System.out.println(shipinList.size()+"");
		
		return shipinList;
	}
	/**
	 * Fetches one numbered page of videos into a fresh list and calls begininit on success. A
	 * failure or bad JSON only logs, so the page is not notified.
	 */
	public List<ShiPinBean>getShiPinList1(final VideoListPage page,int pages){
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		final String url="index.php?m=Api&c=Video&a=videoList&token=123&page="+pages;
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					page.begininit(); 
		
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		System.out.println(shipinList.size()+"");
		
		return shipinList;
	}
	/**
	 * Fetches page number pages of the video list and appends it to the caller's datas, returning
	 * datas itself. Page 1 closes the pull-to-refresh spinner; later pages close the load-more
	 * spinner.
	 */
	public List<ShiPinBean> getShiPinList2(final VideoListPage page,final int pages,final PullToRefreshLayout pullToRefreshLayout,final List<ShiPinBean> datas){
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		String url="index.php?m=Api&c=Video&a=videoList&token=123&page="+pages;
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		// Logs the raw reply under the tag "System.out" at debug level.
	        		Log.d("System.out", responseInfo.result.toString());
	        		JSONObject data = jo.getJSONObject("data");
	        		// getInt throws if totalPage is missing, which sends this call to loadFailed
	        		// before any spinner is closed.
	        		int totalPage =data.getInt("totalPage");
	        		// 0: success, 2: no more data
	        		if(pages==1){
	        			 pullToRefreshLayout.refreshFinish(0);
	        		 }else{
	        			 // Example: with totalPage 3, a request for page 3 ends with 0. A request
	        			 // for page 4 ends with 2, and its empty list is still appended.
	        			 if(pages<=totalPage){
	        				 pullToRefreshLayout.loadmoreFinish(0);
	        			 }else{
	        				 pullToRefreshLayout.loadmoreFinish(2);
	        			 }
	        			 
	        		 }
	        		// The spinner status has already been set here. A JSON error while reading the
	        		// list still runs loadFailed, which reports a failure to the same layout a
	        		// second time.
	        		JSONArray ja = data.getJSONArray("list");
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					// Items are appended only after the whole list parsed, so a JSON error leaves
					// datas unchanged.
					datas.addAll(shipinList);
					page.begininit(); 
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed(page, pages, pullToRefreshLayout);
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	// 1: failure
	        	loadFailed(page, pages, pullToRefreshLayout);
	        	Toast.makeText(page.mActivity, msg, Toast.LENGTH_SHORT).show();
	        }
	});
		System.out.println(shipinList.size()+"");
		
		return datas;
	}
	/**
	 * A failed video or audio page load ends its spinner; a failed next page steps the page back,
	 * so the next pull asks for it again.
	 */
	private void loadFailed(VideoListPage page, int pages, PullToRefreshLayout pullToRefreshLayout){
		if(pages==1){
			pullToRefreshLayout.refreshFinish(1);
		}else{
			// Example: if loading page 3 fails, pages drops back to 2. This assumes the caller
			// raises page.pages before each load-more call.
			page.pages = pages - 1;
			pullToRefreshLayout.loadmoreFinish(1);
		}
	}
	/**
	 * 获取音频详情列表页
	 */
	public List<ShiPinBean> getYinPinList(final MediaDetailPage page){
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		final String url="index.php?m=Api&c=Video&a=soundList&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
	        		System.out.println(ja.toString());
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					// ypList is given this same list object, not a copy.
					page.ypList=shipinList;
					page.begininit();
				} catch (JSONException e) {
					e.printStackTrace();
					// After a JSON error part-way through the array, ypList holds the items parsed
					// before the error.
					page.ypList=shipinList;
					page.begininit();
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        	page.ypList=shipinList;
	        	page.begininit();
	        	Toast.makeText(page.mActivity, msg, Toast.LENGTH_SHORT).show();
	        }
	});
		System.out.println(shipinList.size()+"");
		
		return shipinList;
	}
	
	/**
	 * This is the audio counterpart of getShiPinList1, using the soundList action with the same
	 * paging and error handling.
	 */
	public List<ShiPinBean>getYinPinList1(final VideoListPage page,int pages){
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		final String url="index.php?m=Api&c=Video&a=soundList&token=123&page="+pages;
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					page.begininit(); 
		
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		System.out.println(shipinList.size()+"");
		
		return shipinList;
	}
	/**
	 * This is the audio counterpart of getShiPinList2: the same spinner codes and totalPage check,
	 * and the same appending into datas. It only leaves out the debug log of the raw reply.
	 */
	public List<ShiPinBean> getYinPinList2(final VideoListPage page,final int pages,final PullToRefreshLayout pullToRefreshLayout,final List<ShiPinBean> datas){
		final List<ShiPinBean> shipinList = new ArrayList<ShiPinBean>();
		String url="index.php?m=Api&c=Video&a=soundList&token=123&page="+pages;
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		JSONObject data = jo.getJSONObject("data");
	        		int totalPage =data.getInt("totalPage");
	        		// 0: success, 2: no more data
	        		if(pages==1){
	        			 pullToRefreshLayout.refreshFinish(0);
	        		 }else{
	        			 if(pages<=totalPage){
	        				 pullToRefreshLayout.loadmoreFinish(0);
	        			 }else{
	        				 pullToRefreshLayout.loadmoreFinish(2);
	        			 }
	        			 
	        		 }
	        		JSONArray ja = data.getJSONArray("list");
	        		Gson gson = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						String s = ja.getJSONObject(i).toString();
						ShiPinBean sp = gson.fromJson(s, ShiPinBean.class);
						shipinList.add(sp);
					}
					datas.addAll(shipinList);
					page.begininit(); 
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed(page, pages, pullToRefreshLayout);
				}
	        	 
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	// 1: failure
	        	loadFailed(page, pages, pullToRefreshLayout);
	        	Toast.makeText(page.mActivity, msg, Toast.LENGTH_SHORT).show();
	        }
	});
		System.out.println(shipinList.size()+"");
		
		return datas;
	}

	/**
	 * 获取视频详情
	 */
	public ShiPinBean getShipinDetail(int id) {
		 String url="index.php?m=Api&c=Video&a=videoDetail&video_id="+id+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		String data = new JSONObject(responseInfo.result.toString()).getJSONObject("data").toString();
	        		Gson gs = new Gson();
					// On a JSON error sp keeps its previous value, so a failed detail request does
					// not clear an older result.
					sp = gs.fromJson(data, ShiPinBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return sp;
	}
	
	/**
	 * Returns the shared field ja, which getGiftList and giveGiftList also overwrite. The result
	 * can therefore be a category array, a gift list, or null, depending on which reply came last.
	 */
	public JSONArray getHuatiList(){
		final String url="index.php?m=Api&c=Thread&a=getCategoryByCatid&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		JSONObject jo = new JSONObject(responseInfo.result.toString());
	        		ja= jo.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return ja;
	}
	
	/**
	 * Creates a thread with form body fields. token is sent both in the body and in the query
	 * string, and the result is only printed.
	 */
	public void addHuati(String userid,String title,String catid,String content,String filelist){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("title", title);
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("filelist", filelist);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Thread&a=add&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
			}
	});
		
	}
	/**
	 * Posts to the same Thread add action as addHuati, sending parent_id in place of title and
	 * catid. The text goes under the key context, not content.
	 */
	public void addhuatiPinglun(String userid,String content,String parentid){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("context", content);
		params.addBodyParameter("parent_id", parentid);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Thread&a=add&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
			}
	});
	}
	/**
	 * Requests the posts of a thread, but the callback only prints the reply's msg, so the posts
	 * themselves are not kept or returned.
	 */
	public void getHuatiPinglun(String userid,String huatiID){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("thread_id", huatiID);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Thread&a=getPostByThreadId&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
			}
	});
	}
	/**
	 * The follow result is only printed. A network failure is dropped with no log or message, and
	 * the same holds for jubao, youjian and shipinPinglun.
	 */
	public void guanzhu(String userid,String followuserid){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("follow_user_id", followuserid);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Public&a=followUser&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
	});
	}
	/**
	 * Sends a report about the user touid with the given text. Only the server's msg is printed.
	 */
	public void jubao(String userid,String jubaoid,String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("touid", jubaoid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Public&a=sendReport&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
	});
	}
	/**
	 * Sends a message to touid. It uses the same body layout as jubao but a different action.
	 */
	public void youjian(String userid,String touid,String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("touid", touid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Public&a=sendMail&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
	});
	}
	/**
	 * Posts a comment on video_id, and only the server's msg is printed.
	 */
	public void shipinPinglun(String userid,String shipinid,String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("video_id", shipinid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("token", "123");
		final String url="index.php?m=Api&c=Video&a=addpost&token=123";
		client.send(HttpRequest.HttpMethod.POST, mUrl+url, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
					System.out.println(jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
	});
	}
	/**
	 * Works like getShipinDetail, but stores the reply's data object in the field cb and returns
	 * the value cb held when the request was sent.
	 */
	public ChenggongBean getIDChenggong(String id){
		final String url="index.php?m=Api&c=Story&a=detail&story_id="+id+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
				Gson gs = new Gson();
				try {
					JSONObject jo = new JSONObject(responseInfo.result.toString());
					String data =jo.getJSONObject("data").toString();
					cb = gs.fromJson(data, ChenggongBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return cb;
	}
	/**
	 * Works like getIDChenggong for an article id, storing into and returning the field zb.
	 */
	public ZixunBean getIDZixun(String id){
		final String url="index.php?m=Api&c=Article&a=detail&article_id="+id+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
				Gson gs = new Gson();
				try {
					JSONObject jo = new JSONObject(responseInfo.result.toString());
					String data =jo.getJSONObject("data").toString();
					zb = gs.fromJson(data, ZixunBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	         

	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return zb;
	}
	/**
	 * Loads the gift list for the action sendInList. The list is returned empty and filled when
	 * the reply arrives.
	 */
	public List<GiftBean> getGiftList(String id){
		final List<GiftBean> gbList=new ArrayList<GiftBean>();
		final String url="index.php?m=Api&c=Gift&a=sendInList&user_id="+id+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		 JSONObject jb = new JSONObject(responseInfo.result.toString());
	        		 JSONObject jb1 = jb.getJSONObject("data");
	        		 // This writes the shared field ja, replacing any category array that
	        		 // getHuatiList stored.
	        		 ja = jb1.getJSONArray("list");
					Gson gs = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						// The local variable cb hides the field cb, so parsing gifts leaves the
						// stored ChenggongBean unchanged.
						GiftBean cb = gs.fromJson(ja.get(i).toString(), GiftBean.class);
						gbList.add(cb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return gbList;
	}
	/**
	 * Works like getGiftList but calls the sendToList action. It also overwrites ja.
	 */
	public List<GiftBean> giveGiftList(String id){
		final List<GiftBean> gbList=new ArrayList<GiftBean>();
		final String url="index.php?m=Api&c=Gift&a=sendToList&user_id="+id+"&token=123";
		client.send(HttpRequest.HttpMethod.GET, mUrl+url, 
	    new RequestCallBack<Object>() {
	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	try {
	        		 JSONObject jb = new JSONObject(responseInfo.result.toString());
	        		 JSONObject jb1 = jb.getJSONObject("data");
	        		 ja = jb1.getJSONArray("list");
					Gson gs = new Gson();
					for (int i = 0; i < ja.length(); i++) {
						GiftBean cb = gs.fromJson(ja.get(i).toString(), GiftBean.class);
						gbList.add(cb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	System.out.println(msg);
	        }
	});
		
		return gbList;
	}
	
	/**
	 * 发送认证信息
	 */
	public void confirmVer(String id,String type,String url,final Context context){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", id);
		params.addBodyParameter("verifyFunc", type);
		params.addBodyParameter("image", url);
		params.addBodyParameter("token", "123");
		// This local mUrl hides the base-URL field, so the base is written out in full on the next
		// line.
		final String mUrl="index.php?m=Api&c=Member&a=verifyForm";
		client.send(HttpRequest.HttpMethod.POST, "http://www.service.example/"+mUrl, params,
	    new RequestCallBack<Object>() {

	        @Override
	        public void onSuccess(ResponseInfo<Object> responseInfo) {
	        	
        		try {
        			JSONObject jo = new JSONObject(responseInfo.result.toString());
        			 // The field msg is set before the toast, so it keeps the last server reply. A
        			 // reply without msg throws before it is set.
        			 msg = jo.getString("msg");
        			 Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		
	        }

			@Override
			public void onFailure(HttpException error, String message) {
				System.out.println(message);
			}
	});
		 
		
	}
}
