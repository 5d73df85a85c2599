/*
 * Shows another user's profile as three independently loaded parts, each filled by its own GET
 * request. Verification badges go into a grid, grouped profile fields into five linear containers,
 * and tag lists into eight flow layouts. The viewer id comes from shared preferences and the
 * viewed id from the hosting MenuDetaiActivity. Each success callback parses JSON with Gson and
 * rebuilds only its own views, so the three responses may arrive in any order. The view fields set
 * in initContentView must exist before any response is parsed, and a tag response whose code is
 * not "200" closes the activity.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.OtherApproveInfoBean;
import com.dorsator.cxy.domain.OtherBasicInfoBean;
import com.dorsator.cxy.domain.OtherInfoDetailBean;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.FlowLayout;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.BiaoQianBean;
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.MovieBiaoQianMake;
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.PlaceBiaoQianMake;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.SportBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page for one viewed user; the views it owns are looked up once in initContentView and refilled
 * by the parse methods each time a response arrives.
 */
public class PersonalInfoDetailPage extends BasePage {

	/**
	 * Grid of verification items; it gets an adapter only after an approve response with non-null
	 * data.
	 */
	private GridView mGvApproveInfo;
	/**
	 * Containers 1 to 5 receive groups 0 to 4 of the profile-field response, in that order, in
	 * parseData.
	 */
	private LinearLayout mLlContainer1;
	private LinearLayout mLlContainer2;
	private LinearLayout mLlContainer3;
	private LinearLayout mLlContainer4;
	private LinearLayout mLlContainer5;
	/**
	 * Last usable approve response; OtherApproveAdapter reads it on every call, so it must be set
	 * before the adapter is attached.
	 */
	private OtherApproveInfoBean mOtherApproveInfoBean;
	/**
	 * Last profile-field response; it is overwritten even when the new data turns out to be null.
	 */
	private OtherInfoDetailBean mOtherInfoDetailBean;
	/**
	 * Scroll view found in initContentView; it stays null until that method has run.
	 */
	private ScrollView mSvPersonalInfo;
	/**
	 * Gives callers outside the page access to the scroll view; it returns null if initContentView
	 * has not run yet.
	 */
	public ScrollView getmSvPersonalInfo() {
		return mSvPersonalInfo;
	}

	/**
	 * The eight flow layouts each hold one tag list from the tag response, matched one to one in
	 * parseBiaoqianData.
	 */
	private FlowLayout mFlInterestContainer;
	private FlowLayout mFlActivityBiaoQianContainer;
	private FlowLayout mFlFoodBiaoQianContainer;
	private FlowLayout mFlSportBiaoQianContainer;
	private FlowLayout mFlPlaceBiaoQianContainer;
	private FlowLayout mFlMusicBiaoQianContainer;
	private FlowLayout mFlPetBiaoQianContainer;
	private FlowLayout mFlTvBiaoQianContainer;

	/**
	 * Last tag response, parsed only when its code is "200".
	 */
	private OtherBasicInfoBean mOtherBasicInfo;
	
	/**
	 * The Activity is handed to BasePage; later code reads it back as mActivity and casts it to
	 * MenuDetaiActivity.
	 */
	public PersonalInfoDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// An empty stored id is replaced by "0" below, so the user_id query parameter is never
		// blank.
		String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		// The cast requires the page to be hosted by MenuDetaiActivity; any other activity throws
		// ClassCastException here.
		String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
		
