/*
 * Plays a video whose URL, id, thumbnail, title and HTML intro arrive as Intent extras, and lists
 * the comments the server returns for that video, with a box for posting a new one. onCreate reads
 * the extras, sets up the player and intro, then fetches the comment list and inflates one row per
 * entry into pinglun_layout. A successful post calls refashLayout, which empties that container,
 * adds a fresh intro WebView and fetches the list again. Each row's avatar is cropped to a circle
 * by toRoundBitmap before display, and the player is paused in onPause and released in onDestroy.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.VideoPostBean;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.VideoPlayUtils.JCVideoPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放类
 * 
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {
	private JCVideoPlayer videoController1;
	private String video_url;
	private String picture;
	private String title;
	private String mIntro;
	LinearLayout pinglunList;
	LinearLayout pinglun_layout;
	EditText add_pinglun;
	TextView add_fabiao;
	/**
	 * Created in onCreate and reused by refashLayout and by the comment post, so those calls run
	 * only after onCreate has set it.
	 */
	HttpUtils client;
	/**
	 * Read from the "id" extra and sent in both the list query and the post body; if the extra is
	 * absent it is null and the URL carries the text "null".
	 */
	String video_id;
	String mUrl = "http://www.videoapp.example/";
	InputMethodManager imm;
	private View mPlayBtnView;
	private WebView mWvIntro;

	/**
	 * Handles only the send button: a logged-in user's text is posted with their stored user id,
	 * while anyone else is sent to the login screen instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_fabiao:
			Boolean isLogin = SharedPrefrenceUtil.getBoolean(this, "is_login", false);

			if (isLogin) {
				RequestParams para = new RequestParams();
				para.addBodyParameter("user_id", SharedPrefrenceUtil.getString(this, "my_user_id", ""));
				para.addBodyParameter("video_id", video_id);
				para.addBodyParameter("content", add_pinglun.getText().toString());
				// Hides the soft keyboard as soon as the post is sent, before any reply arrives.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				client.send(HttpRequest.HttpMethod.POST, mUrl + "index.php?m=Api&c=Video&a=addpost&token=123", para,
						new RequestCallBack<Object>() {

							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								try {
									JSONObject jo = new JSONObject(responseInfo.result.toString());
									Toast.makeText(VideoPlayActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
									add_pinglun.setText("");
									// The list is fetched again only after the server replies, so
									// the new comment can appear among the rows; a failed request
									// leaves the text and the list unchanged.
									refashLayout();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
			} else {
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback while the activity is not in the foreground.
		videoController1.pause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoController1.pause();
		// 释放资源必须要回收
		videoController1.release();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay_layout);
		videoController1 = (JCVideoPlayer) findViewById(R.id.videocontroller1);
		pinglun_layout = (LinearLayout) findViewById(R.id.video_pinglun_list);
		add_pinglun = (EditText) findViewById(R.id.add_pinglun);
		add_fabiao = (TextView) findViewById(R.id.add_fabiao);
		mWvIntro = (WebView) findViewById(R.id.wv_intro);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getIntent() != null) {

			video_url = getIntent().getStringExtra("url");
			video_id = getIntent().getStringExtra("id");
			picture = getIntent().getStringExtra("imgUrl");
			title = getIntent().getStringExtra("title");
			mIntro = getIntent().getStringExtra("content");

			// The same url and title extras feed the player; the thumbnail is then loaded into the
			// player's own thumb view.
			videoController1.setUp(video_url, title);

			ImageLoader.getInstance().displayImage(picture, videoController1.ivThumb);
			// A null base URL means the intro HTML is rendered as plain data with no origin for
			// relative links.
			mWvIntro.loadDataWithBaseURL(null, mIntro, "text/html", "utf-8", null);
		}
		add_fabiao.setOnClickListener(this);

		client = new HttpUtils();
		// A cache expiry of zero keeps repeated GETs of the same list URL from being answered from
		// cache, which the refresh after posting depends on.
		client.configCurrentHttpCacheExpiry(0);
		client.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Video&a=postList&video_id=" + video_id + "&token=123",
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {

						try {
							// Expects a body shaped like {"data":{"list":[...]}}; a missing key
							// throws JSONException, which is only printed, leaving rows added so
							// far in place.
							JSONObject jo = new JSONObject(responseInfo.result.toString());
							JSONObject js = jo.getJSONObject("data");
							JSONArray ja = js.getJSONArray("list");
							for (int i = 0; i < ja.length(); i++) {
								View convertView = View.inflate(VideoPlayActivity.this,
										R.layout.lv_item_topic_normalcomment, null);
								TextView name = (TextView) convertView.findViewById(R.id.tv_name);
								TextView louceng = (TextView) convertView.findViewById(R.id.tv_loucen);
								TextView age = (TextView) convertView.findViewById(R.id.tv_age);
								TextView time = (TextView) convertView.findViewById(R.id.tv_time);
								TextView content = (TextView) convertView.findViewById(R.id.tv_comment_content);
								final ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
								ImageView ivIsVip = (ImageView) convertView.findViewById(R.id.iv_vip);

								Gson g = new Gson();
								// pb is final because the avatar click listener below captures it.
								final VideoPostBean pb = g.fromJson(
										ja.getString(i), VideoPostBean.class);
								
								// TextUtils.isEmpty covers both null and "", so after this step
								// getIsvip() is never null and the equals calls below cannot fail
								// on it.
								if (TextUtils.isEmpty(pb.getIsvip())) {
									pb.setIsvip("0");
								}

								// Any value other than "0" counts as VIP here, turning the name
								// red; for example "1" or "2" both give red.
								if (pb.getIsvip().equals("0")) {
									name.setTextColor(Color.parseColor("#131313"));
								} else {
									name.setTextColor(Color.parseColor("#ff0000"));
								}

								name.setText(pb.getUsername());
								louceng.setText(pb.getLouceng());
								age.setText(pb.getAge());
								time.setText(pb.getCreate_at());
								content.setText(pb.getContent());
								// Loads the avatar asynchronously; only on success is it replaced
								// by the circular crop, and a failed load leaves the view as
								// inflated.
								BitmapHelper.getBitmapUtils().display(head,
										pb.getPhoto(), new BitmapLoadCallBack<ImageView>() {

											@Override
											public void onLoadCompleted(ImageView imageView, String uri, final Bitmap bitmap,
													final BitmapDisplayConfig config, BitmapLoadFrom from) {

												Bitmap roundBitmap = toRoundBitmap(bitmap);
												head.setScaleType(ImageView.ScaleType.CENTER_CROP);
												head.setImageBitmap(roundBitmap);
											}

											@Override
											public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
											}
										});
								// A logged-in user tapping their own avatar opens their own
								// editable profile for a result; tapping anyone else's opens that
								// user's detail page, and a logged-out user is sent to login.
								head.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										boolean is_login = SharedPrefrenceUtil.getBoolean(VideoPlayActivity.this,
												"is_login", false);
										if (is_login) {
											Intent menu_detai = new Intent(VideoPlayActivity.this,
													MenuDetaiActivity.class);
											// Compares the comment author's id with the id stored
											// at login; an empty stored id matches only an author
											// with an empty id.
											if (pb.getUser_id().equals(SharedPrefrenceUtil.getString(VideoPlayActivity.this,
													"my_user_id", ""))) {
												// 到个人信息页面
												menu_detai.putExtra("targetPage",
														ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
												menu_detai.putExtra("headPic", pb.getPhoto());
												menu_detai.putExtra("userName", pb.getUsername());
												startActivityForResult(menu_detai,
														ConstantUtils.MODIFY_MY_INFO);

											} else {
												menu_detai.putExtra("targetPage",
														ConstantUtils.PAGE_OTHER_DETAIL);
												// 到其他用户信息界面
												menu_detai.putExtra("lookUserId", pb.getUser_id());

												startActivity(menu_detai);
											}
										} else {
											Intent login_intent = new Intent(VideoPlayActivity.this,
													LoginActivity.class);
											startActivity(login_intent);

										}

									}
								});
								
								// Uses the same "0" test as the name color, so the badge and the
								// red name always agree.
								ivIsVip.setVisibility(pb.getIsvip().equals("0") ? View.GONE : View.VISIBLE);

								pinglun_layout.addView(convertView);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(VideoPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void refashLayout() {
		pinglun_layout.removeAllViews();
		// 添加webView
		mWvIntro = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mWvIntro.setLayoutParams(params);
		mWvIntro.loadDataWithBaseURL(null, mIntro, "text/html", "utf-8", null);
		pinglun_layout.addView(mWvIntro);
		client.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Video&a=postList&video_id=" + video_id + "&token=123",
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {

						try {
							JSONObject jo = new JSONObject(responseInfo.result.toString());
							JSONObject js = jo.getJSONObject("data");
							JSONArray ja = js.getJSONArray("list");
							for (int i = 0; i < ja.length(); i++) {
								View convertView = View.inflate(VideoPlayActivity.this,
										R.layout.lv_item_topic_normalcomment, null);
								TextView name = (TextView) convertView.findViewById(R.id.tv_name);
								TextView louceng = (TextView) convertView.findViewById(R.id.tv_loucen);
								TextView age = (TextView) convertView.findViewById(R.id.tv_age);
								TextView time = (TextView) convertView.findViewById(R.id.tv_time);
								TextView content = (TextView) convertView.findViewById(R.id.tv_comment_content);
								final ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
								ImageView ivIsVip = (ImageView) convertView.findViewById(R.id.iv_vip);
								Gson g = new Gson();
								// Unlike onCreate, rows built here get no null default for isvip,
								// no name color and no avatar click listener.
								VideoPostBean pb = g.fromJson(
										ja.getString(i), VideoPostBean.class);
								name.setText(pb.getUsername());
								louceng.setText(pb.getLouceng());
								age.setText(pb.getAge());
								time.setText(pb.getCreate_at());
								content.setText(pb.getContent());

								BitmapHelper.getBitmapUtils().display(head,
										pb.getPhoto(), new BitmapLoadCallBack<ImageView>() {

											@Override
											public void onLoadCompleted(ImageView imageView, String uri, final Bitmap bitmap,
													final BitmapDisplayConfig config, BitmapLoadFrom from) {
												Bitmap roundBitmap = toRoundBitmap(bitmap);
												head.setScaleType(ImageView.ScaleType.CENTER_CROP);
												head.setImageBitmap(roundBitmap);
											}

											@Override
											public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
											}
										});
								// Here the badge shows only when isvip is exactly "1"; null or any
								// other value hides it.
								ivIsVip.setVisibility("1".equals(pb.getIsvip()) ? View.VISIBLE : View.GONE);
								pinglun_layout.addView(convertView);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(VideoPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 
	 * @Description 获得圆形的图片 bitmap
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops a square from the bitmap and masks it to a circle; the output's side is the
		// shorter input side, so a 200x100 image yields a 100x100 circle.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square input keeps its top square: for 100x200, src is (0,0,100,100) and the
		// lower half is dropped.
		if (width <= height) {
			// Integer division, so an odd side rounds the radius down; a width of 101 gives 50.
			roundPx = width / 2;

			left = 0;
			top = 0;
			right = width;
			bottom = width;

			// Shrinks height so the output bitmap created below is square.
			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			// Centers the crop horizontally: for 200x100, clip is 50, so src is (50,0,150,100) and
			// dst is (0,0,100,100).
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

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the new bitmap to fully transparent, so everything outside the circle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// Draws the mask; under SRC_IN only the circle's coverage matters, not its gray color,
		// which the image replaces.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		// SRC_IN keeps the image's pixels only where the circle was painted, with anti-aliased
		// edges taking partial alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
}
