/*
 * Builds a media page with one recommended banner plus up to three tiles from each of two lists;
 * tapping the banner or any filled tile opens VideoPlayActivity with that item's url, id, title,
 * picture url and content. initContentView inflates the layout, finds every view, and hides the
 * content behind a progress bar. It also creates the request helper and image loader that initData
 * uses, so it has to run before initData. initData loads the banner asynchronously and asks the
 * helper for spList. begininit then fills the tiles from spList and ypList and swaps the progress
 * bar for the content.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.domain.ShiPinBean;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.activity.VideoPlayActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//多媒体详情页
public class MediaDetailPage extends BasePage  {

    /**
     * mLlMedia stays hidden and mPbLoading stays visible from initContentView until begininit
     * finishes filling the tiles.
     */
    private LinearLayout mLlMedia;
    private ProgressBar mPbLoading;
    private TextView mTvMoreVideo;

	/**
	 * Created in initContentView around its own HttpUtils instance; initData dereferences it, so
	 * initData fails if called first.
	 */
	RequestClass requestHelper;

	//加载网络图片
	ImageLoader imageLoader;

	/**
	 * begininit reads size() on both lists before anything else, so each must be non-null when it
	 * runs; ypList is public and only read in this class.
	 */
	public List<ShiPinBean> spList,ypList;

	/**
	 * s-prefixed views are bound to the yingyin_y* ids and filled from spList; y-prefixed views
	 * are bound to the yingyin_p* ids and filled from ypList.
	 */
	RelativeLayout s1_group,s2_group,s3_group,y1_group,y2_group,y3_group;
	ImageView s1_img,s2_img,s3_img,y1_img,y2_img,y3_img,yingyin_title_img;
	TextView s1_title,s1_looks,s2_title,s2_looks,s3_title,s3_looks,y1_title,y1_looks,
			y2_title,y2_looks,y3_title,y3_looks,yinpin_more;
	/**
	 * Base address; initData appends the API path and query string to it.
	 */
	final String mUrl = "http://www.media-site.example/";

	public MediaDetailPage(Activity activity) {
		super(activity);
	}

	/**
	 * 加载详情页的数据及刷新ui
	 */
	@Override
	public void initData() {
		/**
		 * 获取推荐
		 */
		//setup
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		// A fresh HttpUtils for this call; an expiry of 0 means the response is not cached, so
		// every initData call hits the network again.
		final HttpUtils httpUtils = new HttpUtils();
		//设置网络请求缓存（保存的时间，时间传0表示不保存缓存）
		httpUtils.configCurrentHttpCacheExpiry(0);
		// send returns at once and the callback runs later, so the spList assignment at the end of
		// initData does not wait for the banner.
		httpUtils.send(HttpRequest.HttpMethod.GET, mUrl + "index.php?m=Api&c=Video&a=getIndexList&token=123",
			new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					JSONObject jj;
					try {
						// Reads data.recommend from the response; a missing key throws
						// JSONException. Because the image is shown before url, id and the rest
						// are read, a response lacking "url" still shows the picture but leaves
						// the banner without a click listener.
						jj= new JSONObject(responseInfo.result.toString()).getJSONObject("data").getJSONObject("recommend");
						System.out.println(jj.toString());
						imageLoader.displayImage(jj.getString("picurl"), yingyin_title_img);
						// Copied into final locals so the anonymous listener below can capture
						// them.
						final String url,id,title,picurl,content;
						url = jj.getString("url");
						id = jj.getString("id");
						title = jj.getString("title");
						picurl = jj.getString("picurl");
						content = jj.getString("content");
						yingyin_title_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(mActivity, VideoPlayActivity.class);
								i.putExtra("url", url);
								i.putExtra("id", id);
								i.putExtra("title", title);
								i.putExtra("imgUrl", picurl);
								i.putExtra("content",content);
								mActivity.startActivity(i);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Failure is ignored: the banner keeps its layout image and gets no listener.
				@Override
				public void onFailure(HttpException e, String s) {

				}
			});

		// Passes this page to the helper and stores whatever list it returns.
		spList = requestHelper.getShiPinList(this);

	}

	//初始化主体框架
	@Override
	public View initContentView() {

		// Starts with the content hidden and the spinner showing; begininit reverses this.
		View contentView = UIUtils.inflate(R.layout.layout_media);
		mLlMedia = (LinearLayout) contentView.findViewById(R.id.ll_media);
		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
		mLlMedia.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);

		s1_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_y1_group);
		s1_title = (TextView)contentView.findViewById(R.id.yingyin_y1_title);
		s1_looks = (TextView)contentView.findViewById(R.id.yingyin_y1_text);
		s1_img = (ImageView)contentView.findViewById(R.id.yingyin_y1_img);

		s2_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_y2_group);
		s2_title = (TextView)contentView.findViewById(R.id.yingyin_y2_title);
		s2_looks = (TextView)contentView.findViewById(R.id.yingyin_y2_text);
		s2_img = (ImageView)contentView.findViewById(R.id.yingyin_y2_img);

		s3_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_y3_group);
		s3_title = (TextView)contentView.findViewById(R.id.yingyin_y3_title);
		s3_looks = (TextView)contentView.findViewById(R.id.yingyin_y3_text);
		s3_img = (ImageView)contentView.findViewById(R.id.yingyin_y3_img);

		y1_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_p1_group);
		y1_title = (TextView)contentView.findViewById(R.id.yingyin_p1_title);
		y1_looks = (TextView)contentView.findViewById(R.id.yingyin_p1_text);
		y1_img = (ImageView)contentView.findViewById(R.id.yingyin_p1_img);

		y2_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_p2_group);
		y2_title = (TextView)contentView.findViewById(R.id.yingyin_p2_title);
		y2_looks = (TextView)contentView.findViewById(R.id.yingyin_p2_text);
		y2_img = (ImageView)contentView.findViewById(R.id.yingyin_p2_img);

		y3_group = (RelativeLayout)contentView.findViewById(R.id.yingyin_p3_group);
		y3_title = (TextView)contentView.findViewById(R.id.yingyin_p3_title);
		y3_looks = (TextView)contentView.findViewById(R.id.yingyin_p3_text);
		y3_img = (ImageView)contentView.findViewById(R.id.yingyin_p3_img);

		yingyin_title_img = (ImageView)contentView.findViewById(R.id.yingyin_title_img);
		yinpin_more = (TextView)contentView.findViewById(R.id.yinpin_more);

		// The helper and the loader are created here rather than in initData, which is why
		// initData depends on this method having run.
		final HttpUtils huMedia = new HttpUtils();
		requestHelper = new RequestClass(huMedia);
		// Shared singleton; initData initialises it with the default configuration before
		// displaying the banner.
		imageLoader  = ImageLoader.getInstance();

		mTvMoreVideo = (TextView)contentView.findViewById(R.id.tv_more_video);
		// Both "more" links open ThreeLevelActivity on the video list page and differ only in the
		// action extra, "shipin" here and "yinpin" below.
		mTvMoreVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoListIntent = new Intent(mActivity, ThreeLevelActivity.class);
				videoListIntent.putExtra("targetPage", ConstantUtils.PAGE_VIDEO_LIST);
				videoListIntent.putExtra("action","shipin");
				mActivity.startActivity(videoListIntent);
			}
		});
		yinpin_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoListIntent = new Intent(mActivity, ThreeLevelActivity.class);
				videoListIntent.putExtra("targetPage", ConstantUtils.PAGE_VIDEO_LIST);
				videoListIntent.putExtra("action","yinpin");
				mActivity.startActivity(videoListIntent);
			}
		});

		return contentView;
	}

	/**
	 * Fills at most three tiles per list, matching index 0, 1 and 2 to the three slots of that
	 * list. The bound i<3 && i<size() covers short lists: with a two-item spList only s1 and s2
	 * are filled, and s3 keeps its layout content with no click listener. A ten-item list shows
	 * only its first three items. Must run on the UI thread, since it touches views directly.
	 */
	public void begininit(){

		System.out.println(spList.size()+","+ypList.size());
		for(int i=0 ; i<3 && i<spList.size();i++){
			// Declared final inside the loop, so each tile's listener captures its own item rather
			// than the last one.
			final ShiPinBean spb = spList.get(i);
			switch (i){
				case 0:
					s1_title.setText(spb.getTitle());
					// Appends the "views" suffix to the count, e.g. 42 becomes "42次浏览".
					s1_looks.setText(spb.getView_count() + "次浏览");
					// The thumbnail request adds a size suffix to the picture url, so "a.jpg" is
					// requested as "a.jpg__180-180.jpg"; the intent still carries the unsuffixed
					// url.
					BitmapHelper.getBitmapUtils().display(s1_img, spb.getPicurl() + "__180-180.jpg");
					s1_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id", spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content",spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
				case 1:
					s2_title.setText(spb.getTitle());
					s2_looks.setText(spb.getView_count() + "次浏览");
					BitmapHelper.getBitmapUtils().display(s2_img, spb.getPicurl()+"__180-180.jpg");
					System.out.println("2点击了="+spb.getUrl());
					s2_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id",spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content", spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
				case 2:
					s3_title.setText(spb.getTitle());
					s3_looks.setText(spb.getView_count() + "次浏览");
					BitmapHelper.getBitmapUtils().display(s3_img, spb.getPicurl()+"__180-180.jpg");
					s3_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id",spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content",spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
			}
		}

		// Same filling rules as above, applied to ypList and the y-prefixed slots.
		for(int i=0 ; i<3 && i<ypList.size();i++){
			final ShiPinBean spb = ypList.get(i);
			switch (i){
				case 0:
					y1_title.setText(spb.getTitle());
					y1_looks.setText(spb.getView_count() + "次浏览");
					BitmapHelper.getBitmapUtils().display(y1_img, spb.getPicurl() + "__180-180.jpg");
					y1_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id",spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content",spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
				case 1:
					y2_title.setText(spb.getTitle());
					y2_looks.setText(spb.getView_count() + "次浏览");
					BitmapHelper.getBitmapUtils().display(y2_img, spb.getPicurl()+"__180-180.jpg");
					y2_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println("2点击了");
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id",spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content",spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
				case 2:
					y3_title.setText(spb.getTitle());
					y3_looks.setText(spb.getView_count() + "次浏览");
					BitmapHelper.getBitmapUtils().display(y3_img, spb.getPicurl()+"__180-180.jpg");
					y3_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mActivity, VideoPlayActivity.class);
							i.putExtra("url", spb.getUrl());
							i.putExtra("id",spb.getId());
							i.putExtra("title", spb.getTitle());
							i.putExtra("imgUrl", spb.getPicurl());
							i.putExtra("content",spb.getContent());
							mActivity.startActivity(i);
						}
					});
					break;
			}
		}

		// Shown only after both loops finish, so the content never appears half-filled.
		mLlMedia.setVisibility(View.VISIBLE);
		mPbLoading.setVisibility(View.GONE);
	}


}
