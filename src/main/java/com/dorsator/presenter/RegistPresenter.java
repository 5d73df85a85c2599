/*
 * Drives a five-step phone-number sign-up for a view that must also be an Android Context, and at
 * the end a RegistActivity. Each regist*confirm method sends one xUtils HttpUtils request; on code
 * "200" its callback switches the view to the next fragment and pushes the collected values into
 * that fragment through setters, so the fragments carry data between steps, not this presenter.
 * Step five chains checkLogin, paseData and getTokenFromServer, which save login state and user
 * data to shared preferences, open MainActivity and finish the registration screen. Most server
 * failures show a toast, while JSON errors only print a stack trace.
 */
package com.dorsator.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorsator.cxy.R;
import com.dorsator.cxy.domain.MySelfInfoBean;
import com.dorsator.cxy.domain.RegistInfoBean;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.cxy.ui.fragment.Regist2Frag;
import com.dorsator.cxy.ui.fragment.Regist3Frag;
import com.dorsator.cxy.ui.fragment.Regist4Frag;
import com.dorsator.cxy.ui.fragment.Regist5Frag;
import com.dorsator.cxy.utils.DeviceUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.inter.RegistView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegistPresenter implements IRegistPresenter {

	/**
	 * The one view object serves three roles: the RegistView interface, the Context in mContext,
	 * and the RegistActivity that getTokenFromServer finishes.
	 */
	RegistView registView;

	/**
	 * Used for every toast, every shared-preference write, the device id lookup and starting
	 * MainActivity.
	 */
	private Context mContext;

	// 登录返回的用户信息Bean
	private MySelfInfoBean mMySelfInfoBean;

	/**
	 * 获取注册控件View
	 * 
	 * @param registView
	 */
	public RegistPresenter(RegistView registView) {
		this.registView = registView;
		// This cast requires the view passed in to be a Context such as an Activity; any other
		// implementation throws ClassCastException here, when the presenter is constructed.
		this.mContext = (Context) registView;
	}

	/**
	 * 对用户输入的url参数进行编码
	 */
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null argument into the text "null" before encoding, and
			// characters are percent-encoded as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c",
			// so user text cannot break the query string.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this fallback, which would return the raw
			// unencoded text, is not expected to run.
			return String.valueOf(value);
		}
	}

	/**
	 * 改变标题按钮文字
	 */
	@Override
	public void changeBackText(String text) {
		registView.changeBackText(text);
	}

	/**
	 * 根据index替换fragment
	 */
	@Override
	public void replaceFragment(int index) {
		// The step callbacks call this before getFragment with the same index, so they rely on the
		// switch making the target fragment the one getFragment returns.
		registView.replaceFragment(index);
	}

	/**
	 * fragment1 确认按钮点击事件触发 1.获取输入的手机号信息 2.请求注册验证码
	 */
	@Override
	public void regist1confirm(final String phoneNumber) {
		// No local check is made on the phone number; an empty one is still sent and the server's
		// msg is shown.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://api.example/index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123&mobile="
								+ encodeParam(phoneNumber),
						new RequestCallBack<String>() {

							@Override
							// 出现异常则提示验证码发送失败
							public void onFailure(HttpException error, String message) {
								Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							// 发送成功后提示服务器返回信息，跳转fragment2
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject resultJson = new JSONObject(
											result);
									// getString throws JSONException when "code" or "msg" is
									// missing, so a malformed reply reaches the catch block and no
									// toast appears.
									String code = resultJson.getString("code");
									String msg = resultJson.getString("msg");
									// 信息获取成功
									if (!TextUtils.isEmpty(code)
											&& code.equals("200")) {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
										// 跳转fragment2
										replaceFragment(2);
										// 带入输入的手机号信息到fragment2
										((Regist2Frag) registView.getFragment(2))
												.setPhoneNumber(phoneNumber);
									} else {
										// 信息获取失败则提示失败信息
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A parse error leaves the user on step 1 with no message.
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * fragment2 确认按钮点击事件 1.判断验证码和密码合法性(不能为空、两次密码输入要一致)
	 * 2.请求服务器验证，成功则跳转fragment3
	 */
	@Override
	public void regist2confirm(final String phoneNumber, String verKey,
			final String passWd, String setPass) {

		// Validation order: all four fields must be non-empty first, and only then are the two
		// passwords compared; nothing is sent unless both checks pass.
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verKey)
				|| TextUtils.isEmpty(passWd) || TextUtils.isEmpty(setPass)) {
			// 验证码和密码为空则进行提示
			Toast.makeText(mContext, "验证码和密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!passWd.equals(setPass)) {
			// 两次输入密码不同提示
			Toast.makeText(mContext, "两次输入密码不匹配", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Mobile and password go in the POST body, while the verification code goes in the
			// query string.
			params.addBodyParameter("mobile", phoneNumber);
			params.addBodyParameter("password", passWd);

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.example/index.php?m=Api&c=Member&a=register&token=123"
							+ "&mobile_verify_code=" + encodeParam(verKey), params,

					new RequestCallBack<String>() {

						@Override
						// 请求失败提示失败信息 注册失败
						public void onFailure(HttpException error, String message) {
							Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						// 注册成功给出提示，并跳转至fragment3
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject resultJson = new JSONObject(result);
								String code = resultJson.getString("code");
								String msg = resultJson.getString("msg");
								// 注册成功
								if (!TextUtils.isEmpty(code)
										&& code.equals("200")) {
									// "data.id" is read before replaceFragment, so a 200 reply
									// without a "data" object throws here and the user stays on
									// step 2 with no toast.
									String userId = resultJson.getJSONObject(
											"data").getString("id");
									// 替换为fragment3界面信息
									replaceFragment(3);
									// 提示成功信息
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
									// 设置用户的ID
									((Regist3Frag) registView.getFragment(3))
											.setUserId(userId);
									// 带入电话号码信息至fragment3
									((Regist3Frag) registView.getFragment(3))
											.setPhoneNumber(phoneNumber);
									// 带入密码信息至fragment3
									((Regist3Frag) registView.getFragment(3))
											.setPasswd(passWd);

								} else if (!TextUtils.isEmpty(code)
										&& code.equals("401")) {
									// Only 401 is shown to the user; any other non-200 code is
									// ignored without a message.
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * fragment3 点击确认按钮触发事件 1.判断昵称的输入合法性 2.向服务器提交
	 */
	@Override
	public void regist3confirm(final String userId, final String userName,
			final int sex, final String phoneNumber, final String passWd) {
		// 判断输入合法性(不能为空、长度不能超过8个)
		if (TextUtils.isEmpty(userName)) {
			// The nickname must be 1 to 8 chars counted by String.length(), e.g. a 9-char name is
			// rejected and an 8-char name is sent.
			Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else if (userName.length() > 8) {
			Toast.makeText(mContext, "昵称过长,请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			
			// Only the nickname is encoded; userId is appended as given and sex as its int key
			// from regist3choosesex (0, 1 or 3).
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					"http://api.example/index.php?m=Api&c=Member&a=regChangeGender&token=123&user_id="
							+ userId + "&username=" + encodeParam(userName)
							+ "&gender=" + sex,
					new RequestCallBack<String>() {

						@Override
						// 当发生错误时，提示请求失败错误信息
						public void onFailure(HttpException error, String message) {
							// Unlike the other steps, the toast shows the library's failure
							// message.
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						// 成功代表提交的性别和昵称已经保存到服务器，保存完毕，跳转至fragment4
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject resultJson = new JSONObject(result);
								String code = resultJson.getString("code");
								String msg = resultJson.getString("msg");
								// 保存成功
								if (code.equals("200")) {
									// 替换界面至fragment4界面
									replaceFragment(4);
									// 传递手机号
									((Regist4Frag) registView.getFragment(4))
											.setPhoneNumber(phoneNumber);
									// 传递用户ID
									((Regist4Frag) registView.getFragment(4))
											.setUserId(userId);
									// 传递用户昵称
									((Regist4Frag) registView.getFragment(4))
											.setUserName(userName);
									// 传递用户性别
									((Regist4Frag) registView.getFragment(4))
											.setSex(sex);
									// 传递密码
									((Regist4Frag) registView.getFragment(4))
											.setPassWd(passWd);
									// 信息提示
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								} else {
									// 信息保存失败的错误信息提示
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 当fragment3点击性别按钮时触发事件 动态改变所选择的key值
	 * 
	 * @param sexBeChoosed
	 *            被点击的按钮
	 * @param manChoose
	 *            男按钮
	 * @param womenChoose
	 *            女按钮
	 * @return 女为0, 男为1, 其他为3
	 */
	@Override
	public int regist3choosesex(View sexBeChoosed, TextView manChoose,
			TextView womenChoose) {

		// The clicked view must be a TextView, or this cast throws.
		TextView sex = (TextView) sexBeChoosed;
		// 设置两个按钮均还是未选中状态
		manChoose.setBackgroundResource(R.drawable.regist_button_border);
		womenChoose.setBackgroundResource(R.drawable.regist_button_border);
		manChoose.setTextColor(Color.parseColor("#b7b7b7"));
		womenChoose.setTextColor(Color.parseColor("#b7b7b7"));
		// 设置点击的按钮为选中状态
		sex.setBackgroundResource(R.drawable.regist_button_border_selector);
		sex.setTextColor(Color.parseColor("#ffffff"));
		// 3 stays the result when the clicked view's id matches neither button.
		int sexkey = 3;
		// 根据所选返回key值
		switch (sexBeChoosed.getId()) {
		// 所选为女按钮
		case R.id.regist3_women:
			sexkey = 0;
			break;
		case R.id.regist3_man:
			sexkey = 1;
			break;
		}
		return sexkey;
	}

	/**
	 * fragment4 提交用户填写的信息到服务器保存
	 */
	@Override
	public void regist4confirm(final RegistInfoBean registInfoBean) {
		HttpUtils httpUtils = new HttpUtils();
		// 传递用户选择信息之前，用户选择信息组合成为http请求的url
		String url = "http://api.example/index.php?m=Api&c=Member&a=regChangeUserInfo&token=123&user_id="
				+ registInfoBean.userId
				+ "&province=" + registInfoBean.province + "&birthday="
				+ registInfoBean.birthday + "&marriage="
				+ registInfoBean.marriage + "&monthly="
				+ registInfoBean.monthly + "&educational="
				+ registInfoBean.educational + "&content="
				+ encodeParam(registInfoBean.content);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					// 请求服务错误时给出提交失败提示
					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(mContext, "提交失败,请重试", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject resultJson = new JSONObject(result);
							String code = resultJson.getString("code");
							String msg = resultJson.getString("msg");

							// Codes other than 200 and 401 produce no message and no fragment
							// change.
							if (code.equals("200")) {
								// 成功保存至服务器后，切换至fragment5界面
								replaceFragment(5);
								// 传递注册信息至fragment5
								((Regist5Frag) registView.getFragment(5))
										.setRegistInfoBean(registInfoBean);
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							} else if (code.equals("401")) {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * fragment5 点击确定按钮进行触发事件
	 * 
	 * @param registInfoBean
	 *            注册最后一步需要提交的信息(封装到一个对象中)
	 */
	@Override
	public void regist5confirm(final RegistInfoBean registInfoBean) {
		// 拼接参数成服务器url
		String url = "http://api.example/index.php?m=Api&c=Member&a=regChangeChoose&token=123&user_id="
				+ registInfoBean.userId
				+ "&choose_age=" + registInfoBean.age + "&choose_marriage="
				+ registInfoBean.marriage + "&choose_educational="
				+ registInfoBean.educational + "&choose_monthly="
				+ registInfoBean.monthly + "&choose_children="
				+ registInfoBean.hasChildren + "&choose_area="
				+ registInfoBean.province + "&choose_height="
				+ registInfoBean.height + "&choose_weight="
				+ registInfoBean.weight + "&choose_jobtype="
				+ registInfoBean.jobType + "&choose_hasphoto="
				+ registInfoBean.hasPhoto;

		// None of these bean fields is encoded, so they are sent exactly as their string forms.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					
					// 错误回调，提示提交失败
					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(mContext, "提交失败,请重试", Toast.LENGTH_SHORT)
								.show();
					}

					// 服务器保存信息成功返回数据，提示服务器返回消息，并执行登录操作
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject resultJson = new JSONObject(result);
							String code = resultJson.getString("code");
							String msg = resultJson.getString("msg");
							// 信息保存成功提示msg，并进行登录操作
							if (code.equals("200")) {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
								// Login reuses the phoneNumber and passWd carried in the bean, so
								// those fields must be set before step 5 is confirmed.
								checkLogin(registInfoBean.phoneNumber,
										registInfoBean.passWd);

							} else {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 自动进行登录操作
	 * 
	 * @param phoneNumber
	 *            登录的手机号
	 * @param passwd
	 *            相对应的注册密码
	 * 
	 */
	private void checkLogin(final String phoneNumber, String passwd) {
		// 拼接url
		String url = "http://api.example/index.php?m=Api&c=Member&a=login&token=123";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("password", passwd);
		// The device id is sent as "uuid" along with the credentials, in the POST body.
		params.addBodyParameter("uuid", DeviceUtils.getDeviceId(mContext));

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// 请求失败时将登录状态置为未登录，不给提示
					@Override
					public void onFailure(HttpException error, String message) {
						// A network failure only marks the user as logged out; the user stays on
						// step 5 without a message.
						SharedPrefrenceUtil.putBoolean(mContext, "is_login",
								false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject resultJson = new JSONObject(result);
							String code = resultJson.getString("code");
							String msg = resultJson.getString("msg");
							// 登录成功
							if (code.equals("200")) {
								// 登陆状态置为已登录
								SharedPrefrenceUtil.putBoolean(mContext,
										"is_login", true);
								// is_login and the phone number are saved before paseData
								// re-parses the same reply with Gson.
								SharedPrefrenceUtil.putString(mContext, "my_phone_number", phoneNumber);
								// 解析服务器返回json数据
								paseData(result);
							} else {
								// 信息提示登陆错误
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
								SharedPrefrenceUtil.putBoolean(mContext,
										"is_login", false);
							}
						} catch (JSONException e) {
							// If the reply lacks "code" or "msg", nothing is saved and no message
							// is shown.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 解析服务器返回json数据
	 * 
	 * @param json
	 */
	protected void paseData(String json) {
		Gson gson = new Gson();
		mMySelfInfoBean = gson.fromJson(json, MySelfInfoBean.class);
		// When reached from checkLogin the code was already "200", so this first branch is the one
		// that runs and is_login is written again here.
		if (mMySelfInfoBean.getCode().equals("200")) {
			// 设置为已登陆状态
			SharedPrefrenceUtil.putBoolean(mContext, "is_login", true);
			// 保存用户Id至本地
			SharedPrefrenceUtil.putString(mContext, "my_user_id",
					mMySelfInfoBean.getData().getId());
			// 保存用户昵称至本地
			SharedPrefrenceUtil.putString(mContext, "MY_USER_NAME",
					mMySelfInfoBean.getData().getUsername());
			// The value of getIsvip() is stored as a string under the key "is_hongniang".
			SharedPrefrenceUtil.putString(mContext, "is_hongniang", mMySelfInfoBean.getData().getIsvip());
			// The token request needs the user id just saved, so it runs only after a successful
			// parse.
			getTokenFromServer(mMySelfInfoBean.getData().getId());
		} else if (mMySelfInfoBean.getCode().equals("401")) {
			// 提示没登录成功
			Toast.makeText(mContext, "登录失败,请重试", Toast.LENGTH_SHORT).show();
			SharedPrefrenceUtil.putBoolean(mContext, "is_login", false);

		}
	}

	/**
	 * 连接服务器获取token
	 * 
	 * @param myUid
	 *            用户Id
	 */
	protected void getTokenFromServer(String myUid) {
		HttpUtils httpUtils = new HttpUtils();

		String tokenUrl = "http://api.example/index.php?m=Api&c=Public&a=ltToken&token=123&user_id="
				+ myUid;
		httpUtils.send(HttpRequest.HttpMethod.GET, tokenUrl,
				new RequestCallBack<String>() {

					// A failed token request is ignored, so the registration screen stays open
					// even though login data was already saved.
					@Override
					public void onFailure(HttpException error, String message) {
					}

					// 获取token成功后保存并进入主界面
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject dataJson = new JSONObject(result);
							String code = dataJson.getString("code");
							if (code.equals("200")) {
								// The token is read as the string value of "data" and saved under
								// "TOKEN" before leaving the screen.
								String token = dataJson.getString("data");
								// 保存token至本地
								SharedPrefrenceUtil.putString(mContext,
										"TOKEN", token);

								// MainActivity is started first and then the view is cast to
								// RegistActivity and finished; the cast requires the view to be
								// that Activity.
								Intent intent = new Intent(mContext,
										MainActivity.class);
								mContext.startActivity(intent);
								// 销毁注册活动界面
								((RegistActivity) registView).finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 在界面显示信息
	 * 
	 * @param msg
	 * 
	 */
	@Override
	public void showString(String msg) {
		// Passes the message straight to the view, which decides how it is displayed.
		registView.showString(msg);
	}

	/**
	 * 改变界面对应控件INVISIBLE或者是VISIBLE
	 * 
	 * @param data
	 *            需要改变的控件
	 * @param _visibal
	 *            0为INVISIBLE 1为VISIBLE
	 * 
	 */
	@Override
	public void setVisibility(View data, int _visibal) {
		// Only 0 and 1 change the view; any other value leaves its visibility as it was, and GONE
		// is never set here.
		switch (_visibal) {
		case 0:
			data.setVisibility(View.INVISIBLE);
			break;
		case 1:
			data.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 调用界面的返回操作
	 */
	@Override
	public void toBack() {
		// Back handling is delegated entirely to the view; this presenter keeps no step state of
		// its own.
		registView.toBack();
	}

}
