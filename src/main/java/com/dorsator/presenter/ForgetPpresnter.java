/*
 * Runs a multi-step password recovery against a remote HTTP API through asynchronous xUtils
 * callbacks, with each step's success moving the view to the next fragment. fp1Confirm checks the
 * mobile number and then requests an SMS code before showing fragment 3. fp3Confirm verifies that
 * code and hands mobile and code to fragment 4. fp4Confirm changes the password, then chains a
 * login, a parse of the profile into shared preferences and a token fetch, and finally opens
 * MainActivity. Every callback casts the view to Context or ForgetPActivity, so the view passed in
 * must be that activity.
 */
package com.dorsator.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.domain.MySelfInfoBean;
import com.dorsator.cxy.ui.activity.ForgetPActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.fragment.ForgetP3Frag;
import com.dorsator.cxy.ui.fragment.ForgetP4Frag;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.inter.ForgetPView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPpresnter implements IForgetPpresenter{
	
	/**
	 * Target of all UI calls; it is also cast to Context for toasts and preferences and to
	 * ForgetPActivity for fragments and finish().
	 */
	ForgetPView forgetPView;
	/**
	 * Filled by paseData from the login response; it is only read inside paseData.
	 */
	private MySelfInfoBean mMySelfInfoBean;
	public ForgetPpresnter(ForgetPView forgetPView) {
		this.forgetPView=forgetPView;   
	}
	
	@Override
	public void changeTitleText(String string) {
		forgetPView.changeTitleText(string);
	}

	@Override
	public void replaceFragment(final int position) {			
			forgetPView.replaceFragment(position);
	}

	@Override
	public void setFirstFragment() {
		forgetPView.setFirstFragment();
	}

	@Override
	public void fp1Confirm(final String mobile) {
		
		// Declared final so the nested callback can reuse the same HttpUtils for the SMS request.
		final HttpUtils httpUtils = new HttpUtils();
		// The mobile number is URL-encoded with Uri.encode so characters such as + or spaces
		// cannot split the query string.
		String url1 = "http://api.example/index.php?m=Api&c=Member&a=forgetPwdCheckMobile&token=123&mobile="+Uri.encode(mobile);
		httpUtils.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String result1 = result.result;
				try {
					JSONObject jo = new JSONObject(result1);
					String code = jo.getString("code");
					final String msg = jo.getString("msg");
					// The server message is toasted whatever the code is, so the user also sees
					// why a number was rejected.
					Toast.makeText((Context) forgetPView, msg, Toast.LENGTH_SHORT).show();
					// The code is compared as the string "200"; any other value ends the flow here
					// after the toast.
					if (code.equals("200")) {
						// Phone number accepted: request the SMS verification code
						String url2 = "http://api.example/index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123&mobile="+Uri.encode(mobile)+"&sendType=verifyForgetPwd";
						httpUtils.send(HttpRequest.HttpMethod.GET, url2, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								String result1 = result.result;
								try {
									JSONObject jo = new JSONObject(result1);
									String code = jo.getString("code");
									final String msg1 = jo.getString("msg");
									if (code.equals("200")) {
										((ForgetP3Frag)((ForgetPActivity)forgetPView).getFragment(3)).setMobile(mobile);
										replaceFragment(3);
									}
									// This toast runs after the possible switch, so the message
									// appears for both success and failure.
									Toast.makeText((Context)forgetPView, msg1, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void fp2Confirm() {
		
		// Moves to fragment 3 directly, with no network request.
		replaceFragment(3);
	}

	@Override
	public void fp3Confirm(final String mobile,final String verKey) {
		HttpUtils httpUtils=new HttpUtils();
		String url = "http://api.example/index.php?m=Api&c=Member&a=forgetPwdCheckVerifyCode&token=123&mobile="+Uri.encode(mobile)+"&mobile_verify_code="+Uri.encode(verKey);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String result1 = result.result;
				try {
					JSONObject jo = new JSONObject(result1);
					String code = jo.getString("code");
					String msg = jo.getString("msg");
					if (code.equals("200")) {
						((ForgetP4Frag)((ForgetPActivity)forgetPView).getFragment(4)).setMobile(mobile);
						((ForgetP4Frag)((ForgetPActivity)forgetPView).getFragment(4)).setVerKey(verKey);
						replaceFragment(4);
					}
					Toast.makeText((Context)forgetPView, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void fp4Confirm(final String mobile,String verKey,final String passWd) {
		HttpUtils httpUtils=new HttpUtils();
		// The verification code travels in the query string, while the mobile and the new password
		// go in the POST body.
		String url = "http://api.example/index.php?m=Api&c=Member&a=changePwd&token=123&mobile_verify_code="+Uri.encode(verKey);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", passWd);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String result1 = result.result;
				try {
					JSONObject jo = new JSONObject(result1);
					String code = jo.getString("code");
					String msg = jo.getString("msg");
					if (code.equals("200")) {
						// After a successful change the user is logged in at once with the new
						// password, which continues into paseData and the token fetch.
						checkLogin(mobile, passWd);
					}
					Toast.makeText((Context) forgetPView, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 验证手机号和密码，是否有效值
	 * @param phoneNumber
	 * @param passwd
	 */
	private void checkLogin(final String phoneNumber, String passwd) {
		
		// On code 200 this stores is_login and the phone number, then parses the same body with
		// paseData. Any other code shows the message and stores is_login as false, and a network
		// failure also stores false.
		String url = "http://api.example/index.php?m=Api&c=Member&a=login&token=123";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("password", passwd);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
					String arg1) {
				SharedPrefrenceUtil.putBoolean((Context) forgetPView,
						"is_login", false);

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String result1 = result.result;
				try {
					JSONObject resultJson = new JSONObject(result1);
					String code = resultJson.getString("code");
					String msg = resultJson.getString("msg");
					if (code.equals("200")) {
						// 登录成功
						SharedPrefrenceUtil
								.putBoolean((Context) forgetPView, "is_login", true);
						SharedPrefrenceUtil.putString((Context) forgetPView, "my_phone_number", phoneNumber);
						// The raw JSON is passed on so Gson can rebuild the full profile object
						// from it.
						paseData(result1);

					} else {
						Toast.makeText((Context) forgetPView, msg, Toast.LENGTH_SHORT).show();
						SharedPrefrenceUtil.putBoolean((Context) forgetPView,
								"is_login", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Reached from checkLogin only after the code was already "200", so the first branch is the
	 * one taken on that path. A "401" code shows a fixed retry message and clears is_login, and
	 * any other code writes nothing.
	 */
	protected void paseData(String result) {
		Gson gson = new Gson();
		mMySelfInfoBean = gson.fromJson(result, MySelfInfoBean.class);
		if (mMySelfInfoBean.getCode().equals("200")) {
			SharedPrefrenceUtil.putBoolean((Context) forgetPView, "is_login",
					true);
			// The user id, username and isvip value are saved under fixed preference keys, and the
			// id then drives the token request.
			SharedPrefrenceUtil.putString((Context) forgetPView, "my_user_id",
					mMySelfInfoBean.getData().getId());
			SharedPrefrenceUtil.putString((Context) forgetPView,
					"MY_USER_NAME", mMySelfInfoBean.getData().getUsername());
			SharedPrefrenceUtil.putString((Context) forgetPView, "is_hongniang", mMySelfInfoBean.getData().getIsvip());
			getTokenFromServer(mMySelfInfoBean.getData().getId());

		} else if (mMySelfInfoBean.getCode().equals("401")) {
			Toast.makeText((Context) forgetPView, "登录失败,请重试", Toast.LENGTH_SHORT).show();
			SharedPrefrenceUtil
					.putBoolean((Context) forgetPView, "is_login", false);
		}
	}
	protected void getTokenFromServer(String myUid) {
		HttpUtils http = new HttpUtils();
		// The user id is appended to the URL without encoding.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/index.php?m=Api&c=Public&a=ltToken&token=123&user_id="+myUid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String result1 = result.result;
				try {
					JSONObject dataJson = new JSONObject(result1);
					// On "200" the data field holds the token string. It is saved, MainActivity is
					// started and this activity is finished, which ends recovery. Any other code
					// does nothing.
					if(dataJson.getString("code").equals("200")){
						String token = dataJson.getString("data");
						SharedPrefrenceUtil.putString((Context) forgetPView, "TOKEN", token);
						 Intent t = new Intent((Context) forgetPView, MainActivity.class);
						 ((Context) forgetPView).startActivity(t);
						 ((ForgetPActivity) forgetPView).finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
	}

	@Override
	public void requestverkey() {
		// Only shows a resend message and sends no new SMS request.
		forgetPView.showString("重新发送验证码");
	}

	@Override
	public void showString(String s) {
		forgetPView.showString(s);
	}

	@Override
	public void setVisiblity(View view,int vis){
		// A value of 0 makes the view INVISIBLE and 1 makes it VISIBLE. Any other value, for
		// example 2, leaves the view unchanged.
		switch (vis) {
		case 0:
			view.setVisibility(View.INVISIBLE);
			break;
		case 1:
			view.setVisibility(View.VISIBLE);
			break;
		}
	}


	@Override
	public void toBack() {
		forgetPView.toBack();		
	}

}
