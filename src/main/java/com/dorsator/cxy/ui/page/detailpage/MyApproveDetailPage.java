/*
 * Shows the signed-in user's status for six kinds of verification and lets them start each one.
 * initContentView inflates the layout, hides the scroll view behind a progress bar and creates the
 * HTTP client. initData relies on the fields that initContentView sets. It first gives every
 * button a click handler that opens ImageVerActivity (or PhoneVerActivity for the phone), then
 * fetches the status of each verification. Status "1" relabels a button "审核中"; status "2" relabels
 * it "已认证", removes its handler and swaps its background. Every outcome of the request ends with
 * the scroll view shown and the spinner hidden.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ImageVerActivity;
import com.dorsator.cxy.ui.activity.PhoneVerActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApproveDetailPage extends BasePage {

	private ListView mLvApproveList;
	HttpUtils client;
	private ArrayList<String> mDatas;
	private ScrollView svApprove;
	private ProgressBar pbLoading;
	Button shiming;
	Button xingxiang;
	Button shouji;
	Button xueli;
	Button gongzuo;
	Button hunyu;

	public MyApproveDetailPage(Activity activity) {
		super(activity);
	}


	@Override
	public void initData() {
		 // One Intent is shared by the five photo-proof handlers, including the ones re-registered
		 // in the callback. Each click overwrites the same four extras ("top", "title", "key",
		 // "type") before launching, so no value carries over from an earlier click. All of them
		 // use request code 123, so only the "key" extra tells the proofs apart.
		 final Intent i = new Intent(mActivity, ImageVerActivity.class);
		shiming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("top", "实名认证");
				i.putExtra("title", "通过实名认证，为了彰显您的征婚诚意请上传本人身份证正面");
				i.putExtra("key", "is_sfz");
				i.putExtra("type", "拍摄身份证正面照片");

				mActivity.startActivityForResult(i,123);
			}
		});
		xingxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("top", "形象照认证");
				i.putExtra("title", "通过形象照认证，为了彰显您的征婚诚意请上传本人形象照");
				i.putExtra("key", "photo_verify");
				i.putExtra("type", "拍摄正面形象照");
				mActivity.startActivityForResult(i,123);

			}
		});
		shouji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone verification builds its own Intent with only "top" and "key" and uses
				// startActivity, so no result is delivered back for it.
				Intent p = new Intent(mActivity, PhoneVerActivity.class);
				p.putExtra("top", "手机认证");
				p.putExtra("key", "mobile");
				mActivity.startActivity(p);
			}
		});
		
		xueli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("top", "学历证明");
				i.putExtra("title", "通过学历认证，为了彰显您的征婚诚意请上传本人学历证正面");
				i.putExtra("key", "is_xlz");
				i.putExtra("type", "拍摄学历证正面");
				mActivity.startActivityForResult(i,123);
				
			}
		});
		
		gongzuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("top", "工作证明");
				i.putExtra("title", "通过工作认证，为了彰显您的征婚诚意请上传本人工作证正面");
				i.putExtra("key", "is_gzz");
				i.putExtra("type", "拍摄工作证正面");
				mActivity.startActivityForResult(i,123);
				
			}
		});
		
		hunyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("top", "婚育证明");
				i.putExtra("title", "通过婚育认证，为了彰显您的征婚诚意请上传本人婚育证正面");
				i.putExtra("key", "is_hyz");
				i.putExtra("type", "拍摄婚育证正面");
				mActivity.startActivityForResult(i,123);
				
			}
		});

		// The user id comes from shared preferences and falls back to "0" when none is stored. The
		// same client is reused, with its cache expiry set to 0 in initContentView.
		client.send(HttpRequest.HttpMethod.GET, "http://www.app.example/index.php?m=Api&c=Member&a=userVerify&token=123&user_id="+ SharedPrefrenceUtil.getString(mActivity, "my_user_id", "0") , new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					// Every getJSONObject/getString below throws JSONException if its key is
					// missing. The buttons are updated one after another, so a missing entry
					// leaves the earlier buttons updated and the later ones in their initial
					// state.
					JSONObject jo = new JSONObject(responseInfo.result
							.toString());
					JSONObject data = jo.getJSONObject("data");
					JSONObject verifyFunction = data.getJSONObject("verifyFunction");
					JSONObject sm = verifyFunction.getJSONObject("is_sfz");
					JSONObject xx = verifyFunction.getJSONObject("photo_verify");
					JSONObject xl = verifyFunction.getJSONObject("is_xlz");
					JSONObject gz = verifyFunction.getJSONObject("is_gzz");
					JSONObject hy = verifyFunction.getJSONObject("is_hyz");
					
					String smString = sm.getString("status");
					// Only "1" and "2" change the button; any other status keeps the handler and
					// label set earlier in initData.
					switch (smString) {
					case "1":
						shiming.setText("审核中");
						// The replacement handler sets the same extras as the one registered at
						// the start of initData, so clicking still reopens the same proof screen;
						// only the label changes.
						shiming.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								i.putExtra("top", "实名认证");
								i.putExtra("title", "通过实名认证，为了彰显您的征婚诚意请上传本人身份证正面");
								i.putExtra("key", "is_sfz");
								i.putExtra("type", "拍摄身份证正面照片");
								mActivity.startActivityForResult(i,123);
								
							}
						});
						break;
					case "2":
						shiming.setText("已认证");
						// Passing null drops the handler, so a verified proof cannot be
						// resubmitted from this button.
						shiming.setOnClickListener(null);
						shiming.setBackgroundResource(R.drawable.btn_login_normal_cancel);
						break;
					default:
						break;
					}
				
					
					String xxString = xx.getString("status");
					switch (xxString) {
					case "1":
						xingxiang.setText("审核中");
						xingxiang.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								i.putExtra("top", "形象照认证");
								i.putExtra("title", "通过形象照认证，为了彰显您的征婚诚意请上传本人形象照");
								i.putExtra("key", "photo_verify");
								i.putExtra("type", "拍摄正面形象照");
								mActivity.startActivityForResult(i,123);
								
							}
						});
						break;
					case "2":
						xingxiang.setText("已认证");
						xingxiang.setOnClickListener(null);
						xingxiang.setBackgroundResource(R.drawable.btn_login_normal_cancel);
						break;
					default:
						break;
					}
					
					String xlString = xl.getString("status");
					switch (xlString) {
					case "1":
						xueli.setText("审核中");
						xueli.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								i.putExtra("top", "学历证明");
								i.putExtra("title", "通过学历认证，为了彰显您的征婚诚意请上传本人学历证正面");
								i.putExtra("key", "is_xlz");
								i.putExtra("type", "拍摄学历证正面");
								mActivity.startActivityForResult(i,123);
								
							}
						});
						break;
					case "2":
						xueli.setText("已认证");
						xueli.setOnClickListener(null);
						xueli.setBackgroundResource(R.drawable.btn_login_normal_cancel);
						break;
					default:
						break;
					}
					
					String gzString = gz.getString("status");
					switch (gzString) {
					case "1":
						gongzuo.setText("审核中");
						gongzuo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								i.putExtra("top", "工作证明");
								i.putExtra("title", "通过工作认证，为了彰显您的征婚诚意请上传本人工作证正面");
								i.putExtra("key", "is_gzz");
								i.putExtra("type", "拍摄工作证正面");
								mActivity.startActivityForResult(i,123);
								
							}
						});
						break;
					case "2":
						gongzuo.setText("已认证");
						gongzuo.setOnClickListener(null);
						gongzuo.setBackgroundResource(R.drawable.btn_login_normal_cancel);
						break;
					default:
						break;
					}
					
					String hyString = hy.getString("status");
					// The marriage status is first mapped to an int: "1" becomes 0, "2" becomes 1,
					// anything else becomes -1. The second switch acts on that number. For
					// example, "2" gives sign 1, which marks the button "已认证"; the end result
					// matches the other four entries.
					int sign = 0;
					switch (hyString) {
					case "1":
						sign = 0;
						break;
					case "2":
						sign =1;
						break;
					default:
						sign =-1;
						break;
					}
				switch (sign) {
				case 0:
					hunyu.setText("审核中");
					hunyu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							i.putExtra("top", "婚育证明");
							i.putExtra("title", "通过婚育认证，为了彰显您的征婚诚意请上传本人婚育证正面");
							i.putExtra("key", "is_hyz");
							i.putExtra("type", "拍摄婚育证正面");
							mActivity.startActivityForResult(i,123);
							
						}
					});
					break;
				case 1:
					hunyu.setText("已认证");
					hunyu.setOnClickListener(null);
					hunyu.setBackgroundResource(R.drawable.btn_login_normal_cancel);
					break;
				default:
					break;
				}				
					
					// The phone entry has no review state; only "2" changes the button. A missing
					// "mobile" object throws here, after the other five buttons are already
					// updated.
					if (verifyFunction.getJSONObject("mobile").getString("status").equals("2")) {
						shouji.setText("已认证");
						shouji.setOnClickListener(null);
						shouji.setBackgroundResource(R.drawable.btn_login_normal_cancel);
					}
				
					// The content is revealed only after every button reflects the server state.
					svApprove.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.GONE);				
	
				} catch (JSONException e) {
					// The content is still revealed on a parse error so the spinner does not stay
					// up; the buttons keep whatever state they had reached.
					e.printStackTrace();
					svApprove.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				svApprove.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}			
		

	@Override
	public View initContentView() {
		View view = UIUtils.inflate(R.layout.layout_my_approve);
		svApprove = (ScrollView) view.findViewById(R.id.sv_approve);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		// The content starts hidden and the spinner visible until the initData callback swaps
		// them.
		svApprove.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);
		shiming = (Button) view.findViewById(R.id.shiming_confirm);
		xingxiang = (Button) view.findViewById(R.id.xingxiang_confirm);
		shouji = (Button) view.findViewById(R.id.shouji_confirm);
		xueli = (Button) view.findViewById(R.id.xueli_confirm);
		gongzuo = (Button) view.findViewById(R.id.job_confirm);
		hunyu = (Button) view.findViewById(R.id.hunyu_confirm);
		client = new HttpUtils();
		// A cache expiry of 0 makes cached GET responses stale at once, so each load asks the
		// server for the current status.
		client.configCurrentHttpCacheExpiry(0);
		return view;
	}

}
