/*
 * Step three of password recovery. It shows the target number, runs a resend countdown on the time
 * label, and sends the typed SMS code with the mobile number to the presenter. Tapping the label
 * restarts the countdown and asks the server for a new code. The server's reply message, or a
 * failure notice, is shown through the presenter.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ForgetPActivity;
import com.dorsator.cxy.utils.TimeCount;
import com.dorsator.presenter.ForgetPpresnter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第三步: 输入短信验证码
 */
@SuppressLint("NewApi")
public class ForgetP3Frag extends Fragment implements View.OnClickListener {

    /**
     * Must be set through setMobile before the view is created, because onCreateView writes it
     * into the prompt text.
     */
    private String mobile;
    EditText input_verkey;
    private TextView mTvTimeView;
    private TimeCount mTime;
    ForgetPpresnter forgetPpresnter;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
        View v = inflater.inflate(R.layout.forget_p3, container, false);
        ((TextView) v.findViewById(R.id.tv_tel)).setText("验证码已发送至 " + mobile);
        input_verkey = (EditText) v.findViewById(R.id.forget_verkey);
        mTvTimeView = (TextView) v.findViewById(R.id.tv_time_view);
        // The countdown gets 60000 ms and 1000 ms values and draws into the time label. A new
        // counter is created every time the view is rebuilt.
        mTime = new TimeCount(60000L, 1000L, mTvTimeView);
        forgetPpresnter = ((ForgetPActivity) getActivity()).forgetPpresnter;
        forgetPpresnter.changeTitleText("输入验证码");
        // The countdown starts as soon as the step is shown, on the assumption that a code has
        // just been sent.
        mTime.start();
        mTvTimeView.setOnClickListener(this);
        v.findViewById(R.id.confirm).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The code is sent untrimmed, together with the mobile number received from the
                // previous step.
                forgetPpresnter.fp3Confirm(mobile, input_verkey.getText().toString());
                break;
            case R.id.tv_time_view:
                // The current countdown's finish handler runs before a fresh countdown starts, so
                // repeated taps restart the count.
                mTime.onFinish();
                mTime.start();
                // Requests a new code with the stored mobile number and a forgot-password send
                // type.
                new HttpUtils().send(HttpRequest.HttpMethod.GET,
                        "http://api.example/index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123&mobile="
                                + mobile + "&sendType=verifyForgetPwd", new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    // Shows the server's msg field. A reply that is not JSON, or
                                    // that has no msg, is only logged.
                                    forgetPpresnter.showString(new JSONObject(responseInfo.result).getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                forgetPpresnter.showString("验证码发送失败");
                            }
                        });
                break;
            default:
                break;
        }
    }
}
