/*
 * Shows one discussion thread as a list, with the opening post on top, replies below, and a bottom
 * bar for writing a reply. initData reads the current user id from shared preferences and the
 * thread id from the launching intent, then fetches the thread with a GET request. paserData
 * parses the JSON with Gson into mTopicCommentDetailBean and attaches a new TopicCommendAdapter.
 * The adapter maps row 0 to the thread data and row i to post i-1, drawing avatars through
 * toRoundBitmap and the thread body in a WebView. Sending a reply posts to the server and, when
 * the server returns code 200, calls initData again to reload the whole list.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.TopicCommendDetailBean;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks, the adapter and the reply listener all use the views found in
 * initContentView, so the content view has to be built before a response arrives.
 */
public class TopicDetailPage extends BasePage {

	/**
	 * The list and the spinner swap visibility: the spinner shows while loading, and the list
	 * shows once a response or a failure comes back.
	 */
	private ListView mLvTopicCommentList;
	/**
	 * Holds the parsed server response. The adapter and every click listener read it directly at
	 * call time, so replacing it in paserData changes what all rows show.
	 */
	private TopicCommendDetailBean mTopicCommentDetailBean;
	private TopicCommendAdapter mAdapter;
	private ProgressBar mPbLoading;

	public TopicDetailPage(Activity activity) {
		super(activity);
	}
	  String s = "<p style=\"text-align: center;\"><span style=\"color: rgb(17, 17, 17); font-family: Helvetica, Arial, sans-serif; font-size: 13px; line-height: 21.06px; background-color: rgb(255, 255, 255);\"><img src=\"media.example/uploadfile/image/20161229/1482988377214274.jpg\" title=\"从钢筋水泥，充满物欲的现代都市到纯净美丽的香格里拉，这本身就是一种对爱情的隐喻。两地空间的转移，实则是原始情感找寻与回归的尝试。而这一切都在导演的镜语之下，极富诗意。蓝的天，白的云，清澈见底的湖，淳朴的风俗人情，都构成了影片诗意的格调。而敏琼、曾浩、安东妮、秀巴四人“各怀鬼胎”的爱情上演，则是一种历经世俗后步入纯净时空的爱情反思。\" alt=\"从钢筋水泥，充满物欲的现代都市到纯净美丽的香格里拉，这本身就是一种对爱情的隐喻。两地空间的转移，实则是原始情感找寻与回归的尝试。而这一切都在导演的镜语之下，极富诗意。蓝的天，白的云，清澈见底的湖，淳朴的风俗人情，都构成了影片诗意的格调。而敏琼、曾浩、安东妮、秀巴四人“各怀鬼胎”的爱情上演，则是一种历经世俗后步入纯净时空的爱情反思。\" width=\"600\" height=\"407\" border=\"0\" vspace=\"0\" style=\"width: 600px; height: 407px;\"/></span></p><p><span style=\"color: rgb(17, 17, 17); font-family: Helvetica, Arial, sans-serif; font-size: 13px; line-height: 21.06px; background-color: rgb(255, 255, 255);\">从钢筋水泥，充满物欲的现代都市到纯净美丽的香格里拉，这本身就是一种对爱情的隐喻。两地空间的转移，实则是原始情感找寻与回归的尝试。而这一切都在导演的镜语之下，极富诗意。蓝的天，白的云，清澈见底的湖，淳朴的风俗人情，都构成了影片诗意的格调。而敏琼、曾浩、安东妮、秀巴四人“各怀鬼胎”的爱情上演，则是一种历经世俗后步入纯净时空的爱情反思。</span></p>";
	@Override
	public void initData() {
		// With no stored id, the empty string is sent as user_id.
		String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		String threadId = mActivity.getIntent().getStringExtra("topicId");
		getTopicDetailFromServer(myUid, threadId);
	}

