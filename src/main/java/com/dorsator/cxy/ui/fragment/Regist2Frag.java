/*
 * Second registration step: it takes a verification code and a password entered twice, then sends
 * them to the shared RegistPresenter together with the phone number handed over by the previous
 * step. Tapping the timer label asks the server to send a new SMS code. The phone number reaches
 * this fragment only through setPhoneNumber, so that setter must run before confirm or resend.
 * mTime starts when the activity is created and restarts on every resend tap.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.cxy.utils.TimeCount;
import com.dorsator.presenter.RegistPresenter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Regist2Frag extends Fragment implements View.OnClickListener{

	public TextView tvTel;
    /**
     * 计时器
     */
    private TimeCount mTime;
    
    /**
     * 计时器提示
     */
    private TextView mTvTimeView;
 
	EditText input_pass;
	EditText input_repass;
	EditText input_verkey;
	Button confirm;
	Context context;
    /**
     * 获取上一个页面传递过来的电话号
     */
    private String phoneNumber;
    /**
     * 上一个页面
     */
    RegistActivity registActivity;
    /**
     * 设置密码
     */
    private EditText regist_setpass;
    /**
     * 逻辑
     */
    RegistPresenter registPresenter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
		View v=inflater.inflate(R.layout.regist_2, null);
        // input_pass and regist_setpass are both looked up by R.id.regist_setpass, so they refer
        // to the same EditText.
        input_pass=(EditText)v.findViewById(R.id.regist_setpass);
        input_verkey=(EditText) v.findViewById(R.id.regist_input_verkey);
        input_repass=(EditText) v.findViewById(R.id.regist_repass);
        regist_setpass=(EditText) v.findViewById(R.id.regist_setpass);
        mTvTimeView = (TextView) v.findViewById(R.id.tv_time_view);
        // A new TimeCount is made for each created view, bound to the label that also serves as
        // the resend button.
        mTime = new TimeCount(60000L, 1000L, mTvTimeView);
        confirm=(Button) v.findViewById(R.id.confirm);
        registActivity = (RegistActivity) getActivity();
        registPresenter = registActivity.registPresenter;
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTime.start();
		confirm.setOnClickListener(this);
		mTvTimeView.setOnClickListener(this);
	}
	@Override
    public void onAttach(Context activity) {
        super.onAttach((Activity) activity);
        // Both casts throw ClassCastException unless the host is a RegistActivity.
        context = (RegistActivity)activity;
    }
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The arguments go in this order: phone number, code, repeated password, then the
			// first password. A phone number that was never set is passed as null.
			registPresenter.regist2confirm(phoneNumber, input_verkey.getText()
                    .toString(), input_repass.getText().toString(), regist_setpass.getText().toString());
			break;

		case R.id.tv_time_view:
			mTime.onFinish();
			mTime.start();
			// Each tap sends a new request through a fresh HttpUtils. The number is appended
			// without encoding, and a number that was never set appears in the URL as the text
			// null.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://www.app-server.example/index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123&mobile="
					+ phoneNumber,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException err, String msg) {
							Toast.makeText(registActivity, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 获取返回的json
							String result = responseInfo.result;
							try {
								JSONObject resultJson = new JSONObject(result);
								String code = resultJson.getString("code");
								String msg = resultJson.getString("msg");
                                // The server's msg is shown whether or not code is "200". A
                                // response that lacks code or msg only prints the stack trace, so
                                // the user sees nothing.
                                if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                    Toast.makeText(registActivity, msg,
                                            Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(registActivity, msg,
                                            Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			break;

		default:
			break;
		}
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
    }
}
