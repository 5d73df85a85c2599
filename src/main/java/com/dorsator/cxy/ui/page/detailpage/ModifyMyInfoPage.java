/*
 * Shows the signed-in user's own profile for editing: tag groups, a photo wall, verification items
 * and server-defined fields, and posts the edited values back. initContentView inflates the
 * layout, hides the content behind a progress bar and wires every click; initData then sends the
 * verification, tag-option and column requests, which finish in any order. The tag-option reply
 * fills the static contents arrays and only then asks for basic info, whose parser needs them.
 * That parser builds the tag and photo views and reveals the page. Tag buttons give
 * ThreeLevelActivity a marker array of current picks, and saveall reads column views and tag texts
 * back into one POST.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.ColumnsBean;
import com.dorsator.cxy.domain.OtherApproveInfoBean;
import com.dorsator.cxy.domain.OtherBasicInfoBean;
import com.dorsator.cxy.domain.OtherInfoDetailBean;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.FlowLayout;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.BiaoQianBean;
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.CropHelper;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.MovieBiaoQianMake;
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.PlaceBiaoQianMake;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.SportBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的详细
 */
public class ModifyMyInfoPage extends BasePage implements OnClickListener {
	/**
	 * Static, so one value is shared by every page instance; the request methods below declare a
	 * local path that hides it.
	 */
	public static String path;
	private LinearLayout mLlColumsContainer;
	private OtherApproveInfoBean mOtherApproveInfoBean;
	/**
	 * Field groups from the columns request, each inner list one section, the first starting with
	 * the locally added read-only account row. Stays null until a reply with code "200" is parsed,
	 * which saveall checks before posting.
	 */
	private ArrayList<ArrayList<ColumnsBean>> mCulumnsDatas;
	/**
	 * Maps each ColumnsBean in mCulumnsDatas to the view UIUtils.loadLayout built for it; saveall
	 * looks values up through the same bean objects.
	 */
	private HashMap<ColumnsBean, View> mViewHm;
	private LinearLayout mLlMyInfo;
	private GridView mGvMyApproveInfo;
	private OtherInfoDetailBean mMyInfoDetailBean;
	private ProgressBar mPbLoading;
	private ScrollView mSvContainer;
	private Dialog mDialog;// 底部弹出的Dialog
	private View dialogView;
	private TextView mTvAddBiaoqian;
	public FlowLayout flInnerContainer;
	private TextView mTvAddPhoto;
	private ImageView mIvReplaceHead;
	/**
	 * Option texts of the hobby group, copied from the tag-option reply; an option's position here
	 * is the index encoded in mBqList.
	 */
	private String[] mBqContentList;
	/**
	 * Marker array sent to the tag picker: entry j holds j + 1 when option j is already shown on
	 * the page, otherwise 0. Rebuilt on every click of the add button.
	 */
	private int[] mBqList;
	private OtherBasicInfoBean mMyBasicInfo;
	private TextView mTvAddActivityBiaoqian;
	public FlowLayout flActivityBiaoQianContainer;
	public FlowLayout flFoodBiaoQianContainer;
	private TextView mTvAddFoodBiaoQian;
	public FlowLayout flSportBiaoQianContainer;
	private TextView mTvAddSportBiaoQian;
	public FlowLayout flPlaceBiaoQianContainer;
	private TextView mTvAddPlaceBiaoQian;
	public FlowLayout flMusicBiaoQianContainer;
	private TextView mTvAddMusicBiaoQian;
	public FlowLayout flPetBiaoQianContainer;
	private TextView mTvAddPetBiaoQian;
	public FlowLayout flMovieBiaoQianContainer;
	private TextView mTvAddMovieBiaoQian;
	/**
	 * Each remaining group repeats the pair used by mBqContentList and mBqList: option texts from
	 * the server, and a marker array built from them on click.
	 */
	private String[] mActivityBqContentList;
	private int[] mActivityBqList;
	private String[] mFoodBqContentList;
	private int[] mFoodBqList;
	private String[] mSportBqContentList;
	private int[] mSportBqList;
	private String[] mPlaceBqContentList;
	private int[] mPlaceBqList;
	private String[] mMusicBqContentList;
	private int[] mMusicBqList;
	private String[] mPetBqContentList;
	private int[] mPetBqList;
	private String[] mMovieBqContentList;
	private int[] mMovieBqList;
	public LinearLayout mXiangxiPhotowall;
	private Button mBtnSaveModify;
	private ImageView mIvHuiyuanzaidian;

	public ModifyMyInfoPage(Activity activity) {
		super(activity);
	}

	/**
	 * Needs initContentView to have run first, since the callbacks here write to the views it
	 * looked up. The head image from the intent extra is drawn at once and later replaced by the
	 * photo from basic info; the requests started below run independently, with basic info chained
	 * behind the tag options.
	 */
	@Override
	public void initData() {

		// A missing stored id yields an empty string, which decides below whether the verification
		// request is sent.
		String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		String userName = mActivity.getIntent().getStringExtra("userName");
		getmTvTitle().setText(userName);

		String headPicUrl = mActivity.getIntent().getStringExtra("headPic");
		Log.d("System.out", headPicUrl);
		// The load is asynchronous; on success the bitmap is cut round before it is set, and a
		// failed load leaves whatever the view already shows.
		BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
		bitmapUtils.display(mIvReplaceHead, headPicUrl, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				Bitmap bitmapResource = toRoundBitmap(bitmap);
				mIvReplaceHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mIvReplaceHead.setImageBitmap(bitmapResource);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});