	/**
	 * 从服务器获取数据
	 * @param myUid
	 * @param threadId
	 */
	private void getTopicDetailFromServer(String myUid, String threadId) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes every call fetch fresh data, including the reload that follows
		// a posted reply, instead of reusing a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		System.out.println("url:" + "http://www.api-server.example/index.php?m=Api&c=Thread&a=getPostByThreadId&token=YOUR_API_TOKEN&user_id=" + myUid + "&thread_id=" + threadId);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.api-server.example/index.php?m=Api&c=Thread&a=getPostByThreadId&token=YOUR_API_TOKEN&user_id=" + myUid + "&thread_id=" + threadId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				paserData(result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the spinner is still swapped for the list, so the page does not stay
				// stuck on loading, and the error text from the library is shown.
				mLvTopicCommentList.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解析数据并使用
	 * @param json
	 */
	private void paserData(String json) {
		Gson gson = new Gson();
		// The whole body is mapped onto the bean at once. Each load builds a new adapter instead
		// of notifying the old one, so a reload replaces the list contents completely.
		mTopicCommentDetailBean = gson.fromJson(json, TopicCommendDetailBean.class);

		mAdapter = new TopicCommendAdapter();
		mLvTopicCommentList.setAdapter(mAdapter);


		mLvTopicCommentList.setVisibility(View.VISIBLE);
		mPbLoading.setVisibility(View.GONE);
	}

	@Override
	public View initContentView() {
		View view = UIUtils.inflate(R.layout.layout_topic_comment_detail);
		mLvTopicCommentList = (ListView) view.findViewById(R.id.lv_topic_commend);
		// Gives a 0.5dp divider between rows, converted to pixels for the device density.
		mLvTopicCommentList.setDividerHeight(UIUtils.dip2px(0.5f));
		mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		// The list starts hidden and the spinner visible until a server callback swaps them.
		mLvTopicCommentList.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);