		if(TextUtils.isEmpty(myUid)){
			myUid = "0";
		}
		// 获取个人相关信息
		getOtherInfoDetail(myUid,lookUserId);
		// All three requests are asynchronous and independent, so none waits for another, and
		// their callbacks may run in any order.
		getApproveInfoFromServer(lookUserId);
		getBiaoqianFromServer(myUid,lookUserId);
	}

	/**
	 * Requests the viewed user's verification list; only the viewed id is sent, not the viewer's.
	 */
	private void getApproveInfoFromServer(String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		// The id is concatenated without encoding; a null id becomes the text "null" in the query.
		String url = "http://service.example/index.php?m=Api&c=Member&a=getUserVerifyData&token=123&user_id="+lookUserId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// On failure nothing is changed, so the grid keeps whatever adapter it already had.
			@Override
			public void onFailure(HttpException err, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				// The raw body goes straight to parseApproveData, which decides whether the grid
				// is updated.
				parseApproveData(result);
				
			}
		});
		
	}

	/**
	 * Gson returns null for an empty body, and a bean without data is skipped as well; in both
	 * cases the grid is left untouched.
	 */
	protected void parseApproveData(String result) {
		Gson gson = new Gson();
		OtherApproveInfoBean bean = gson.fromJson(result, OtherApproveInfoBean.class);
		if (bean != null && bean.getData() != null) {
			mOtherApproveInfoBean = bean;
			// A fresh adapter is attached on each usable response, so the grid redraws from the
			// newly stored bean.
			mGvApproveInfo.setAdapter(new OtherApproveAdapter());
		}
		
	}

	/**
	 * Adapter over mOtherApproveInfoBean's data list; it is attached only after that list has been
	 * checked to be non-null.
	 */
	private class OtherApproveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One cell per verification entry; an empty list gives an empty grid.
			return mOtherApproveInfoBean.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return mOtherApproveInfoBean.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled cell is reused as is, and both of its child views are overwritten below,
			// so no stale image or text remains.
			if(convertView==null){
				view = UIUtils.inflate(R.layout.gv_item_approve);
			}else{
				view = convertView;
			}
			ImageView ivApproveImg = (ImageView) view.findViewById(R.id.iv_approve_img);
			TextView tvApproveDes = (TextView) view.findViewById(R.id.tv_approve_des);
			// The image is loaded from the entry's url through the shared BitmapHelper utils
			// instead of being decoded here.
			BitmapHelper.getBitmapUtils().display(ivApproveImg, mOtherApproveInfoBean.getData().get(position).getUrl());
			tvApproveDes.setText(mOtherApproveInfoBean.getData().get(position).getTitle());
			// Only the exact string "1" counts as verified and turns the text blue; any other
			// value, such as "0", gives black, and a null verify value would throw here.
			if(mOtherApproveInfoBean.getData().get(position).getVerify().equals("1")){
				tvApproveDes.setTextColor(Color.BLUE);
			}else{
				tvApproveDes.setTextColor(Color.BLACK);
			}
			return view;
		}
		
	}
	
	/**
	 * Requests the grouped profile fields of the viewed user; unlike the approve request, it sends
	 * both the viewer id and the viewed id.
	 */
	private void getOtherInfoDetail(String myUid,String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		String url =  "http://service.example/index.php?m=Api&c=Member&a=lookOtherUserParams&token=123&user_id="+
		myUid+"&look_user_id="+lookUserId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				// The whole body is passed on; parseData both stores the bean and rebuilds the
				// five containers.
				parseData(json);
			}
		});
		
	}

	/**
	 * Turns the response into up to five sections, one per outer list of data, each drawn as
	 * divider lines and inflated title/value rows.
	 */
	protected void parseData(String json) {
		Gson gson = new Gson();
		mOtherInfoDetailBean = gson.fromJson(json, OtherInfoDetailBean.class);
		// An empty body or missing data returns before any container is cleared, so the views
		// already shown stay on screen.
		if (mOtherInfoDetailBean == null || mOtherInfoDetailBean.getData() == null) {
			return;
		}
		
		// All five containers are cleared first, so a repeated response replaces the rows instead
		// of adding to them.
		mLlContainer1.removeAllViews();
		mLlContainer2.removeAllViews();
		mLlContainer3.removeAllViews();
		mLlContainer4.removeAllViews();
		mLlContainer5.removeAllViews();
		
		// The outer index chooses the container: 0 to 4 map to containers 1 to 5, and any group
		// past index 4 is ignored. For example, with three groups, containers 4 and 5 stay empty.
		for(int i = 0;i<mOtherInfoDetailBean.getData().size();i++){
			// A titled section is built as a divider, a grey title, a divider before the first
			// row, then one row and one divider per item. For two items that adds 7 children.
			if(i==0){
				//个人信息
				View topLine1 = new View(mActivity);
				topLine1.setBackgroundColor(Color.parseColor("#E8E8E8"));
				LinearLayout.LayoutParams topParams1 = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
				topLine1.setLayoutParams(topParams1);
				mLlContainer1.addView(topLine1);
				
				TextView tvZeOuTitle = new TextView(UIUtils.getContext());
				
				tvZeOuTitle.setText("个人信息");
				tvZeOuTitle.setTextColor(Color.parseColor("#666666"));
				tvZeOuTitle.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
				tvZeOuTitle.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				tvZeOuTitle.setLayoutParams(params1);
				tvZeOuTitle.setBackgroundColor(Color.parseColor("#f0f0f0"));
				
				mLlContainer1.addView(tvZeOuTitle);
				
				// An empty group still gets its top divider and title, but it gets no row
				// dividers.
				for(int j = 0;j<mOtherInfoDetailBean.getData().get(i).size();j++){
					if(j==0){
						View topLine = new View(mActivity);
						topLine.setBackgroundColor(Color.parseColor("#E8E8E8"));
						LinearLayout.LayoutParams topParams = 
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
						topLine.setLayoutParams(topParams);
						mLlContainer1.addView(topLine);
					}
					 // Each row is inflated fresh rather than reused, because these containers
					 // have no adapter.
					 View view = UIUtils.inflate(R.layout.item_other_info_detail);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
					tvTitle.setText(mOtherInfoDetailBean.getData().get(i).get(j).getTitle());
					tvContent.setText(mOtherInfoDetailBean.getData().get(i).get(j).getValue());
					
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#E8E8E8"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
					line.setLayoutParams(params);
					
					mLlContainer1.addView(view);
					mLlContainer1.addView(line);
				}
			} else if(i==1){
				//择偶条件
				
				View topLine1 = new View(mActivity);
				topLine1.setBackgroundColor(Color.parseColor("#E8E8E8"));
				LinearLayout.LayoutParams topParams1 = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
				topLine1.setLayoutParams(topParams1);
				mLlContainer2.addView(topLine1);
				
				TextView tvZeOuTitle = new TextView(UIUtils.getContext());
				
				tvZeOuTitle.setText("择偶条件");
				tvZeOuTitle.setTextColor(Color.parseColor("#666666"));
				tvZeOuTitle.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
				tvZeOuTitle.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				tvZeOuTitle.setLayoutParams(params1);
				tvZeOuTitle.setBackgroundColor(Color.parseColor("#f0f0f0"));
				
				mLlContainer2.addView(tvZeOuTitle);
				for(int j = 0;j<mOtherInfoDetailBean.getData().get(i).size();j++){
					if(j==0){
						View topLine = new View(mActivity);
						topLine.setBackgroundColor(Color.parseColor("#E8E8E8"));
						LinearLayout.LayoutParams topParams = 
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
						topLine.setLayoutParams(topParams);
						mLlContainer2.addView(topLine);
					}
					 View view = UIUtils.inflate(R.layout.item_other_info_detail);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
					// Here the row label comes from the column name rather than the server title.
					// A column name not listed keeps the label set by the inflated layout, and a
					// null column name throws, since switching on a null String raises
					// NullPointerException.
					switch (mOtherInfoDetailBean.getData().get(i).get(j).getColumnname()) {
					case "choose_area":
						tvTitle.setText("地区：");
						break;
					case "choose_age":
						tvTitle.setText("年龄：");
						break;
					case "choose_height":
						tvTitle.setText("身高：");
						break;
					case "choose_educational":
						tvTitle.setText("学历：");
						break;
					case "choose_monthly":
						tvTitle.setText("月收入：");
						break;
					case "choose_marriage":
						tvTitle.setText("婚姻状况：");
						break;
					case "choose_weight":
						tvTitle.setText("体重：");
						break;
					case "choose_haschild":
						tvTitle.setText("有无孩子：");
						break;
					case "choose_jobtype":
						tvTitle.setText("工作：");
						break;

					default:
						break;
					}
					// The value text is set for every column name, including unlisted ones.
					tvContent.setText(mOtherInfoDetailBean.getData().get(i).get(j).getValue());
					mLlContainer2.addView(view);
					
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#E8E8E8"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
					line.setLayoutParams(params);
					mLlContainer2.addView(line);
				}
			} else if(i==2){
				//工作情况
				
				
				View topLine1 = new View(mActivity);
				topLine1.setBackgroundColor(Color.parseColor("#E8E8E8"));
				LinearLayout.LayoutParams topParams1 = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
				topLine1.setLayoutParams(topParams1);
				mLlContainer3.addView(topLine1);
				
				TextView tvZeOuTitle = new TextView(UIUtils.getContext());
				
				tvZeOuTitle.setText("工作情况");
				tvZeOuTitle.setTextColor(Color.parseColor("#666666"));
				tvZeOuTitle.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
				tvZeOuTitle.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				tvZeOuTitle.setLayoutParams(params1);
				tvZeOuTitle.setBackgroundColor(Color.parseColor("#f0f0f0"));
				
				mLlContainer3.addView(tvZeOuTitle);
				// Group 2 uses the server titles directly, as group 0 does.
				for(int j = 0;j<mOtherInfoDetailBean.getData().get(i).size();j++){
					if(j==0){
						View topLine = new View(mActivity);
						topLine.setBackgroundColor(Color.parseColor("#E8E8E8"));
						LinearLayout.LayoutParams topParams = 
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
						topLine.setLayoutParams(topParams);
						mLlContainer3.addView(topLine);
					}
					View view = UIUtils.inflate(R.layout.item_other_info_detail);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
					tvTitle.setText(mOtherInfoDetailBean.getData().get(i).get(j).getTitle());
					tvContent.setText(mOtherInfoDetailBean.getData().get(i).get(j).getValue());
					mLlContainer3.addView(view);
					
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#E8E8E8"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
					line.setLayoutParams(params);
					mLlContainer3.addView(line);
				}
			} else if(i==3){
				//婚姻意向
				
				
				View topLine1 = new View(mActivity);
				topLine1.setBackgroundColor(Color.parseColor("#E8E8E8"));
				LinearLayout.LayoutParams topParams1 = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
				topLine1.setLayoutParams(topParams1);
				mLlContainer4.addView(topLine1);
				
				TextView tvZeOuTitle = new TextView(UIUtils.getContext());
				
				tvZeOuTitle.setText("婚姻意向");
				tvZeOuTitle.setTextColor(Color.parseColor("#666666"));
				tvZeOuTitle.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
				tvZeOuTitle.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER;
				tvZeOuTitle.setLayoutParams(params1);
				tvZeOuTitle.setBackgroundColor(Color.parseColor("#f0f0f0"));
				
				mLlContainer4.addView(tvZeOuTitle);
				
				// Group 3 is built the same way as groups 0 and 2, in container 4.
				for(int j = 0;j<mOtherInfoDetailBean.getData().get(i).size();j++){
					if(j==0){
						View topLine = new View(mActivity);
						topLine.setBackgroundColor(Color.parseColor("#E8E8E8"));
						LinearLayout.LayoutParams topParams = 
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
						topLine.setLayoutParams(topParams);
						mLlContainer4.addView(topLine);
					}
					View view = UIUtils.inflate(R.layout.item_other_info_detail);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
					tvTitle.setText(mOtherInfoDetailBean.getData().get(i).get(j).getTitle());
					tvContent.setText(mOtherInfoDetailBean.getData().get(i).get(j).getValue());
					mLlContainer4.addView(view);
					
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#E8E8E8"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
					line.setLayoutParams(params);
					mLlContainer4.addView(line);
				}
			} else if(i==4){
				// fifth group has no section title
				for(int j = 0;j<mOtherInfoDetailBean.getData().get(i).size();j++){
					if(j==0){
						View topLine = new View(mActivity);
						topLine.setBackgroundColor(Color.parseColor("#E8E8E8"));
						LinearLayout.LayoutParams topParams = 
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
						topLine.setLayoutParams(topParams);
						mLlContainer5.addView(topLine);
					}
					View view = UIUtils.inflate(R.layout.item_other_info_detail);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
					tvTitle.setText(mOtherInfoDetailBean.getData().get(i).get(j).getTitle());
					tvContent.setText(mOtherInfoDetailBean.getData().get(i).get(j).getValue());
					mLlContainer5.addView(view);
					
					View line = new View(mActivity);
					line.setBackgroundColor(Color.parseColor("#E8E8E8"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px(0.5f));
					line.setLayoutParams(params);
					mLlContainer5.addView(line);
				}
			}
		}
	

	}

	/**
	 * Looks up every view that the three parse methods write to; a response parsed before this has
	 * run would hit null fields.
	 */
	@Override
	public View initContentView() {
		// All lookups search this inflated root, so every id must exist in
		// layout_other_info_detail.
		View contentView = UIUtils.inflate(R.layout.layout_other_info_detail);
		mGvApproveInfo = (GridView) contentView.findViewById(R.id.gv_approve_info);
		
		mLlContainer1 = (LinearLayout) contentView.findViewById(R.id.ll_container1);
		mLlContainer2 = (LinearLayout) contentView.findViewById(R.id.ll_container2);
		mLlContainer3 = (LinearLayout) contentView.findViewById(R.id.ll_container3);
		mLlContainer4 = (LinearLayout) contentView.findViewById(R.id.ll_container4);
		mLlContainer5 = (LinearLayout) contentView.findViewById(R.id.ll_container5);
		mSvPersonalInfo = (ScrollView) contentView.findViewById(R.id.sv_personal_info);
		
		mFlInterestContainer = (FlowLayout) contentView.findViewById(R.id.fl_interest_container);
		mFlActivityBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_activity_biaoqian_container);
		mFlFoodBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_food_biaoqian_container);
		mFlSportBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_sport_biaoqian_container);
		mFlPlaceBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_place_biaoqian_container);
		mFlMusicBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_music_biaoqian_container);
		mFlPetBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_pet_biaoqian_container);
		mFlTvBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_tv_biaoqian_container);
		
		return contentView;
	}
	
	/**
	 * Public, so it can be called again to reload the tags; each call replaces the contents of all
	 * eight flow layouts on success.
	 */
	public void getBiaoqianFromServer(String myUid,String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes this HttpUtils instance fetch fresh instead of reusing a cached GET
		// response, so a second call sees current tags.
		httpUtils.configCurrentHttpCacheExpiry(0);
		String relativeUrl =  "index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="+
		myUid+"&look_user_id="+lookUserId;
	
		String url = "http://www.portal.example/index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="+
				myUid+"&look_user_id="+lookUserId;
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				parseBiaoqianData(json);
			}
		});
	}
	/**
	 * The code field is read with a plain JSONObject before the full Gson mapping, so the bean is
	 * built only for a "200" response.
	 */
	private void parseBiaoqianData(String json) {
		Gson gson = new Gson();
		try {
			JSONObject jo = new JSONObject(json);
			// A missing or unparsable code throws JSONException; that is caught below, and the
			// activity stays open.
			String code = jo.getString("code");
			if(code.equals("200")){
				//数据读取正常
				mOtherBasicInfo = gson.fromJson(json, OtherBasicInfoBean.class);
				BiaoQianBean biaoQianBean;
				TextView tvInterestDes;
				LinearLayout.LayoutParams params;
				
				// The helper's static contents array is replaced with this user's hobbies before
				// the loop calls getBiaoqian. Because the field is static, the value is shared
				// with every other user of the helper.
				BiaoQianMake.contents = mOtherBasicInfo.getData().getHobby().toArray(new String[mOtherBasicInfo.getData().getHobby().size()]);
				
				// Clearing before adding stops a reload from duplicating tags.
				mFlInterestContainer.removeAllViews();
				// Each tag gets its own params with 5 dp left and top margins, a text color and a
				// background taken from the helper's bean for index i. For example, three hobbies
				// call getBiaoqian(0), (1) and (2).
				for(int i = 0;i<mOtherBasicInfo.getData().getHobby().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = BiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getHobby().get(i));
					// Color.parseColor throws IllegalArgumentException on a malformed color
					// string, and that exception is not caught by the JSONException handler.
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					// The 100 dp minimum height is applied only when at least one tag exists; an
					// empty list leaves the container empty with its previous minimum.
					mFlInterestContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlInterestContainer.addView(tvInterestDes);
				}

				// Activity tags follow the same pattern as hobbies, with ActivityBiaoQianMake
				// supplying the style for each index.
				ActivityBiaoQianMake.contents = mOtherBasicInfo.getData().getActivity().toArray(new String[mOtherBasicInfo.getData().getActivity().size()]);
				mFlActivityBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getActivity().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);

					biaoQianBean = ActivityBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getActivity().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlActivityBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlActivityBiaoQianContainer.addView(tvInterestDes);
				}

				// Food tags follow the same pattern, styled by FoodBiaoQianMake.
				FoodBiaoQianMake.contents = mOtherBasicInfo.getData().getFood().toArray(new String[mOtherBasicInfo.getData().getFood().size()]);
				mFlFoodBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getFood().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = FoodBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getFood().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlFoodBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlFoodBiaoQianContainer.addView(tvInterestDes);
				}

				// The sports list is styled by SportBiaoQianMake.
				SportBiaoQianMake.contents = mOtherBasicInfo.getData().getSports().toArray(new String[mOtherBasicInfo.getData().getSports().size()]);
				mFlSportBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getSports().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = SportBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getSports().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlSportBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlSportBiaoQianContainer.addView(tvInterestDes);
				}

				// The place list is styled by PlaceBiaoQianMake.
				PlaceBiaoQianMake.contents = mOtherBasicInfo.getData().getPlace().toArray(new String[mOtherBasicInfo.getData().getPlace().size()]);
				mFlPlaceBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getPlace().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = PlaceBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getPlace().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlPlaceBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlPlaceBiaoQianContainer.addView(tvInterestDes);
				}

				// The music list is styled by MusicBiaoQianMake.
				MusicBiaoQianMake.contents = mOtherBasicInfo.getData().getMusic().toArray(new String[mOtherBasicInfo.getData().getMusic().size()]);
				mFlMusicBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getMusic().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = MusicBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getMusic().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlMusicBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlMusicBiaoQianContainer.addView(tvInterestDes);
				}

				// The pet list is styled by PetBiaoQianMake.
				PetBiaoQianMake.contents = mOtherBasicInfo.getData().getPet().toArray(new String[mOtherBasicInfo.getData().getPet().size()]);
				mFlPetBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getPet().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = PetBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getPet().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlPetBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlPetBiaoQianContainer.addView(tvInterestDes);
				}

				// The tv list is styled by MovieBiaoQianMake and shown in the tv container.
				MovieBiaoQianMake.contents = mOtherBasicInfo.getData().getTv().toArray(new String[mOtherBasicInfo.getData().getTv().size()]);
				mFlTvBiaoQianContainer.removeAllViews();
				for(int i = 0;i<mOtherBasicInfo.getData().getTv().size();i++){
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.leftMargin = UIUtils.dip2px(5);
					params.topMargin = UIUtils.dip2px(5);
					biaoQianBean = MovieBiaoQianMake.getBiaoqian(i);
					tvInterestDes = new TextView(mActivity);
					tvInterestDes.setText(mOtherBasicInfo.getData().getTv().get(i));
					tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
					tvInterestDes.setBackgroundResource(biaoQianBean.style);
					params.gravity = Gravity.RIGHT;
					tvInterestDes.setLayoutParams(params);
					mFlTvBiaoQianContainer.setMinimumHeight(UIUtils.dip2px(100));
					mFlTvBiaoQianContainer.addView(tvInterestDes);
				}

			}else{
				
				// Any code other than "200", for example "404", closes the hosting activity
				// instead of showing partial data.
				mActivity.finish();
			}
			
		} catch (JSONException e) {
			
			// A malformed body is only logged, and every flow layout keeps its previous tags.
			e.printStackTrace();
		}
		
		
	}

}