		// Without a stored id only the verification request is skipped; the tag and column
		// requests still go out, the column query then carrying an empty id.
		if (!TextUtils.isEmpty(myUid)) {
			getMApproveInfoFromServer(myUid);
		}
		getAllBiaoqianData();
		getColumnsFromServer(myUid);

	}

	/**
	 * Fetches the option lists of all eight tag groups in one GET with a zero cache expiry, so
	 * each page open reads the current options rather than a cached reply.
	 */
	private void getAllBiaoqianData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String token = "123";
		// This local path hides the static field of the same name.
		String path = "http://www.example-app.example/index.php?m=Api&c=Public&a=getColumnOption" + "&token=" + token;
		httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					String code = jo.getString("code");
					// Any other code leaves every tag array as it was and falls through to the
					// stop-loading step below.
					if (code.equals("200")) {
						JSONObject jo1 = jo.getJSONObject("data");

						// 获取动感标签
						JSONArray fondActionArray = jo1.getJSONArray("fondActions");
						// Each array is sized from the reply, so an empty list gives a zero-length
						// array. The same array object is then stored in the maker class's static
						// contents, which parseOtherBasicData reads for its random style bounds.
						mBqContentList = new String[fondActionArray.length()];
						for (int i = 0; i < fondActionArray.length(); i++) {
							mBqContentList[i] = fondActionArray.getString(i);
						}
						// Static assignment: every page instance and every other user of
						// BiaoQianMake sees this latest list until the next reply replaces it.
						BiaoQianMake.contents = mBqContentList;
						// 获取有趣标签
						JSONArray fondActivityArray = jo1.getJSONArray("fondActivity");
						mActivityBqContentList = new String[fondActivityArray.length()];
						for (int i = 0; i < fondActivityArray.length(); i++) {
							mActivityBqContentList[i] = fondActivityArray.getString(i);
						}
						ActivityBiaoQianMake.contents = mActivityBqContentList;
						// 获取美食标签
						JSONArray fondFoodArray = jo1.getJSONArray("fondFoods");
						mFoodBqContentList = new String[fondFoodArray.length()];
						for (int i = 0; i < fondFoodArray.length(); i++) {
							mFoodBqContentList[i] = fondFoodArray.getString(i);
						}
						FoodBiaoQianMake.contents = mFoodBqContentList;
						// 获取运动标签
						JSONArray fondSportArray = jo1.getJSONArray("fondSports");
						mSportBqContentList = new String[fondSportArray.length()];
						for (int i = 0; i < fondSportArray.length(); i++) {
							mSportBqContentList[i] = fondSportArray.getString(i);
						}
						SportBiaoQianMake.contents = mSportBqContentList;
						// 获取地方标签
						JSONArray fondPlaceArray = jo1.getJSONArray("fondPlaces");
						mPlaceBqContentList = new String[fondPlaceArray.length()];
						for (int i = 0; i < fondPlaceArray.length(); i++) {
							mPlaceBqContentList[i] = fondPlaceArray.getString(i);
						}
						PlaceBiaoQianMake.contents = mPlaceBqContentList;
						// 获取音乐标签
						JSONArray fondMusicArray = jo1.getJSONArray("fondMusics");
						mMusicBqContentList = new String[fondMusicArray.length()];
						for (int i = 0; i < fondMusicArray.length(); i++) {
							mMusicBqContentList[i] = fondMusicArray.getString(i);
						}
						MusicBiaoQianMake.contents = mMusicBqContentList;
						// 获取宠物标签
						JSONArray fondPetArray = jo1.getJSONArray("fondPetss");
						mPetBqContentList = new String[fondPetArray.length()];
						for (int i = 0; i < fondPetArray.length(); i++) {
							mPetBqContentList[i] = fondPetArray.getString(i);
						}
						PetBiaoQianMake.contents = mPetBqContentList;
						// 获取电影电视标签
						JSONArray fondMovieArray = jo1.getJSONArray("fondProprams");
						mMovieBqContentList = new String[fondMovieArray.length()];
						for (int i = 0; i < fondMovieArray.length(); i++) {
							mMovieBqContentList[i] = fondMovieArray.getString(i);
						}
						MovieBiaoQianMake.contents = mMovieBqContentList;
						// Basic info is requested only here, after all eight static contents
						// arrays are set, because its parser uses their lengths as random bounds.
						// The same id is passed as viewer and viewed user, so the reply is the
						// user's own profile.
						String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
						getMyBasicDataFromServer(myUid, myUid);
						// Returning skips the stop-loading step; basic info's own callbacks end
						// the loading state instead.
						return;
					}
				} catch (JSONException e) {
					// A missing key or non-array value throws before this point: arrays parsed
					// earlier stay assigned in the fields and static contents, later ones keep
					// their previous values, and basic info is not requested.
					e.printStackTrace();
				}
				// no tags, so no basic info is asked for: stop loading (the content stays hidden, its tag
				// buttons need the tags)
				mPbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the progress bar goes, the content stays hidden and the
				// library's message is toasted.
				mPbLoading.setVisibility(View.GONE);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Requests the profile of lookUserId as seen by userId; success hands the raw JSON straight to
	 * parseOtherBasicData, which builds the views.
	 */
	private void getMyBasicDataFromServer(String userId, String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String requestPath = "index.php?m=Api&c=Member&a=lookOtherUser&token=123"
				+ "&user_id=" + userId + "&look_user_id=" + lookUserId;

		String path = "http://www.example-app.example/" + requestPath;
		httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// the save button stays hidden: without my info it would save empty tags
				mSvContainer.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				parseOtherBasicData(result);

			}
		});
	}

	/**
	 * Builds the editable profile from the basic-info JSON: head photo, shop flag, photo wall and
	 * the eight tag groups, then reveals the page with its save button. It reads data and every
	 * list in it without null checks, so the reply must contain them all.
	 */
	protected void parseOtherBasicData(String json) {

		Gson gson = new Gson();
		// Kept in a field because the delete listeners below look up photo ids through it long
		// after this method returns.
		mMyBasicInfo = gson.fromJson(json, OtherBasicInfoBean.class);

		BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
		// Replaces the head image drawn from the intent extra with the profile photo, rounded the
		// same way.
		bitmapUtils.display(mIvReplaceHead, mMyBasicInfo.getData().getPhoto(), new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				Bitmap bitmapResource = toRoundBitmap(bitmap);
				mIvReplaceHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mIvReplaceHead.setImageBitmap(bitmapResource);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
		// mIvHuiyuanzaidian is shown only when inshop is exactly "1"; any other value hides it.
		if (mMyBasicInfo.getData().getInshop().equals("1")) {
			mIvHuiyuanzaidian.setVisibility(View.VISIBLE);
		} else {
			mIvHuiyuanzaidian.setVisibility(View.GONE);
		}
		// Full image URLs for the viewer, built once and shared by every cell's click listener,
		// which passes the whole list plus the tapped position.
		final String[] imgUrls = new String[mMyBasicInfo.getData().getPhotolist().size()];
		for (int i = 0; i < mMyBasicInfo.getData().getPhotolist().size(); i++) {
			imgUrls[i] = mMyBasicInfo.getData().getPhotolist().get(i).getImage();
		}

		// One cell per photo, appended in list order; each cell loads the image URL with a fixed
		// suffix appended, while the viewer gets the plain URLs.
		for (int i = 0; i < mMyBasicInfo.getData().getPhotolist().size(); i++) {
			final View view = UIUtils.inflate(R.layout.layout_upload_img);
			final ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_img);
			final ImageView deleteV = (ImageView) view.findViewById(R.id.iv_delete_img);
			System.out.println("图片路径为：" + mMyBasicInfo.getData().getPhotolist().get(i).getImage());
			BitmapUtils bitmapUtils1 = BitmapHelper.getBitmapUtils();
			bitmapUtils1.display(ivPhoto, mMyBasicInfo.getData().getPhotolist().get(i).getImage() + "__126-160.jpg");
			mXiangxiPhotowall.addView(view, mXiangxiPhotowall.getChildCount());
			// Copied into final locals because the anonymous listeners capture the loop index by
			// value; position and photoIndex hold the same number.
			final int position = i;
			ivPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
					Bundle b = new Bundle();
					b.putStringArray("imglist", imgUrls);
					lookImgIntent.putExtra("bundle", b);
					lookImgIntent.putExtra("position", position);
					mActivity.startActivity(lookImgIntent);
				}
			});
			final int photoIndex = i;
			// Deletes on the server first and removes the cell only when the reply code is "200";
			// the reply's msg is toasted either way, and a network failure shows nothing.
			deleteV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.configCurrentHttpCacheExpiry(0L);
					// photoIndex indexes the photo list in mMyBasicInfo, which deletions never
					// change, so removing earlier cells does not shift the id a later cell sends.
					// Example: deleting cell 0 and then cell 2 sends the ids at list positions 0
					// and 2.
					String path = "http://www.example-app.example/index.php?m=Api&c=Public&a=deletePhoto&token=123"
							+ "&user_id=" + myUid + "&photo_id="
							+ mMyBasicInfo.getData().getPhotolist().get(photoIndex).getId();
					httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo = new JSONObject(responseInfo.result);
								String code = jo.getString("code");
								String msg = jo.getString("msg");
								if (code.equals("200")) {
									// view is this cell's own inflated layout, captured as final,
									// so only the tapped photo leaves the wall.
									mXiangxiPhotowall.removeView(view);
								}
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
				}
			});
		}
		// Hobby tags: each gets a style picked at random from BiaoQianMake; the seven loops below
		// repeat this with their own maker class, data list and container.
		for (int i = 0; i < mMyBasicInfo.getData().getHobby().size(); i++) {
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			// nextInt draws from [0, contents.length), so with three options the index is 0, 1 or
			// 2; a zero-length option list would make nextInt throw IllegalArgumentException, so
			// each group needs at least one option.
			int colorIndex = new Random().nextInt(BiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = BiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getHobby().get(i));
			// Color.parseColor throws IllegalArgumentException on a string it cannot read, so
			// contentColor must be a valid color string.
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			// Tags are added as plain TextViews; saveall and onClick read a tag either as a
			// TextView or as a LinearLayout whose first child is the TextView.
			flInnerContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getActivity().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(ActivityBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = ActivityBiaoQianMake.getBiaoqian(colorIndex);

			final TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getActivity().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flActivityBiaoQianContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getFood().size(); i++) {
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(FoodBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = FoodBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getFood().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flFoodBiaoQianContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getSports().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(SportBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = SportBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getSports().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flSportBiaoQianContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getPlace().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(PlaceBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = PlaceBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getPlace().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flPlaceBiaoQianContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getMusic().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(MusicBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = MusicBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getMusic().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flMusicBiaoQianContainer.addView(tvInterestDes);
		}

		for (int i = 0; i < mMyBasicInfo.getData().getPet().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(PetBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = PetBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getPet().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flPetBiaoQianContainer.addView(tvInterestDes);
		}

		// The tv list fills the movie container, whose styles come from MovieBiaoQianMake.
		for (int i = 0; i < mMyBasicInfo.getData().getTv().size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = UIUtils.dip2px(5);
			params.topMargin = UIUtils.dip2px(5);
			int colorIndex = new Random().nextInt(MovieBiaoQianMake.contents.length);
			final BiaoQianBean biaoQianBean = MovieBiaoQianMake.getBiaoqian(colorIndex);

			TextView tvInterestDes = new TextView(mActivity);
			tvInterestDes.setText(mMyBasicInfo.getData().getTv().get(i));
			tvInterestDes.setTextColor(Color.parseColor(biaoQianBean.contentColor));
			tvInterestDes.setBackgroundResource(biaoQianBean.style);
			tvInterestDes.setLayoutParams(params);
			flMovieBiaoQianContainer.addView(tvInterestDes);
		}
		// Reached only when everything above succeeded; an exception earlier leaves the progress
		// bar up and the save button hidden.
		mSvContainer.setVisibility(View.VISIBLE);
		mPbLoading.setVisibility(View.GONE);
		mBtnSaveModify.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the verification items for lookUserId; a failure is dropped silently and the grid
	 * stays empty.
	 */
	private void getMApproveInfoFromServer(String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String requestPath = "index.php?m=Api&c=Member&a=getUserVerifyData&token=123" + "&user_id=" + lookUserId;

		String path = "http://api.example-app.example/" + requestPath;
		httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				parseApproveData(result);
			}
		});
	}

	/**
	 * The adapter is installed only when the reply has data, so MyApproveAdapter can read
	 * mOtherApproveInfoBean.getData() without null checks; Gson returns null for an empty reply,
	 * which the first test catches.
	 */
	protected void parseApproveData(String json) {
		Gson gson = new Gson();
		OtherApproveInfoBean bean = gson.fromJson(json, OtherApproveInfoBean.class);
		if (bean != null && bean.getData() != null) {
			mOtherApproveInfoBean = bean;
			mGvMyApproveInfo.setAdapter(new MyApproveAdapter());
		}
	}

	/**
	 * Requests the same lookOtherUserParams action as getColumnsFromServer, but hands the reply to
	 * parseData, which maps it into a bean instead of building column views.
	 */
	private void getMyInfoDetail(String userId, String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String requestPath = "index.php?m=Api&c=Member&a=lookOtherUserParams&token=123" + "&user_id=" + userId
				+ "&look_user_id=" + lookUserId;

		String path = "http://api.example-app.example/" + requestPath;
		httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				parseData(result);

			}
		});
	}

	/**
	 * Replaces mMyInfoDetailBean with Gson's mapping of the whole reply.
	 */
	protected void parseData(String json) {
		Gson gson = new Gson();
		mMyInfoDetailBean = gson.fromJson(json, OtherInfoDetailBean.class);
	}

	/**
	 * Inflates the page layout and looks up every view the other methods touch, so it must run
	 * before initData and any network callback. The scroll content and save button start hidden
	 * behind the progress bar until parseOtherBasicData or a failure callback changes that.
	 */
	@Override
	public View initContentView() {

		View contentView = UIUtils.inflate(R.layout.wodexiangxi_layout);

		mLlColumsContainer = (LinearLayout) contentView.findViewById(R.id.ll_columns_container);
		mLlMyInfo = (LinearLayout) contentView.findViewById(R.id.ll_my_info);
		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
		mSvContainer = (ScrollView) contentView.findViewById(R.id.sv_container);

		mGvMyApproveInfo = (GridView) contentView.findViewById(R.id.gv_my_approve_info);
		mIvReplaceHead = (ImageView) contentView.findViewById(R.id.iv_replace_head);
		mTvAddPhoto = (TextView) contentView.findViewById(R.id.tv_add_photo);
		mTvAddBiaoqian = (TextView) contentView.findViewById(R.id.tv_add_biaoqian);
		flInnerContainer = (FlowLayout) contentView.findViewById(R.id.fl_inner_container);
		
		flActivityBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_activity_biaoqian_container);
		mTvAddActivityBiaoqian = (TextView) contentView.findViewById(R.id.tv_add_activity_biaoqian);
		flFoodBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_food_biaoqian_container);
		mTvAddFoodBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_food_biaoqian);
		flSportBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_sport_biaoqian_container);
		mTvAddSportBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_sport_biaoqian);
		flPlaceBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_place_biaoqian_container);
		mTvAddPlaceBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_place_biaoqian);
		flMusicBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_music_biaoqian_container);
		mTvAddMusicBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_music_biaoqian);
		flPetBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_pet_biaoqian_container);
		mTvAddPetBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_pet_biaoqian);
		flMovieBiaoQianContainer = (FlowLayout) contentView.findViewById(R.id.fl_movie_biaoqian_container);
		mTvAddMovieBiaoQian = (TextView) contentView.findViewById(R.id.tv_add_movie_biaoqian);

		mXiangxiPhotowall = (LinearLayout) contentView.findViewById(R.id.xiangxi_photowall);

		mBtnSaveModify = (Button) contentView.findViewById(R.id.btn_save_modify);
		mSvContainer.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
		mBtnSaveModify.setVisibility(View.GONE);
		mIvHuiyuanzaidian = (ImageView) contentView.findViewById(R.id.iv_huiyuanzaidian);
		// Saving posts whatever the column views and tag containers hold at the moment of the
		// click.
		mBtnSaveModify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveall();
			}
		});
		// Constructing PopupWindows shows it immediately, so the local needs no further use; the
		// "HEAD" and "PHOTO" strings pick which crop request codes follow.
		mIvReplaceHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindows popupWindows = new PopupWindows(mActivity, mIvReplaceHead, "HEAD");
			}
		});
		// Adding a photo uses the head view as the popup's anchor too; only the type string
		// differs.
		mTvAddPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupWindows popupWindows = new PopupWindows(mActivity, mIvReplaceHead, "PHOTO");
			}
		});

		// Any verification cell opens the verification page inside MenuDetaiActivity; the tapped
		// position is not passed on.
		mGvMyApproveInfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent myApproveIntent = new Intent(mActivity, MenuDetaiActivity.class);
				myApproveIntent.putExtra("targetPage", ConstantUtils.PAGE_MY_APPROVE);
				mActivity.startActivity(myApproveIntent);
			}
		});
		// The eight tag buttons share this page's onClick, which tells them apart by view id.
		mTvAddBiaoqian.setOnClickListener(this);
		mTvAddActivityBiaoqian.setOnClickListener(this);
		mTvAddFoodBiaoQian.setOnClickListener(this);
		mTvAddSportBiaoQian.setOnClickListener(this);
		mTvAddPlaceBiaoQian.setOnClickListener(this);
		mTvAddMusicBiaoQian.setOnClickListener(this);
		mTvAddPetBiaoQian.setOnClickListener(this);
		mTvAddMovieBiaoQian.setOnClickListener(this);
		return contentView;
	}

	/**
	 * Builds one POST from two sources: each server-defined column's current view text, converted
	 * by column type, and each tag container's texts joined by commas. Body keys are the column
	 * names plus hobby, activity, food, sports, place, music, pet and tv.
	 */
	public void saveall() {
		if (mCulumnsDatas == null) {
			// the columns have not arrived (still loading, or their request failed)
			Toast.makeText(mActivity, "请检查网络连接后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils client = new HttpUtils();
		client.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		// A column whose mapped view is missing or not a TextView is skipped, since instanceof is
		// false for null and for other view types.
		for (int i = 0; i < mCulumnsDatas.size(); i++) {
			for (int j = 0; j < mCulumnsDatas.get(i).size(); j++) {
				switch (mCulumnsDatas.get(i).get(j).getColumntype()) {
					// select, region and datechoose columns send the view text unchanged.
					case "select":
						if (mViewHm.get(mCulumnsDatas.get(i).get(j)) instanceof TextView) {
							String value = ((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j))).getText().toString() + "";
							params.addBodyParameter(mCulumnsDatas.get(i).get(j).getColumnname(), value);
						}
						break;
					// nselect text ends in a unit, taken as the last entry of the column's params,
					// which is cut off. Example: "170cm" with unit "cm" sends "170"; text no
					// longer than the unit, such as "cm" alone, sends an empty string.
					case "nselect":
						if (mViewHm.get(mCulumnsDatas.get(i).get(j)) instanceof TextView) {
							String unit = mCulumnsDatas.get(i).get(j).getParams()
									.get(mCulumnsDatas.get(i).get(j).getParams().size() - 1);
							String value = "";
							// 去掉末尾的单位
							if (((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j))).getText().toString()
									.length() > unit.length()) {
								value = ((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j))).getText()
										.toString()
										.substring(
												0,
												((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j)))
														.getText().toString().length()
														- unit.length());
							}
							params.addBodyParameter(mCulumnsDatas.get(i).get(j).getColumnname(), value);
						}
						break;
					// range text goes through formatRange, so "20-30岁" is sent as "20,30".
					case "range":
						if (mViewHm.get(mCulumnsDatas.get(i).get(j)) instanceof TextView) {
							String unit = mCulumnsDatas.get(i).get(j).getParams()
									.get(mCulumnsDatas.get(i).get(j).getParams().size() - 1);
							String value = formatRange(((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j)))
									.getText().toString());
							params.addBodyParameter(mCulumnsDatas.get(i).get(j).getColumnname(), value);
						}
						break;
					case "region":
						if (mViewHm.get(mCulumnsDatas.get(i).get(j)) instanceof TextView) {
							String value = ((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j))).getText().toString() + "";
							params.addBodyParameter(mCulumnsDatas.get(i).get(j).getColumnname(), value);
						}
						break;
					case "datechoose":
						if (mViewHm.get(mCulumnsDatas.get(i).get(j)) instanceof TextView) {
							String value = ((TextView) mViewHm.get(mCulumnsDatas.get(i).get(j))).getText().toString() + "";
							params.addBodyParameter(mCulumnsDatas.get(i).get(j).getColumnname(), value);
						}
						break;
					// disabled columns, such as the account row added in parseColumnsData, are
					// never sent.
					case "disabled":

						break;
					default:
						break;
				}
			}
		}

		// Each tag's text is appended with a comma and the final comma cut. Example: tags "A" and
		// "B" give "A,B," and then "A,B"; an empty container sends an empty string.
		String hobby = "";
		for (int i = 0; i < flInnerContainer.getChildCount(); i++) {
			if (flInnerContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flInnerContainer.getChildAt(i);
				// A LinearLayout tag holds its text in its first child, which must be a TextView
				// for this cast to succeed.
				hobby += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flInnerContainer.getChildAt(i) instanceof TextView) {
				hobby += ((TextView) flInnerContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (hobby.length() > 0) {
			hobby = hobby.substring(0, hobby.length() - 1);
		}
		params.addBodyParameter("hobby", hobby);
		// The seven blocks below repeat the hobby join for their own container and body key.
		String activity = "";
		for (int i = 0; i < flActivityBiaoQianContainer.getChildCount(); i++) {
			if (flActivityBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flActivityBiaoQianContainer.getChildAt(i);
				activity += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flActivityBiaoQianContainer.getChildAt(i) instanceof TextView) {
				activity += ((TextView) flActivityBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (activity.length() > 0) {
			activity = activity.substring(0, activity.length() - 1);
		}
		params.addBodyParameter("activity", activity);
		String food = "";
		for (int i = 0; i < flFoodBiaoQianContainer.getChildCount(); i++) {
			if (flFoodBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flFoodBiaoQianContainer.getChildAt(i);
				food += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flFoodBiaoQianContainer.getChildAt(i) instanceof TextView) {
				food += ((TextView) flFoodBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (food.length() > 0) {
			food = food.substring(0, food.length() - 1);
		}
		params.addBodyParameter("food", food);
		String sports = "";
		for (int i = 0; i < flSportBiaoQianContainer.getChildCount(); i++) {
			if (flSportBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flSportBiaoQianContainer.getChildAt(i);
				sports += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flSportBiaoQianContainer.getChildAt(i) instanceof TextView) {
				sports += ((TextView) flSportBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (sports.length() > 0) {
			sports = sports.substring(0, sports.length() - 1);
		}
		params.addBodyParameter("sports", sports);
		String place = "";
		for (int i = 0; i < flPlaceBiaoQianContainer.getChildCount(); i++) {
			if (flPlaceBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flPlaceBiaoQianContainer.getChildAt(i);
				place += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flPlaceBiaoQianContainer.getChildAt(i) instanceof TextView) {
				place += ((TextView) flPlaceBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (place.length() > 0) {
			place = place.substring(0, place.length() - 1);
		}
		params.addBodyParameter("place", place);
		String music = "";
		for (int i = 0; i < flMusicBiaoQianContainer.getChildCount(); i++) {
			if (flMusicBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flMusicBiaoQianContainer.getChildAt(i);
				music += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flMusicBiaoQianContainer.getChildAt(i) instanceof TextView) {
				music += ((TextView) flMusicBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (music.length() > 0) {
			music = music.substring(0, music.length() - 1);
		}
		params.addBodyParameter("music", music);
		String pet = "";
		for (int i = 0; i < flPetBiaoQianContainer.getChildCount(); i++) {
			if (flPetBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flPetBiaoQianContainer.getChildAt(i);
				pet += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flPetBiaoQianContainer.getChildAt(i) instanceof TextView) {
				pet += ((TextView) flPetBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (pet.length() > 0) {
			pet = pet.substring(0, pet.length() - 1);
		}
		params.addBodyParameter("pet", pet);
		String tv = "";
		for (int i = 0; i < flMovieBiaoQianContainer.getChildCount(); i++) {
			if (flMovieBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llBq = (LinearLayout) flMovieBiaoQianContainer.getChildAt(i);
				tv += ((TextView) llBq.getChildAt(0)).getText() + ",";
			} else if (flMovieBiaoQianContainer.getChildAt(i) instanceof TextView) {
				tv += ((TextView) flMovieBiaoQianContainer.getChildAt(i)).getText() + ",";
			}
		}
		if (tv.length() > 0) {
			tv = tv.substring(0, tv.length() - 1);
		}
		params.addBodyParameter("tv", tv);
		// The stored id defaults to "0" here, unlike the empty default used elsewhere in this
		// class, so the query always carries a user_id value.
		final String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "0");
		String token = "123";
		String path = "http://www.example-app.example/index.php?m=Api&c=Member&a=editMemberInfo&token=" + token
				+ "&user_id=" + myUid;
		// The reply is typed Object and read through toString; only its msg is shown, whatever the
		// code, and a reply that is not JSON is only logged.
		client.send(HttpMethod.POST, path, params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					String resultJson = responseInfo.result.toString();
					JSONObject jo = new JSONObject(resultJson);
					Toast.makeText(mActivity, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 从服务器获取你要展示的属性
	 * 
	 * @param myUid
	 */
	private void getColumnsFromServer(String myUid) {
		// Requests the field definitions for the user's own profile, passing the same id as viewer
		// and viewed user; a failure is dropped, leaving mCulumnsDatas null so saveall refuses to
		// post.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		String path = "http://www.example-app.example/index.php?m=Api&c=Member&a=lookOtherUserParams&token=123"
				+ "&user_id=" + myUid + "&look_user_id=" + myUid;
		httpUtils.send(HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				parseColumnsData(result);
			}
		});
	}

	/**
	 * Expects data as an array of arrays, one inner array per section of fields, each object
	 * mapped to a ColumnsBean. Example: [[a,b],[c]] gives two groups, the first holding the
	 * account row, a and b, the second holding c.
	 */
	protected void parseColumnsData(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.getString("code");
			if (code.equals("200")) {
				JSONArray ja = jo.getJSONArray("data");
				Gson gson = new Gson();
				mCulumnsDatas = new ArrayList<ArrayList<ColumnsBean>>();
				for (int i = 0; i < ja.length(); i++) {
					JSONArray ja1 = ja.getJSONArray(i);
					ArrayList<ColumnsBean> columnsDatas = new ArrayList<ColumnsBean>();
					// Only the first group gets the read-only account row, filled from the
					// userName extra and typed disabled so saveall leaves it out of the POST.
					if (i == 0) {
						ColumnsBean columnsBean = new ColumnsBean();
						columnsBean.setTitle("仙缘账号");
						columnsBean.setValue(mActivity.getIntent().getStringExtra("userName"));
						columnsBean.setColumntype("disabled");
						columnsDatas.add(columnsBean);
					}
					for (int j = 0; j < ja1.length(); j++) {
						ColumnsBean columnsBean = gson.fromJson(ja1.getJSONObject(j).toString(), ColumnsBean.class);
						columnsDatas.add(columnsBean);
					}
					mCulumnsDatas.add(columnsDatas);
				}
				// loadLayout builds one view per bean into the container and returns the
				// bean-to-view map; saveall reads values back through it, so its keys must be
				// these same bean objects.
				mViewHm = UIUtils.loadLayout(mCulumnsDatas, mLlColumsContainer, mActivity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Buttons of the bottom dialog, looked up again on every initDialog call.
	 */
	private TextView paizhao;
	private TextView xiangce;
	private TextView cancel;

	/**
	 * Shows a full-width bottom dialog with gallery, camera and cancel, then wires the buttons by
	 * imgType: UPLOAD_HEAD and UPLOAD_PHOTO choose different request codes, and any other value
	 * leaves the gallery and camera buttons without listeners. Each call inflates a new view and
	 * replaces mDialog.
	 */
	private void initDialog(int imgType) {
		dialogView = LayoutInflater.from(mActivity).inflate(R.layout.up_photo_dialog, null, false);
		xiangce = (TextView) dialogView.findViewById(R.id.xiangce);
		paizhao = (TextView) dialogView.findViewById(R.id.paizhao);
		cancel = (TextView) dialogView.findViewById(R.id.cancel);

		mDialog = new Dialog(mActivity, R.style.my_dialog);
		mDialog.setContentView(dialogView);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = -20; // 新位置Y坐标
		lp.width = mActivity.getResources().getDisplayMetrics().widthPixels; // 宽度
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
		// height, which becomes the dialog height.
		dialogView.measure(0, 0);
		lp.height = dialogView.getMeasuredHeight();

		lp.alpha = 9.0f; // 透明度
		mDialog.show();
		switch (imgType) {
			case ConstantUtils.UPLOAD_HEAD:
				// Listeners are attached after show; each dismisses the dialog before starting the
				// gallery or camera, whose result returns through the host activity.
				xiangce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
						Intent getAlbum = new Intent(Intent.ACTION_PICK);
						getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						mActivity.startActivityForResult(getAlbum, ConstantUtils.HEAD_REQUEST_GALLERY);
					}
				});
				paizhao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
						Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its image into the host activity's tempFile, so
						// mActivity must be a MenuDetaiActivity or the cast throws
						// ClassCastException.
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(((MenuDetaiActivity) mActivity).tempFile));
						mActivity.startActivityForResult(cameraintent, ConstantUtils.HEAD_REQUEST_TAKEPHOTO);
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				});
				break;
			case ConstantUtils.UPLOAD_PHOTO:
				xiangce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
						Intent getAlbum = new Intent(Intent.ACTION_PICK);
						getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						mActivity.startActivityForResult(getAlbum, ConstantUtils.PHOTO_REQUEST_GALLERY);
					}
				});
				paizhao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
						Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(((MenuDetaiActivity) mActivity).tempFile));
						mActivity.startActivityForResult(cameraintent, ConstantUtils.PHOTO_REQUEST_TAKEPHOTO);
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				});
				break;
			default:
				break;
		}

	}

	/**
	 * Each case rebuilds its group's marker array from the tags now on screen and opens
	 * ThreeLevelActivity with its target page, extra key and request code. Example: options
	 * ["A","B","C"] with "B" shown give [0,2,0]; a tag text not among the options marks nothing.
	 * The buttons sit in the scroll content, visible only after the tag-option request succeeded,
	 * so the option arrays are set by then.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_biaoqian:
				// Java zero-fills a new int array; the loop below repeats that reset.
				mBqList = new int[mBqContentList.length];
				for (int i = 0; i < mBqList.length; i++) {
					mBqList[i] = 0;
				}
				// Every shown tag is compared with every option; a duplicated tag text sets the
				// same entry twice to the same value.
				for (int i = 0; i < flInnerContainer.getChildCount(); i++) {
					for (int j = 0; j < mBqContentList.length; j++) {
						if (flInnerContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flInnerContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mBqContentList[j])) {
								mBqList[j] = j + 1;
							}
						} else if (flInnerContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flInnerContainer.getChildAt(i)).getText().equals(mBqContentList[j])) {
								mBqList[j] = j + 1;
							}
						}

					}
				}
				if (mBqList == null) {
					mBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				// The picks come back through the host activity under GET_BIAOQIAN_DATA; the
				// marker array travels under the extra key bqlist.
				Intent addBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_BIAOQIAN);
				addBiaoqianIntent.putExtra("bqlist", mBqList);
				mActivity.startActivityForResult(addBiaoqianIntent, ConstantUtils.GET_BIAOQIAN_DATA);

				break;
			// Same marker scheme for the activity group, sent under bqInterestingList.
			case R.id.tv_add_activity_biaoqian:
				mActivityBqList = new int[mActivityBqContentList.length];
				for (int i = 0; i < mActivityBqList.length; i++) {
					mActivityBqList[i] = 0;
				}
				for (int i = 0; i < flActivityBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mActivityBqContentList.length; j++) {
						if (flActivityBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flActivityBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mActivityBqContentList[j])) {
								mActivityBqList[j] = j + 1;
							}
						} else if (flActivityBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flActivityBiaoQianContainer.getChildAt(i)).getText().equals(
									mActivityBqContentList[j])) {
								mActivityBqList[j] = j + 1;
							}
						}

					}
				}
				if (mActivityBqList == null) {
					mActivityBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addInterestingBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addInterestingBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_ACTIVITY_BIAOQIAN);
				addInterestingBiaoqianIntent.putExtra("bqInterestingList", mActivityBqList);
				mActivity.startActivityForResult(addInterestingBiaoqianIntent, ConstantUtils.GET_ACTIVITY_BIAOQIAN_DATA);
				break;
			// Food, sport, place, music, pet and movie repeat the scheme with their own arrays,
			// extra keys and request codes.
			case R.id.tv_add_food_biaoqian:
				mFoodBqList = new int[mFoodBqContentList.length];
				for (int i = 0; i < mFoodBqList.length; i++) {
					mFoodBqList[i] = 0;
				}
				for (int i = 0; i < flFoodBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mFoodBqContentList.length; j++) {
						if (flFoodBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flFoodBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mFoodBqContentList[j])) {
								mFoodBqList[j] = j + 1;
							}
						} else if (flFoodBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flFoodBiaoQianContainer.getChildAt(i)).getText().equals(
									mFoodBqContentList[j])) {
								mFoodBqList[j] = j + 1;
							}
						}

					}
				}
				if (mFoodBqList == null) {
					mFoodBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addFoodBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addFoodBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_FOOD_BIAOQIAN);
				addFoodBiaoqianIntent.putExtra("bqFoodList", mFoodBqList);
				mActivity.startActivityForResult(addFoodBiaoqianIntent, ConstantUtils.GET_FOOD_BIAOQIAN_DATA);
				break;
			case R.id.tv_add_sport_biaoqian:
				mSportBqList = new int[mSportBqContentList.length];
				for (int i = 0; i < mSportBqList.length; i++) {
					mSportBqList[i] = 0;
				}
				for (int i = 0; i < flSportBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mSportBqContentList.length; j++) {
						if (flSportBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flSportBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mSportBqContentList[j])) {
								mSportBqList[j] = j + 1;
							}
						} else if (flSportBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flSportBiaoQianContainer.getChildAt(i)).getText().equals(
									mSportBqContentList[j])) {
								mSportBqList[j] = j + 1;
							}
						}

					}
				}
				if (mSportBqList == null) {
					mSportBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addSportBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addSportBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_SPORT_BIAOQIAN);
				addSportBiaoqianIntent.putExtra("bqSportList", mSportBqList);
				mActivity.startActivityForResult(addSportBiaoqianIntent, ConstantUtils.GET_SPORT_BIAOQIAN_DATA);
				break;
			case R.id.tv_add_place_biaoqian:
				mPlaceBqList = new int[mPlaceBqContentList.length];
				for (int i = 0; i < mPlaceBqList.length; i++) {
					mPlaceBqList[i] = 0;
				}
				for (int i = 0; i < flPlaceBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mPlaceBqContentList.length; j++) {
						if (flPlaceBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flPlaceBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mPlaceBqContentList[j])) {
								mPlaceBqList[j] = j + 1;
							}
						} else if (flPlaceBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flPlaceBiaoQianContainer.getChildAt(i)).getText().equals(
									mPlaceBqContentList[j])) {
								mPlaceBqList[j] = j + 1;
							}
						}

					}
				}
				if (mPlaceBqList == null) {
					mPlaceBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addPlaceBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addPlaceBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_PLACE_BIAOQIAN);
				addPlaceBiaoqianIntent.putExtra("bqPlaceList", mPlaceBqList);
				mActivity.startActivityForResult(addPlaceBiaoqianIntent, ConstantUtils.GET_PLACE_BIAOQIAN_DATA);
				break;
			case R.id.tv_add_music_biaoqian:
				mMusicBqList = new int[mMusicBqContentList.length];
				for (int i = 0; i < mMusicBqList.length; i++) {
					mMusicBqList[i] = 0;
				}
				for (int i = 0; i < flMusicBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mMusicBqContentList.length; j++) {
						if (flMusicBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flMusicBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mMusicBqContentList[j])) {
								mMusicBqList[j] = j + 1;
							}
						} else if (flMusicBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flMusicBiaoQianContainer.getChildAt(i)).getText().equals(
									mMusicBqContentList[j])) {
								mMusicBqList[j] = j + 1;
							}
						}

					}
				}
				if (mMusicBqList == null) {
					mMusicBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addMusicBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addMusicBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_MUSIC_BIAOQIAN);
				addMusicBiaoqianIntent.putExtra("bqMusicList", mMusicBqList);
				mActivity.startActivityForResult(addMusicBiaoqianIntent, ConstantUtils.GET_MUSIC_BIAOQIAN_DATA);
				break;
			case R.id.tv_add_pet_biaoqian:
				mPetBqList = new int[mPetBqContentList.length];
				for (int i = 0; i < mPetBqList.length; i++) {
					mPetBqList[i] = 0;
				}
				for (int i = 0; i < flPetBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mPetBqContentList.length; j++) {
						if (flPetBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flPetBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mPetBqContentList[j])) {
								mPetBqList[j] = j + 1;
							}
						} else if (flPetBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flPetBiaoQianContainer.getChildAt(i)).getText().equals(
									mPetBqContentList[j])) {
								mPetBqList[j] = j + 1;
							}
						}

					}
				}
				if (mPetBqList == null) {
					mPetBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addPetBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addPetBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_PET_BIAOQIAN);
				addPetBiaoqianIntent.putExtra("bqPetList", mPetBqList);
				mActivity.startActivityForResult(addPetBiaoqianIntent, ConstantUtils.GET_PET_BIAOQIAN_DATA);
				break;
			case R.id.tv_add_movie_biaoqian:
				mMovieBqList = new int[mMovieBqContentList.length];
				for (int i = 0; i < mMovieBqList.length; i++) {
					mMovieBqList[i] = 0;
				}
				for (int i = 0; i < flMovieBiaoQianContainer.getChildCount(); i++) {
					for (int j = 0; j < mMovieBqContentList.length; j++) {
						if (flMovieBiaoQianContainer.getChildAt(i) instanceof LinearLayout) {
							if (((TextView) ((LinearLayout) flMovieBiaoQianContainer.getChildAt(i)).getChildAt(0))
									.getText().equals(mMovieBqContentList[j])) {
								mMovieBqList[j] = j + 1;
							}
						} else if (flMovieBiaoQianContainer.getChildAt(i) instanceof TextView) {
							if (((TextView) flMovieBiaoQianContainer.getChildAt(i)).getText().equals(
									mMovieBqContentList[j])) {
								mMovieBqList[j] = j + 1;
							}
						}

					}
				}
				if (mMovieBqList == null) {
					mMovieBqList = ((MenuDetaiActivity) mActivity).mBqlist;
				}
				Intent addMovieBiaoqianIntent = new Intent(mActivity, ThreeLevelActivity.class);
				addMovieBiaoqianIntent.putExtra("targetPage", ConstantUtils.PAGE_ADD_MOVIE_BIAOQIAN);
				addMovieBiaoqianIntent.putExtra("bqMovieList", mMovieBqList);
				mActivity.startActivityForResult(addMovieBiaoqianIntent, ConstantUtils.GET_MOVIE_BIAOQIAN_DATA);
				break;

			default:
				break;
		}
	}

	/**
	 * Grid adapter over mOtherApproveInfoBean's data list, installed only after parseApproveData
	 * found that list non-null.
	 */
	private class MyApproveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			ImageView ivApproveImg;
			TextView tvApproveDes;
			// Reuses convertView when the grid supplies one; the child views are looked up again
			// on every call.
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.gv_item_approve);
			} else {
				view = convertView;
			}
			ivApproveImg = ((ImageView) view.findViewById(R.id.iv_approve_img));
			tvApproveDes = ((TextView) view.findViewById(R.id.tv_approve_des));

			BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
			bitmapUtils.display(ivApproveImg, mOtherApproveInfoBean.getData().get(position).getUrl());
			tvApproveDes.setText(mOtherApproveInfoBean.getData().get(position).getTitle());
			// Both branches set a color because a recycled cell keeps its last one; verify "1"
			// shows blue text, any other value black.
			if (mOtherApproveInfoBean.getData().get(position).getVerify().equals("1")) {
				tvApproveDes.setTextColor(Color.BLUE);
			} else {
				tvApproveDes.setTextColor(Color.BLACK);
			}
			return view;
		}
	}

	/**
	 * 获取网络图片
	 */
	public static Bitmap getBitMBitmap(String urlpath) {
		// Blocking download and decode: Android throws NetworkOnMainThreadException if this runs
		// on the main thread. Returns null when an IOException occurs, and BitmapFactory also
		// yields null for data it cannot decode.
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
	 * 将Bitmap居中裁剪成圆形
	 * 
	 * @param bitmap 需要转换的Bitmap
	 * @return 圆形Bitmap
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Cuts a square from the bitmap and masks it to a circle. Portrait or square input keeps
		// the top square, since top stays 0; landscape keeps the horizontally centred square.
		// Example: 200x100 gives roundPx 50, clip 50, src (50,0)-(150,100) and a 100x100 output;
		// 100x200 takes src (0,0)-(100,100).
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division happens before the float assignment, so a side of 101 gives a
			// radius of 50.
			roundPx = width / 2;

			left = 0;
			top = 0;
			right = width;
			bottom = width;

			// height is overwritten so createBitmap below makes a square; the other branch
			// overwrites width for the same reason.
			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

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

		// ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the new canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// The circle is drawn first as the mask; SRC_IN then keeps source pixels only where the
		// destination is covered, inside the circle, and they replace the painted color.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Bottom sheet with camera, gallery and cancel buttons that shows itself from its constructor;
	 * imgType travels to takePhoto or pickPhoto, and each button dismisses the popup after
	 * starting its action.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent, final String imgType) {

			View view = View.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			// Fills the screen; the fade runs on the whole view while ll_popup slides in from the
			// bottom.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before the button listeners are attached; both happen in this constructor, so
			// no click is handled before they are set.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1_popabm = (Button) view.findViewById(R.id.item_popupwindows_camera);

			Button bt2_popabm = (Button) view.findViewById(R.id.item_popupwindows_Photo);

			Button bt3_popabm = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			bt1_popabm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					takePhoto(imgType);
					dismiss();
				}
			});

			bt2_popabm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickPhoto(imgType);
					dismiss();
				}
			});

			bt3_popabm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** 选择图片 */
	private void pickPhoto(String imgType) {
		// Refreshes the host's crop target URI, turns cropping on and compression off, then starts
		// the gallery with the head or photo request code. An empty or unknown type starts
		// nothing, though the crop params are already changed; the host must be a
		// MenuDetaiActivity.
		final MenuDetaiActivity activity = (MenuDetaiActivity) mActivity;
		activity.getCropParams().refreshUri();
		activity.getCropParams().enable = true;
		activity.getCropParams().compress = false;

		Intent intent = CropHelper.buildGalleryIntent(activity.getCropParams());
		if (!TextUtils.isEmpty(imgType) && imgType.equals("HEAD")) {
			mActivity.startActivityForResult(intent, CropHelper.REQUEST_HEAD_PICK);
		} else if (!TextUtils.isEmpty(imgType) && imgType.equals("PHOTO")) {
			mActivity.startActivityForResult(intent, CropHelper.REQUEST_PHOTO_PICK);
		}
	}

	/** 拍照 */
	public void takePhoto(String imgType) {
		// Same crop setup as pickPhoto but starts the camera; imgType is compared without an empty
		// check, so it must not be null here.
		final MenuDetaiActivity activity = (MenuDetaiActivity) mActivity;
		activity.getCropParams().refreshUri();
		activity.getCropParams().enable = true;
		activity.getCropParams().compress = false;
		Intent intent = CropHelper.buildCameraIntent(activity.getCropParams());
		if (imgType.equals("HEAD")) {
			mActivity.startActivityForResult(intent, CropHelper.REQUEST_HEAD_CAMERA);
		} else if (imgType.equals("PHOTO")) {
			mActivity.startActivityForResult(intent, CropHelper.REQUEST_PHOTO_CAMERA);
		}
	}

	/**
	 * 将Range字符串格式化成“起,止”形式，去掉汉字和字母；单个值时首尾相同，“不限”保持不变
	 * 
	 * @param range
	 * @return
	 */
	public String formatRange(String range) {
		// Examples: "20-30岁" becomes "20,30" once the dash turns into a comma and CJK letters go;
		// "25岁" becomes "25,25". "不限" is tested before stripping because its characters lie in the
		// stripped CJK range and would otherwise leave just ",". Latin letters are removed too;
		// spaces and other symbols stay.
		String str = "";
		if (range.contains("-")) {
			str = range.replaceAll("-", ",").replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");
		} else if (range.equals("不限")) {
			str = "不限";
		} else {
			str = range.replaceAll("[\u4e00-\u9fa5]", "").replaceAll("[a-zA-Z]", "");
			str = str + "," + str;
		}
		return str;
	}
}