		// Comment bar views. They are found here once and later shown, cleared and read by the
		// listener on tvCommentCount.
		mLlComment = (LinearLayout) view.findViewById(R.id.ll_comment);
		mAddPinglun = (EditText) view.findViewById(R.id.add_pinglun);
		mAddFabiao = (TextView) view.findViewById(R.id.add_fabiao);
		return view;
	}
	/**
	 * Replaces the photo URL of every row whose author id equals userId, then calls
	 * notifyDataSetChanged to redraw the rows. Row 0 is checked against the thread author and row
	 * i against post i-1, the same mapping the adapter uses. It relies on mAdapter and the bean
	 * being set by a completed load.
	 */
	public void updateHead(String userId, String userPhoto) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
				if (i == 0) {
					if (mTopicCommentDetailBean.getData().getThreadData().getUser_id().equals(userId)) {
						mTopicCommentDetailBean.getData().getThreadData().setUserphoto(userPhoto);
					}
				} else {
					if (mTopicCommentDetailBean.getData().getPostlist().get(i - 1).getUser_id().equals(userId)) {
						mTopicCommentDetailBean.getData().getPostlist().get(i - 1).setUserphoto(userPhoto);
					}
				}
		}
		mAdapter.notifyDataSetChanged();
	}

	private class TopicCommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row on top of the replies holds the thread itself. For example, 3 replies
			// give 4 rows.
			return mTopicCommentDetailBean.getData().getPostlist().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 returns the thread data and every later row returns postlist[position - 1].
			return position == 0 ? mTopicCommentDetailBean.getData().getThreadData() : mTopicCommentDetailBean.getData().getPostlist().get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			System.out.println("position=" + position);
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored as the view tag. Because of this, each
			// branch below sets the visibility of every view it depends on, so a recycled row does
			// not keep the previous row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_top_comment, null);
				holder = new ViewHolder();
				holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tvLoucen = (TextView) convertView.findViewById(R.id.tv_loucen);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
				holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				holder.web = (WebView) convertView.findViewById(R.id.tv_web);
				holder.line = convertView.findViewById(R.id.line);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
				holder.ivNgridLayout = (GridView) convertView.findViewById(R.id.iv_ngrid_layout);
				holder.tvPeopleCount = (TextView) convertView.findViewById(R.id.tv_people_count);
				holder.tvSharedCount = (TextView) convertView.findViewById(R.id.tv_shared_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row 0 shows the thread: the thread-starter tag, title, HTML body, counters and image
			// grid. Reply rows hide those and show plain text instead.
			if (position == 0) {
				System.out.println("position=" + position + "," + "执行position=0");
				final ViewHolder finalHolder = holder;
				// The avatar is loaded asynchronously and replaced with a circular crop when
				// loading finishes. On failure nothing is changed.
				BitmapHelper.getBitmapUtils().display(holder.ivHead, mTopicCommentDetailBean.getData().getThreadData().getUserphoto(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
						Bitmap headBitmap = toRoundBitmap(bitmap);
						finalHolder.ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
						finalHolder.ivHead.setImageBitmap(headBitmap);

					}

					@Override
					public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

					}
				});
				// An empty VIP flag is written back into the bean as "0", so the equals("0")
				// checks below always compare against a real value.
				if(TextUtils.isEmpty(mTopicCommentDetailBean.getData().getThreadData().getIsvip())){
					mTopicCommentDetailBean.getData().getThreadData().setIsvip("0");
				}
				// "楼主" marks the thread starter.
				holder.tvLoucen.setText("楼主");
				holder.tvLoucen.setVisibility(View.VISIBLE);
				holder.tvLoucen.setBackgroundColor(Color.parseColor("#2e7eff"));
				// The VIP flag picks both the name colour and whether the VIP icon shows. Any
				// value other than "0" counts as VIP.
				holder.tvName.setTextColor(mTopicCommentDetailBean.getData().getThreadData().getIsvip().equals("0")?Color.parseColor("#666666"):Color.parseColor("#ff0000"));
				holder.tvName.setText(mTopicCommentDetailBean.getData().getThreadData().getUsername());
				holder.ivVip.setVisibility(mTopicCommentDetailBean.getData().getThreadData().getIsvip().equals("0")?View.GONE:View.VISIBLE);
				holder.tvAge.setVisibility(View.VISIBLE);
				holder.tvAge.setText(mTopicCommentDetailBean.getData().getThreadData().getAge() + "岁");
				holder.tvArea.setText(mTopicCommentDetailBean.getData().getThreadData().getArea());
				holder.line.setVisibility(View.VISIBLE);
				holder.tvTime.setText(mTopicCommentDetailBean.getData().getThreadData().getCreate_at_format());
				holder.tvTitle.setText(mTopicCommentDetailBean.getData().getThreadData().getTitle());
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.web.setVisibility(View.VISIBLE);
				// The thread content is wrapped by getHtmlData so that images are capped to the
				// view width. The content is loaded with a null base URL.
				holder.web.loadDataWithBaseURL(null, getHtmlData(mTopicCommentDetailBean.getData().getThreadData().getContent()), "text/html", "utf-8", null);
				holder.web.getSettings().setDefaultTextEncodingName("utf-8");

				//设置Web视图
				holder.web.setWebChromeClient(new WebChromeClient());
				// JavaScript stays off, so the thread HTML is rendered as static content.
				holder.web.getSettings().setJavaScriptEnabled(false);
				holder.web.getSettings().setLoadWithOverviewMode(true);
				holder.tvDesc.setVisibility(View.GONE);
				holder.tvCommentCount.setText(mTopicCommentDetailBean.getData().getThreadData().getPost_count());
				holder.tvPeopleCount.setText(mTopicCommentDetailBean.getData().getThreadData().getPeople_count());
				holder.tvSharedCount.setText(mTopicCommentDetailBean.getData().getThreadData().getView_count());
				holder.tvCommentCount.setVisibility(View.VISIBLE);
				holder.tvPeopleCount.setVisibility(View.VISIBLE);
				holder.tvSharedCount.setVisibility(View.VISIBLE);

				holder.ivNgridLayout.setVisibility(View.GONE);
				// Image URLs come from the "bundle" extra of the launching intent, not from the
				// server response, so every reload shows the same grid.
				final String[] imgUrlList = mActivity.getIntent().getBundleExtra("bundle").getStringArray("imglist");
				for (int i = 0; i < imgUrlList.length; i++) {

				}
				holder.ivNgridLayout.setVisibility(View.VISIBLE);
				holder.ivNgridLayout.setAdapter(new ImageAdapter(imgUrlList));
				// Tapping an image opens the image viewer with the full URL list and the tapped
				// index.
				holder.ivNgridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mActivity, LookImgActivity.class);
						Bundle bundle = new Bundle();
                        bundle.putStringArray("imglist", imgUrlList);
						intent.putExtra("position", position);
						intent.putExtra("bundle", bundle);
						mActivity.startActivity(intent);
					}
				});
				holder.ivHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
						// If the thread author is the current user, a logged-in user opens their
						// own editable profile for a result, and a logged-out user is sent to
						// login. Any other author's profile opens without a login check.
						if(mTopicCommentDetailBean.getData().getThreadData().getUser_id().equals(SharedPrefrenceUtil.getString(mActivity,"my_user_id",""))){
							if(SharedPrefrenceUtil.getBoolean(mActivity,"is_login",false)){
								intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
								intent.putExtra("headPic", mTopicCommentDetailBean.getData().getThreadData().getUserphoto());
								intent.putExtra("userName", mTopicCommentDetailBean.getData().getThreadData().getUsername());
								mActivity.startActivityForResult(intent, ConstantUtils.MODIFY_MY_INFO);
							}else{
								Intent intent1 = new Intent(mActivity, LoginActivity.class);
								mActivity.startActivity(intent1);
							}
						}else{
							intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
							intent.putExtra("lookUserId", mTopicCommentDetailBean.getData().getThreadData().getUser_id());
							mActivity.startActivity(intent);
						}



					}
				});
			} else {
				final ViewHolder finalHolder = holder;
				BitmapHelper.getBitmapUtils().display(holder.ivHead, mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUserphoto(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
						Bitmap headBitmap = toRoundBitmap(bitmap);
						finalHolder.ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
						finalHolder.ivHead.setImageBitmap(headBitmap);

					}

					@Override
					public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

					}
				});
				// A reply gets the thread-starter tag only when its author id equals the thread
				// author's id.
				if(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUser_id().equals(mTopicCommentDetailBean.getData().getThreadData().getUser_id())){
					holder.tvLoucen.setVisibility(View.VISIBLE);
					holder.tvLoucen.setText("楼主");
					holder.tvLoucen.setBackgroundColor(Color.parseColor("#2e7eff"));
				}else{
					holder.tvLoucen.setVisibility(View.GONE);
				}
				// Same empty-flag normalisation as row 0, applied to this post in the bean.
				if(TextUtils.isEmpty(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getIsvip())){
					mTopicCommentDetailBean.getData().getPostlist().get(position - 1).setIsvip("0");
				}
				holder.tvName.setTextColor(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getIsvip().equals("0")?Color.parseColor("#666666"):Color.parseColor("#ff0000"));
				holder.tvName.setText(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUsername());
				holder.ivVip.setVisibility(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getIsvip().equals("0")?View.GONE:View.VISIBLE);
				holder.tvAge.setText(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getAge() + "岁");
				holder.tvArea.setText(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getArea());
				holder.tvAge.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				holder.tvTime.setText(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getCreate_at_format());
				holder.web.setVisibility(View.GONE);
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvDesc.setVisibility(View.VISIBLE);
				// Reply content is shown as plain text in tvDesc instead of the WebView.
				holder.tvDesc.setText(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getContent());
				// params and params2 are the same object returned by getLayoutParams, so both
				// margins end up on tvDesc's one LayoutParams instance.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvDesc.getLayoutParams();
				params.topMargin = UIUtils.dip2px(2);
				holder.tvDesc.setTextColor(Color.parseColor("#666666"));
				holder.tvDesc.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.tvDesc.getLayoutParams();
				params2.bottomMargin = UIUtils.dip2px(10);
				holder.tvCommentCount.setVisibility(View.GONE);
				holder.tvPeopleCount.setVisibility(View.GONE);
				holder.tvSharedCount.setVisibility(View.GONE);

				holder.ivNgridLayout.setVisibility(View.GONE);
				// Reply avatars check login first. A logged-in user goes to their own profile if
				// they wrote this post, and to the author's profile otherwise.
				holder.ivHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SharedPrefrenceUtil.getBoolean(mActivity,"is_login",false)){
							Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
							if(mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUser_id().equals(SharedPrefrenceUtil.getString(mActivity,"my_user_id",""))){
								intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
								intent.putExtra("headPic", mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUserphoto());
								intent.putExtra("userName", mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUsername());
								mActivity.startActivityForResult(intent, ConstantUtils.MODIFY_MY_INFO);
							}else{
								intent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
								intent.putExtra("lookUserId", mTopicCommentDetailBean.getData().getPostlist().get(position - 1).getUser_id());
								mActivity.startActivity(intent);
							}
						}else{
							Intent intent1 = new Intent(mActivity, LoginActivity.class);
							mActivity.startActivity(intent1);
						}
					}
				});

			}
			// Set on every row. Tapping it checks login, toggles the comment bar, clears the input
			// and installs a new send listener that replaces the previous one.
			holder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
					if(isLogin){
						if(mLlComment.getVisibility()==View.VISIBLE){
							mLlComment.setVisibility(View.GONE);
						}else{
						mLlComment.setVisibility(View.VISIBLE);
						}
						mAddPinglun.setText("");
						mAddFabiao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addBodyParameter("user_id",SharedPrefrenceUtil.getString(mActivity,"my_user_id",""));
								params.addBodyParameter("content",mAddPinglun.getText().toString());
								// The reply is always attached to the thread's id, whichever row's
								// counter was tapped.
								params.addBodyParameter("parent_id",mTopicCommentDetailBean.getData().getThreadData().getId()+"");
								params.addBodyParameter("filelist","");
								httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api-server.example/index.php?m=Api&c=Thread&a=add&token=YOUR_API_TOKEN", params, new RequestCallBack<Object>() {
									@Override
									public void onSuccess(ResponseInfo<Object> responseInfo) {
										// The response is read as a string and parsed as JSON with
										// "code" and "msg" fields. A missing field throws
										// JSONException, which is only printed.
										String result =responseInfo.result.toString();
										System.out.println(result);
										try {
											JSONObject js=new JSONObject(result);
											String code=js.getString("code");
											String msg=js.getString("msg");
											System.out.println(msg);
											// Only code "200" hides the keyboard and the bar and
											// reloads the thread through initData. Any other code
											// just shows the server message.
											if(code.equals("200")){
												InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
												//隐藏软件盘
												imm.hideSoftInputFromWindow(mAddPinglun.getWindowToken(), 0);
												mLlComment.setVisibility(View.GONE);
												initData();
											}

											Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException e, String s) {

									}
								});
							}
						});
					}else{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					}

				}
			});
			// Applied after both branches, so this counter stays hidden on every row, including
			// row 0 where it was just made visible.
			holder.tvSharedCount.setVisibility(View.GONE);

			holder.tvSharedCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		/**
		 * Grid adapter for the thread's image URLs. Each cell loads its URL through the shared
		 * bitmap utility.
		 */
		private class ImageAdapter extends BaseAdapter {
			private String[] mImgUrlList;

			public ImageAdapter(String[] imgUrlList) {
				super();
				mImgUrlList = imgUrlList;

			}

			@Override
			public int getCount() {
				return mImgUrlList.length;
			}

			@Override
			public Object getItem(int position) {
				return mImgUrlList[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				// A recycled cell is reused as is. Only the image and the count label are rebound.
				if (convertView == null) {
					view = UIUtils.inflate(R.layout.gv_item_jinhua_topic);
				} else {
					view = convertView;
				}

				ImageView imageView = (ImageView) view.findViewById(R.id.iv_jinhua_topic_img);
				BitmapHelper.getBitmapUtils().display(imageView, mImgUrlList[position]);

				TextView tvImgCount = (TextView) view.findViewById(R.id.tv_img_count);
				// From the third cell on (position 2 and up), the label shows "共N张", the total
				// image count. For example, 5 images show "共5张" on cells 2 to 4.
				if (position > 1) {
					tvImgCount.setVisibility(View.VISIBLE);
					tvImgCount.setText("共" + mImgUrlList.length + "张");
				} else {
					tvImgCount.setVisibility(View.GONE);
				}

				return view;
			}
		}
	}

	private void showGrid(boolean bool) {

	}

	class LouzhuTag {

		TextView pinglun;
		TextView look;

	}

	/**
	 * Draws the drawable onto a fixed 60dp square bitmap. Non-opaque drawables get ARGB_8888 so
	 * their alpha is kept, and opaque ones get RGB_565.
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(UIUtils.dip2px(60), UIUtils.dip2px(60),

				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		// Bounds use the drawable's intrinsic size, not the 60dp bitmap size, so a larger drawable
		// is clipped and a smaller one leaves the rest of the bitmap empty.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable

				.getIntrinsicHeight());

		drawable.draw(canvas);

		return bitmap;

	}
	/**
	 * Opens a URL connection and decodes the stream in the calling thread. It returns null if an
	 * IOException occurs or the data cannot be decoded. Because it does blocking network I/O,
	 * Android requires it to run off the main thread.
	 */
	public static Bitmap getBitMBitmap(String urlpath) {
		Bitmap map = null;
		try {
			URL url = new URL(urlpath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * The viewport meta tag fits the page to the device width, and the CSS limits each img to 100%
	 * width with its aspect ratio kept, so wide images do not overflow the WebView.
	 */
	private String mSetImgRuleJs = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
            "<style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
	private EditText mAddPinglun;
	private TextView mAddFabiao;
	private LinearLayout mLlComment;
	/**
	 * html代码中，给img标签添加css样式，限定图片宽度
	 * @param data
	 * @return
	 */
	private String getHtmlData(String data){
		// Wraps the server HTML fragment in a full document with the head above, so the image
		// rules apply to every img in the body.
		return "<html>" + mSetImgRuleJs + "<body>" + data + "</body></html>";
	}
	/**
	 * Crops the bitmap to a centred square whose side is the shorter edge, then masks it to a
	 * circle.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		if (width <= height) {
			// Integer division: a 101-pixel side gives a radius of 50, so the circle covers 100
			// pixels and leaves a 1-pixel transparent edge.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// Landscape case, for example 100x60: clip = 20, src = (20,0,80,60), dst =
			// (0,0,60,60), and the output is 60x60 with radius 30.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		// ARGB_8888 keeps the alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//获取BitMap
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The circle is drawn first as an opaque mask. Its colour does not matter because SRC_IN
		// keeps only the mask's alpha.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);
		// SRC_IN draws the source bitmap only where the destination already has pixels, in other
		// words inside the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	/**
	 * Caches the views of one list row so recycled rows skip findViewById. Row 0 and reply rows
	 * use the same layout with different views shown.
	 */
	public class ViewHolder {
		public ImageView ivHead;
		public TextView tvLoucen;
		public TextView tvName;
		public ImageView ivVip;
		public TextView tvAge;
		public TextView tvArea;
		public WebView web;
		public View line;
		public TextView tvTime;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvPeopleCount;
		public TextView tvCommentCount;
		public TextView tvSharedCount;
		public GridView ivNgridLayout;

	}
}
