/*
 * Shows another member's profile inside MenuDetaiActivity. initContentView inflates the layout,
 * wires the buttons, the popup menu and a two-tab pager, and builds the gift dialog. initData then
 * reads the stored own id and the looked-at id and starts two GET requests: one for the viewer's
 * vip flag and one for the member's profile. parseOtherBasicData fills the views from the profile
 * reply, builds the photo row, attaches the handlers that need the loaded profile, and swaps the
 * progress bar for the content. Later replies from the followUser, lahei, sendReport and
 * lookOtherUser endpoints each update a single label, and all of this state lives in fields shared
 * by the callbacks.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.GiftBean;
import com.dorsator.cxy.domain.GiftCategoryBean;
import com.dorsator.cxy.domain.MyInfoBean;
import com.dorsator.cxy.domain.OtherBasicInfoBean;
import com.dorsator.cxy.domain.RequestClass;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.page.GiftListPage;
import com.dorsator.cxy.ui.view.FlowLayout;
import com.dorsator.cxy.ui.view.PagerTab;
import com.dorsator.cxy.ui.view.sweetdialog.SweetAlertDialog;
import com.dorsator.cxy.ui.view.sweetdialog.SweetAlertDialog.OnSweetClickListener;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetailPage extends BasePage {

	private LinearLayout mLlOtherDetail;
	private ProgressBar mPbLoading;
	private TextView mTvUserName;
	private ImageView mIvIsVip;
	private TextView mTvAge;
	private TextView mTvHeight;
	private TextView mTvArea;
	private TextView mTvAlbumCount;
	private TextView mTvDistance;
	private TextView mTvFocusedCount;
	private TextView mTvLoginTime;
	private TextView mTvPoints;
	private TextView mTvGiftCount;
	private FlowLayout mFlInterestContainer;
	private ImageView mIvHuiyuanzaidian;
	private ImageView mIvZiliaoHeadBg;
	private LinearLayout mXiangxiPhotoWall;
	private LinearLayout mLlStartChat;
	private LinearLayout send_gift;
	private LinearLayout mLlGreet;
	private ImageView mXiangxiHead;
	private LinearLayout mLlCommend;
	private EditText mEtCommendContent;
	private TextView mAddFabiao;
	private View mPoupView;
	private LinearLayout mLlGuanzhu;
	private LinearLayout mLlJubao;
	private LinearLayout mLlLahei;
	private TextView mTvLahei;
	private PopupWindow mPopupWindow;
	private PagerTab mPtIndicator;
	private ViewPager mVpOtherDetail;
	private RelativeLayout mRlBaseInfo;
	
	private int mDownY;
	private int mMoveY;
	private float mCurrentY;
	private float mFirstY;
	/**
	 * Height of the base-info block. It is first measured right after the profile reply is parsed,
	 * and the one-shot global layout listener in initContentView overwrites it with the laid-out
	 * height.
	 */
	private int mHeight;

	private ArrayList<BasePage> mPageList;

	/**
	 * Set only by parseOtherBasicData when the reply code is "200". The chat, greet, popup-row and
	 * photo handlers read its data, so they act on whichever profile was parsed last.
	 */
	private OtherBasicInfoBean mOtherBasicInfo;

	private boolean mIsTop;
	private MyInfoBean mMyInfoBean;
	/**
	 * Stays false until a mineInfo reply carries an isvip other than "0". It is one of the two
	 * conditions that let the start-chat button open a conversation.
	 */
	private boolean mIsVip;
	/**
	 * Base address for the lahei and followUser requests. The other requests spell out the full
	 * host inline.
	 */
	String mUrl = "http://www.server.example/";
	/**
	 * Gift dialog built in initdialog. The send_gift handler shows it, and each GiftListPage
	 * receives it when the categories arrive.
	 */
	Dialog mDialog;
	
	/**
	 * Shared HttpUtils created in initdialog and reused by guanzhu. Since initContentView calls
	 * initdialog, it exists before any follow tap.
	 */
	HttpUtils client;
	private TextView mTvGuanzhuText;
	
	/**
	 * Rebuilt from the reply's data array on each successful category reply. Its size and catname
	 * values drive the gift pager's count and tab titles.
	 */
	private ArrayList<GiftCategoryBean> mGiftCategoryList;
	private ViewPager mVpGiftList;
	private PagerTab mPagerTab;
	/**
	 * One GiftListPage per category, in the same order as mGiftCategoryList, so a pager position
	 * indexes both lists.
	 */
	private ArrayList<GiftListPage> mGiftPages;

	private ArrayList<GiftBean> mGiftList;
	

	public TextView getmAddFabiao() {
		return mAddFabiao;
	}

	public void setmAddFabiao(TextView mAddFabiao) {
		this.mAddFabiao = mAddFabiao;
	}

	public EditText getmEtCommendContent() {
		return mEtCommendContent;
	}

	public void setmEtCommendContent(EditText mEtCommendContent) {
		this.mEtCommendContent = mEtCommendContent;
	}

	public LinearLayout getmLlCommend() {
		return mLlCommend;
	}

	public void setmLlCommend(LinearLayout mLlCommend) {
		this.mLlCommend = mLlCommend;
	}

	/**
	 * Returns the same list the OtherDetailAdapter reads, so changing it changes the tabs.
	 */
	public ArrayList<BasePage> getmPageList() {
		return mPageList;
	}


	public OtherDetailPage(Activity activity) {
		super(activity);

	}

	/**
	 * The cast means this page must be hosted by MenuDetaiActivity. The looked-at id is stored
	 * under the touserid preference before the two requests start, and their replies may arrive in
	 * either order.
	 */
	@Override
	public void initData() {
		String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id",
				"");
		String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
		SharedPrefrenceUtil.putString(mActivity, "touserid", lookUserId);
		getMyVipFromServer(myUid);
		getOtherBasicDataFromServer(myUid, lookUserId);
	}

	/**
	 * A cache expiry of 0 keeps HttpUtils from answering from its cache. An empty own id sets
	 * mIsVip to false without any request, and a failed request leaves mIsVip as it was.
	 */
	private void getMyVipFromServer(String myUid) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		if (TextUtils.isEmpty(myUid)) {
			mIsVip = false;
		} else {
			httpUtils.send(
					HttpMethod.GET,
					"http://www.server.example/index.php?m=Api&c=Member&a=mineInfo&token=123&user_id="
							+ myUid, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							paserData(result);

						}

						@Override
						public void onFailure(HttpException e, String s) {
						}
					});
		}
	}

	/**
	 * When fromReply yields null, the method returns and mIsVip keeps its earlier value. A blank
	 * isvip is normalised to "0", and any other value, e.g. "1", makes mIsVip true.
	 */
	private void paserData(String json) {
		mMyInfoBean = MyInfoBean.fromReply(json);
		if (mMyInfoBean == null) {
			return;
		}
		if (TextUtils.isEmpty(mMyInfoBean.data.userinfo.isvip)) {
			mMyInfoBean.data.userinfo.isvip = "0";
		}
		if (TextUtils.isEmpty(mMyInfoBean.data.userinfo.isvip)) {
			mMyInfoBean.data.userinfo.isvip = "0";
		}
		mIsVip = !mMyInfoBean.data.userinfo.isvip.equals("0");
	}

	/**
	 * Expects a reply shaped like {code, data:[{catname, id}, ...]}. The list is rebuilt and
	 * displayGiftCategory runs only when code is "200". A missing key throws JSONException, which
	 * is printed, and the list and pager stay as they were.
	 */
	private void getGiftCategory(String myUid) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils
				.send(HttpMethod.GET,
						"http://www.server.example/index.php?m=Api&c=Gift&a=getGiftCate&token=123&user_id="
								+ myUid, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								
								try {
									JSONObject jo = new JSONObject(result);
									if (jo.getString("code").equals("200")) {
										JSONArray ja = jo.getJSONArray("data");
										// A fresh list each time, so a second successful reply
										// replaces the categories rather than appending to them.
										mGiftCategoryList = new ArrayList<GiftCategoryBean>();
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo1 = (JSONObject) ja.get(i);
											GiftCategoryBean giftCategoryBean = new GiftCategoryBean();
											String catname = jo1.getString("catname");
											String id = jo1.getString("id");
											
											giftCategoryBean.setCatname(catname);
											giftCategoryBean.setId(id);
											
											mGiftCategoryList.add(giftCategoryBean);
										}
										
										displayGiftCategory();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
							}
						});
	}


	/**
	 * Creates one GiftListPage per category, passing its id, the gift dialog and this page. It
	 * then sets the adapter and hooks the tab strip. Only the first page loads now; the others
	 * load when selected, through the listener set in initdialog.
	 */
	private void displayGiftCategory() {

		mGiftPages = new ArrayList<GiftListPage>();
		for (int i = 0; i < mGiftCategoryList.size(); i++) {
           GiftListPage page = new GiftListPage(mActivity, mGiftCategoryList.get(i).getId(), mDialog,this);
           mGiftPages.add(page);
		}
		
		mVpGiftList.setAdapter(new GiftCategeryListAdapter());
		
		mPagerTab.setViewPager(mVpGiftList);
		mGiftPages.get(0).initData();
	}
	/**
	 * Counts and titles come from mGiftCategoryList, while the views come from mGiftPages. Both
	 * lists must therefore be the same length and order.
	 */
	private class GiftCategeryListAdapter extends PagerAdapter {
		private ArrayList<BasePage> pages = new ArrayList<BasePage>();

		public ArrayList<BasePage> getPages() {
			return pages;
		}

		public void setPages(ArrayList<BasePage> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return mGiftCategoryList.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mGiftCategoryList.get(position).getCatname();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page's root view itself serves as the item key, which is why isViewFromObject
			// compares by identity and destroyItem can cast the key back to a View.
			container.addView(mGiftPages.get(position).mRootView);
            return mGiftPages.get(position).mRootView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * A failed request is ignored, so the progress bar stays up and the content stays hidden.
	 */
	private void getOtherBasicDataFromServer(String userId, String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String s1 = "index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
				+ userId + "&look_user_id=" + lookUserId;
		httpUtils
				.send(HttpMethod.GET,
						"http://www.server.example/index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
								+ userId + "&look_user_id=" + lookUserId,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException err,
									String msg) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.d("System.out", "--------查看他人" + result);
								parseOtherBasicData(result);
							}
						});
	}

	/**
	 * Reads code and msg first. On "200" the whole reply is mapped by Gson into mOtherBasicInfo
	 * and the views are filled. Any other code finishes the activity and toasts the server's msg.
	 * A JSONException from a reply without code or msg is printed, and the views stay in the
	 * loading state.
	 */
	protected void parseOtherBasicData(String json) {
		Gson gson = new Gson();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String msg = jo.getString("msg");
			if (code.equals("200")) {
				mOtherBasicInfo = gson.fromJson(json, OtherBasicInfoBean.class);
				// Normalising a blank isvip to "0" lets the equals checks below treat missing as
				// non-vip.
				if (TextUtils.isEmpty(mOtherBasicInfo.getData().getIsvip())) {
					mOtherBasicInfo.getData().setIsvip("0");
				}
				// For example, isvip "1" turns the name red and shows the vip icon, while "0"
				// turns it white and hides the icon.
				mTvUserName
						.setTextColor(!mOtherBasicInfo.getData().getIsvip()
								.equals("0") ? Color.parseColor("#ff0000")
								: Color.parseColor("#ffffff"));
				mTvUserName.setText(mOtherBasicInfo.getData().getUsername());
				mIvIsVip.setVisibility(!mOtherBasicInfo.getData().getIsvip()
						.equals("0") ? View.VISIBLE : View.GONE);
				mTvAge.setText(mOtherBasicInfo.getData().getAge() + "岁");
				// An empty height hides its label. Otherwise it is shown with "cm" appended, e.g.
				// "170" becomes "170cm".
				if (TextUtils.isEmpty(mOtherBasicInfo.getData().getHeight())) {
					mTvHeight.setVisibility(View.GONE);
				} else {
					mTvHeight.setText(mOtherBasicInfo.getData().getHeight()
							+ "cm");
				}
				mTvArea.setText(mOtherBasicInfo.getData().getArea());
				// The album count is the length of photolist, not a separate server field.
				mTvAlbumCount.setText(mOtherBasicInfo.getData().getPhotolist()
						.size()
						+ "");
				mTvDistance.setText(mOtherBasicInfo.getData().getDistance() + "");
				mTvFocusedCount.setText(mOtherBasicInfo.getData().getFollow_count()
						+ "关注");
				mTvPoints.setText(mOtherBasicInfo.getData().getPoints());
				mTvGiftCount.setText(mOtherBasicInfo.getData().getGift_count());
				// Both images follow the same inshop flag and appear only when it is exactly "1".
				mIvHuiyuanzaidian.setVisibility(mOtherBasicInfo.getData()
						.getInshop().equals("1") ? View.VISIBLE : View.GONE);
				mIvZiliaoHeadBg.setVisibility(mOtherBasicInfo.getData()
						.getInshop().equals("1") ? View.VISIBLE : View.GONE);
				mTvLoginTime.setText(mOtherBasicInfo.getData()
						.getLast_login_time_str());
				
				// Sets the popup's follow label from the current state, so the first tap on that
				// row already shows the right action. guanzhu later updates the same TextView.
				if (mOtherBasicInfo.getData().getFollowed().equals("1")) {
					mTvGuanzhuText.setText("取消关注");
				} else {
					mTvGuanzhuText.setText("关注        ");
				}
				// Same pattern for the lahei row: "1" in hei_and_look shows the undo label.
				if (mOtherBasicInfo.getData().getHei_and_look().equals("1")) {
					mTvLahei.setText("取消拉黑");
				} else {
					mTvLahei.setText("拉黑");
				}
				
				

				// The login flag is read at tap time, so logging in elsewhere takes effect without
				// reloading. Logged in shows the gift dialog; otherwise LoginActivity opens.
				send_gift.setOnClickListener(new OnClickListener() {
			        
			@Override
			public void onClick(View v) {

				
				boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity,
						"is_login", false);
				if (isLogin) {
					mDialog.show();
				} else {
					Intent intent = new Intent(mActivity,
							LoginActivity.class);
					mActivity.startActivity(intent);
				}
		    
			}});
				// The loaded head image is passed through toRoundBitmap before display. A failed
				// load leaves the view as it was.
				BitmapHelper.getBitmapUtils().display(mXiangxiHead,
						mOtherBasicInfo.getData().getPhoto(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView imageView,
									String url, Bitmap bitmap, BitmapDisplayConfig displayConfig,
									BitmapLoadFrom loadFrom) {
								Bitmap roundBitmap = toRoundBitmap(bitmap);
								mXiangxiHead.setScaleType(ScaleType.CENTER_CROP);
								mXiangxiHead.setImageBitmap(roundBitmap);
							}

							@Override
							public void onLoadFailed(ImageView imageView,
									String url, Drawable drawable) {
							}
						});
                 // This local client is separate from the field of the same name. rc is assigned
                 // only here, and the greet button's handler calls rc, so greeting works only
                 // after a successful profile reply.
                 HttpUtils client=new HttpUtils();
 		        client.configCurrentHttpCacheExpiry(0);
 				 rc=new RequestClass(client);
 				// Full-size image URLs in photolist order. Every thumbnail's click sends this
 				// whole array so LookImgActivity can page through all photos.
 				final String[] imgUrls = new String[mOtherBasicInfo.getData()
												.getPhotolist().size()];
				for (int i = 0; i < mOtherBasicInfo.getData().getPhotolist().size(); i++) {
					imgUrls[i]= mOtherBasicInfo.getData().getPhotolist().get(i).getImage();
				}
				for (int i = 0; i < mOtherBasicInfo.getData().getPhotolist()
						.size(); i++) {
					View view = UIUtils.inflate(R.layout.item_otherdetail_photo);
					final ImageView ivPhoto = (ImageView) view
							.findViewById(R.id.iv_photo);
					// Only thumbnails after the first get a 5dp left margin, which spaces them
					// without indenting the row.
					if (i != 0) {
						LayoutParams layoutParams = (LayoutParams) ivPhoto
								.getLayoutParams();
						layoutParams.leftMargin = UIUtils.dip2px(5);
					}
					// Thumbnails load the image URL with a fixed suffix appended, while the viewer
					// receives the URLs without it.
					BitmapHelper
							.getBitmapUtils()
							.display(
									ivPhoto,
									mOtherBasicInfo.getData().getPhotolist()
											.get(i).getImage()
											+ "__126-160.jpg");
					mXiangxiPhotoWall.addView(view);
					// Captures the loop index for the click listener. For example, tapping the
					// third thumbnail starts LookImgActivity at position 2.
					final int position = i;
					ivPhoto.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						    
							Intent lookImgIntent = new Intent(mActivity, LookImgActivity.class);
							Bundle b=new Bundle();
							b.putStringArray("imglist", imgUrls);
						    lookImgIntent.putExtra("bundle", b);
							lookImgIntent.putExtra("position",position);
							mActivity.startActivity(lookImgIntent);
						}
					});
				}
				
				// measure(0, 0) passes unspecified specs, so the block reports a height before
				// layout has run. The global layout listener may later replace this value.
				mRlBaseInfo.measure(0, 0);
				mHeight = mRlBaseInfo.getMeasuredHeight();
				// The content becomes visible only on this success path.
				mPbLoading.setVisibility(View.GONE);
				mLlOtherDetail.setVisibility(View.VISIBLE);
			} else {
				
				mActivity.finish();
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Wired after the try block, so the popup trigger works even after a non-200 or malformed
		// reply. Each time it opens, the three row listeners are set again, each replacing the
		// previous one.
		getmIbMuitiGuanzhu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("System.out", "关注，拉黑，举报");
				mPopupWindow.showAsDropDown(getmIbMuitiGuanzhu(),
						UIUtils.dip2px(50), UIUtils.dip2px(10));
				// Needs the login flag and the loaded member id. The popup is dismissed whether or
				// not the user was logged in.
				mLlGuanzhu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
							Boolean isLogin = SharedPrefrenceUtil.getBoolean(
									mActivity, "is_login", false);
							if (isLogin) {
						String tid = mOtherBasicInfo.getData().getId();
						String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id",
								"");
					guanzhu(tid, myUid, mActivity, mTvGuanzhuText);
							} else {
								Intent loginIntent = new Intent(mActivity, LoginActivity.class);
								mActivity.startActivity(loginIntent);
							}

								mPopupWindow.dismiss();
					}
				});
				// Dismisses the popup first, then opens a report dialog with an input field and
				// confirm/cancel buttons.
				mLlJubao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						mPopupWindow.dismiss();
						SweetAlertDialog reportDialog = new SweetAlertDialog(mActivity, 6)
								.showCancelButton(true).setConfirmText("举报")
								.setCancelText("取消")
								.setConfirmClickListener(
										new OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {

												// Forces the keyboard toward the dialog's input,
												// then hides it by the input's window token while
												// the input method is active, so no keyboard stays
												// open after the dialog closes.
												InputMethodManager imm = (InputMethodManager) mActivity
														.getSystemService(mActivity.INPUT_METHOD_SERVICE);
												imm.showSoftInput(
														sweetAlertDialog
																.getmEtInputContent(),
														InputMethodManager.SHOW_FORCED);
												if (imm.isActive()) {
													imm.hideSoftInputFromWindow(
															sweetAlertDialog
																	.getmEtInputContent()
																	.getWindowToken(),
															0);
												}

												sweetAlertDialog.dismiss();
												
												Log.d("System.out", sweetAlertDialog.getInputText());
												
												// The text is still read from the dialog after
												// dismiss, because dismiss only closes the window.
												final String content = sweetAlertDialog.getInputText();
												String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
												Boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
												Log.d("System.out", myUid);
                                                final String toUid = mOtherBasicInfo.getData().getId();
                                                // Login is checked only after the report text is
                                                // entered; when logged out, the text is dropped and
                                                // LoginActivity opens.
                                                if (isLogin) {
                                                	HttpUtils httpUtils = new HttpUtils();
                                                	httpUtils.configCurrentHttpCacheExpiry(0);
                                        			// Uri.encode makes the free text URL-safe, e.g. "a
                                        			// b&c" becomes "a%20b%26c", so it cannot break the
                                        			// query string.
                                        			httpUtils.send(
                                        					HttpMethod.GET,
                                        					"http://www.server.example/index.php?m=Api&c=Public&a=sendReport&token=123&user_id="+myUid+"&touid="+toUid+"&content="+Uri.encode(content),
                                        					new RequestCallBack<String>() {

                                        						@Override
                                        						public void onSuccess(
                                        								ResponseInfo<String> responseInfo) {
                                        							// Whatever msg the server returns is toasted as is;
                                        							// a reply without msg is only printed.
                                        							String result = responseInfo.result;
                                        							try {
                                        								String msg = new JSONObject(result).getString("msg");
										                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
									                                } catch (JSONException e) {
										                                e.printStackTrace();
									                                }

                                                                }

                                                    					@Override
                                                    					public void onFailure(HttpException e,
                                                    							String msg) {
                                                    						Toast.makeText(mActivity, "请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                                                    						}
									});
								} else {
									Intent intent = new Intent(
											mActivity,
											LoginActivity.class);
									mActivity.startActivity(intent);
								}
							}
						})
								.setCancelClickListener(
										new OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {

												InputMethodManager imm = (InputMethodManager) mActivity
														.getSystemService(mActivity.INPUT_METHOD_SERVICE);
												imm.showSoftInput(
														sweetAlertDialog
																.getmEtInputContent(),
														InputMethodManager.SHOW_FORCED);
												if (imm.isActive()) {
													imm.hideSoftInputFromWindow(
															sweetAlertDialog
																	.getmEtInputContent()
																	.getWindowToken(),
															0);
												}

												sweetAlertDialog.dismiss();
											}
										});
						reportDialog.show();
					}
				});
				// Sends the request only when the login flag is set and the stored own id is
				// non-empty. Logged in with an empty id sends nothing and just closes the popup.
				mLlLahei.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
						final String toUid = mOtherBasicInfo.getData().getId();
						Boolean isLogin = SharedPrefrenceUtil.getBoolean(
								mActivity, "is_login", false);
						if (isLogin) {
						if (!TextUtils.isEmpty(myUid)) {
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.configCurrentHttpCacheExpiry(0);
							httpUtils.send(
									HttpMethod.GET,
									mUrl+ "index.php?m=Api&c=Public&a=lahei&token=123&user_id="
											+ myUid + "&touid=" + toUid,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;
											Log.d("System.out", "拉黑返回的数据:"+result);
											try {
												JSONObject resultJson = new JSONObject(result);
												String msg = resultJson.getString("msg");
												// The reply's data field carries the new state: "1"
												// shows the undo label, and any other value shows
												// the plain one.
												if (resultJson.getString("data").equals("1")) {
													mTvLahei.setText("取消拉黑");
												} else {
													mTvLahei.setText("拉黑");
												}
												Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										

										@Override
										public void onFailure(HttpException e,
												String msg) {
											Toast.makeText(mActivity, "拉黑失败", Toast.LENGTH_SHORT).show();
										}
									});
						}
						} else {
							Intent intent = new Intent(mActivity, LoginActivity.class);
							mActivity.startActivity(intent);
						}
						mPopupWindow.dismiss();
					}
				});
			}

		});
	}
	
	@Override
	public View initContentView() {
		// Builds the two tab pages up front and loads only the first now. The second loads when
		// its tab is selected. The content starts hidden behind the progress bar until the profile
		// is parsed.
		View contentView = UIUtils.inflate(R.layout.xiangxi_layout);
		mPageList = new ArrayList<BasePage>();
		mPageList.add(new PersonalInfoDetailPage(mActivity));
		mPageList.add(new PersonalLovelyCirclePage(mActivity));
		mPageList.get(0).initData();
		mLlOtherDetail = (LinearLayout) contentView
				.findViewById(R.id.ll_other_detail);
		mPbLoading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
		mLlOtherDetail.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
		mTvUserName = (TextView) contentView.findViewById(R.id.tv_user_name);
		mIvIsVip = (ImageView) contentView.findViewById(R.id.iv_is_vip);
		mTvAge = (TextView) contentView.findViewById(R.id.tv_age);
		mTvHeight = (TextView) contentView.findViewById(R.id.tv_height);
		mTvArea = (TextView) contentView.findViewById(R.id.tv_area);
		mTvAlbumCount = (TextView) contentView
				.findViewById(R.id.tv_album_count);
		mTvDistance = (TextView) contentView.findViewById(R.id.tv_distance);
		mTvFocusedCount = (TextView) contentView
				.findViewById(R.id.tv_focused_count);
		mTvLoginTime = (TextView) contentView.findViewById(R.id.tv_login_time);
		mTvPoints = (TextView) contentView.findViewById(R.id.tv_points);
		mTvGiftCount = (TextView) contentView.findViewById(R.id.tv_gift_count);
		mFlInterestContainer = (FlowLayout) contentView
				.findViewById(R.id.fl_interest_container);
		mIvHuiyuanzaidian = (ImageView) contentView
				.findViewById(R.id.iv_huiyuanzaidian);
		mIvZiliaoHeadBg = (ImageView) contentView
				.findViewById(R.id.iv_ziliao_head_bg);
		mXiangxiPhotoWall = (LinearLayout) contentView
				.findViewById(R.id.xiangxi_photowall);
		mLlStartChat = (LinearLayout) contentView
				.findViewById(R.id.ll_start_chat);
		send_gift = (LinearLayout) contentView.findViewById(R.id.send_gift);
		mLlGreet = (LinearLayout) contentView.findViewById(R.id.ll_greet);
		mXiangxiHead = (ImageView) contentView.findViewById(R.id.xiangxi_head);
		mLlCommend = (LinearLayout) contentView
				.findViewById(R.id.ll_comment);
		mEtCommendContent = (EditText) contentView
				.findViewById(R.id.add_pinglun);
		mAddFabiao = (TextView) contentView.findViewById(R.id.add_fabiao);
		mPoupView = UIUtils.inflate(R.layout.layout_poup_view);
		mLlGuanzhu = (LinearLayout) mPoupView.findViewById(R.id.ll_guanzhu);
		mLlJubao = (LinearLayout) mPoupView.findViewById(R.id.ll_jubao);
		mLlLahei = (LinearLayout) mPoupView.findViewById(R.id.ll_lahei);
	    mTvLahei = (TextView) mPoupView.findViewById(R.id.tv_lahei);
		mTvGuanzhuText = (TextView) mPoupView.findViewById(R.id.tv_guanzhu_text);


		// A focusable popup with a background drawable, which lets outside touches and the back
		// key close it.
		mPopupWindow = new PopupWindow(mPoupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mLlStartChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String myUid = SharedPrefrenceUtil.getString(mActivity,
						"my_user_id", "");
				String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
				Boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
				// Login comes first. A logged-in user may chat only with mIsVip true or
				// is_hongniang equal to "3". For example, non-vip with "3" chats, while non-vip
				// with an empty value gets the warning dialog.
				if (isLogin) {
					String mIsHongniang = SharedPrefrenceUtil.getString(mActivity, "is_hongniang", "");
					if (!mIsVip && (TextUtils.isEmpty(mIsHongniang) || !mIsHongniang.equals("3"))) {
						new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("vip会员或星级会员才能聊天哦!")
						.setConfirmText("ok")
						.showCancelButton(false)
						.setCancelClickListener(null)
						.setConfirmClickListener(new OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						})
						.show();
					} else {
						String myUserName = SharedPrefrenceUtil.getString(mActivity, "MY_USER_NAME", "");
						String myUserPhoto = SharedPrefrenceUtil.getString(mActivity, "my_user_photo", "");
						// Both users are registered with RongIM before the conversation starts, so
						// messages can show each side's name and photo. This branch reads
						// mOtherBasicInfo and so needs the profile reply.
						setRongIMUserInfo(myUid, myUserName, myUserPhoto);

						setRongIMUserInfo(mOtherBasicInfo.getData().getId(), mOtherBasicInfo.getData().getUsername(), mOtherBasicInfo.getData().getPhoto());
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						openConverSation(lookUserId, mOtherBasicInfo.getData().getUsername());
					}
					
				
				} else {
					Intent loginIntent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(loginIntent);
				}
				
			}
		});
		mLlGreet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the greeting through rc using the own id and the loaded member's id; a
				// logged-out user is sent to LoginActivity.
				Boolean isLogin = SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false);
					if (isLogin) {
				rc.dazhaohu(mActivity, SharedPrefrenceUtil.getString(mActivity, "my_user_id", ""),mOtherBasicInfo.getData().getId() );
					} else {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}
			}
		});
		mRlBaseInfo = (RelativeLayout) contentView
				.findViewById(R.id.rl_base_info);
		
		

		// Runs once: the listener removes itself on the first layout pass and records the laid-out
		// height. The SuppressLint covers removeOnGlobalLayoutListener, which needs a newer API
		// level.
		mRlBaseInfo.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						mRlBaseInfo.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						mHeight = mRlBaseInfo.getHeight();
					}
				});
		mPtIndicator = (PagerTab) contentView.findViewById(R.id.pt_indicator);
		mVpOtherDetail = (ViewPager) contentView
				.findViewById(R.id.vp_other_detail);
		// The adapter must be set before setViewPager, since the tab strip reads titles and count
		// from it.
		mVpOtherDetail.setAdapter(new OtherDetailAdapter());
		mPtIndicator.setViewPager(mVpOtherDetail);
		// Builds the gift dialog now and starts the category request at once, so the gift pager
		// may already be filled by the time the dialog is shown.
		initdialog();
		mPtIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mLlCommend.getVisibility();
				if (position == 0) {
					mLlCommend.setVisibility(View.GONE);
				}
				mPageList.get(position).initData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return contentView;
	}
	

	/**
	 * Opens a private RongIM conversation keyed by the looked-at id, with the member's username as
	 * the title.
	 */
	protected void openConverSation(String lookUserId, String username) {
		RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE, lookUserId, username);
	}

	/**
	 * Opens the URL and decodes the stream synchronously on the calling thread. It returns null
	 * after an IOException, and also when BitmapFactory cannot decode the data.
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

	// Crops the bitmap to a centered square and masks it to a circle
	public Bitmap toRoundBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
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

		Bitmap output = Bitmap
				.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the output to transparent, then paints an opaque circle. Only the paint color's
		// alpha matters here, because SRC_IN then keeps bitmap pixels only where that circle is.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Titles come from a fixed two-entry array while the count comes from mPageList. Both hold two
	 * entries, so adding a page requires adding a title.
	 */
	public class OtherDetailAdapter extends PagerAdapter {
		private String[] mTabDatas = {"个人资料", "缘分圈"};
		private View mRootView;

		public View getmRootView(int position) {
			View rootView = mPageList.get(position).mRootView;
			return rootView;
		}

		@Override
		public int getCount() {
			return mPageList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabDatas[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = mPageList.get(position).mRootView;
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}
	}
	LinearLayout root;
	LinearLayout tianchangdijiu;
	LinearLayout woxinyouni;
	LinearLayout shoulian;
	LinearLayout hongmeigui;
	LinearLayout guagua;
	LinearLayout langman;
	LinearLayout yujianshuijing;
	LinearLayout gaojixiangshui;
	LinearLayout xiangche;
	LinearLayout xinyuanping;
	LinearLayout xingyun;
	LinearLayout baobaoxiong;
	LinearLayout hongjiu;
	LinearLayout yishengzuiai;
	ImageView tianchangdijiu_img;
	ImageView woxinyouni_img;
	ImageView shoulian_img;
	ImageView hongmeigui_img;
	ImageView guagua_img;
	ImageView langman_img;
	ImageView yujianshuijing_img;
	ImageView gaojixiangshui_img;
	ImageView xiangche_img;
	ImageView xinyuanping_img;
	ImageView xingyun_img;
	ImageView baobaoxiong_img;
	ImageView hongjiu_img;
	ImageView yishengzuiai_img;
	ImageLoader il;
	/**
	 * Inflates the gift layout, loads a gift page whenever its tab is selected, and creates the
	 * shared client that guanzhu uses. It then starts the category request and sizes the dialog
	 * window.
	 */
	public void initdialog() {
		final String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		String mLookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;

		root = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.gift_dialog, null);
		
		mPagerTab = (PagerTab) root.findViewById(R.id.pt_indicator);
		mVpGiftList = (ViewPager) root.findViewById(R.id.vp_gift_list);

		
		mPagerTab.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mGiftPages.get(position).initData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		

		mDialog = new Dialog(mActivity, R.style.my_dialog);
		client = new HttpUtils();
		getGiftCategory(myUid);

		mDialog.setContentView(root, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.GiftDialogAnimation);
		WindowManager.LayoutParams attr = window.getAttributes();
		// With BOTTOM gravity, y is an offset from the bottom edge, so the full-width dialog sits
		// 50dp above the bottom and is 375dp tall.
		attr.x = 0;
		attr.y = UIUtils.dip2px(50);
		attr.height = UIUtils.dip2px(375);
		attr.width = LayoutParams.MATCH_PARENT;
		attr.alpha = 1.0f;
		attr.gravity = Gravity.BOTTOM;
		window.setAttributes(attr);

		mDialog.setCanceledOnTouchOutside(true);
	}


	/**
	 * Repeats the profile request but updates only the gift count. Failures are ignored.
	 */
	public void refreshGiftCount(String userId, String lookUserId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String s1 = "index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
				+ userId + "&look_user_id=" + lookUserId;
		httpUtils
				.send(HttpMethod.GET,
						"http://www.server.example/index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
								+ userId + "&look_user_id=" + lookUserId,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException err,
									String msg) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								parseGiftCountData(result);
							}
						});
	}
	/**
	 * Reads gift_count from the reply's data without checking the code.
	 */
	private void parseGiftCountData(String json) {
		Gson gson = new Gson();
		OtherBasicInfoBean otherBasicInfoBean = gson.fromJson(json, OtherBasicInfoBean.class);
		mTvGiftCount.setText(otherBasicInfoBean.getData().getGift_count());
}

	/**
	 * Uses the shared client from initdialog. followed "1" confirms and shows the undo label, "0"
	 * confirms removal, and any other value leaves the label unchanged. Each parsed reply then
	 * refreshes the follower count.
	 */
	public void guanzhu(String tid, final String uid, final Context context, final TextView textView){
        client.configCurrentHttpCacheExpiry(0);
		client.send(HttpMethod.GET, mUrl + "index.php?m=Api&c=Public&a=followUser&user_id=" + uid + "&follow_user_id=" + tid + "&token=123", new RequestCallBack<Object>() {
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONObject js = new JSONObject(responseInfo.result.toString()).getJSONObject("data");
					if (js.getString("followed").equals("1")) {
						Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
						textView.setText("取消关注");
					} else if(js.getString("followed").equals("0")) {
						Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
						textView.setText("关注        ");
					}
					refreshGuanzhuCount();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// Shows the library's failure message as given.
				Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Same lookOtherUser request as the initial load, used here only to update the follower count
	 * after a follow change.
	 */
	private void refreshGuanzhuCount() {
		String myUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		String lookUserId = ((MenuDetaiActivity) mActivity).mLookUserId;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String s1 = "index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
				+ myUid + "&look_user_id=" + lookUserId;
		httpUtils
				.send(HttpMethod.GET,
						"http://www.server.example/index.php?m=Api&c=Member&a=lookOtherUser&token=123&user_id="
								+ myUid + "&look_user_id=" + lookUserId,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException err,
									String msg) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								parseGuanzhuCount(result);
							}
						});
	}
	private void parseGuanzhuCount(String json) {
		Gson gson = new Gson();
		OtherBasicInfoBean guanzhuCountBean = gson.fromJson(json, OtherBasicInfoBean.class);
		mTvFocusedCount.setText(guanzhuCountBean.getData().getFollow_count() + "关注");
	}
	/**
	 * Assigned in parseOtherBasicData and used by the greet button.
	 */
	RequestClass rc;

	/** The chat's users by id (me and this member), each answered with its own name and photo. */
	private final HashMap<String, UserInfo> mChatUsers = new HashMap<String, UserInfo>();

	/**
	 * Adds or replaces the entry for this id, then installs a provider that reads the shared map.
	 * Because the provider reads the map rather than a single user, both users registered before a
	 * chat are answered after the second call.
	 */
	private void setRongIMUserInfo(final String userId, final String name, final String photo) {
		mChatUsers.put(userId, new UserInfo(userId, name, Uri.parse(photo)));
		RongIM.setUserInfoProvider(new UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String id) {
				return mChatUsers.get(id);
			}
		}, true);
	}
}
