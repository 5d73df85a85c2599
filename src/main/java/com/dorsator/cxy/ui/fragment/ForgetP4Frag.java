/*
 * Step four of password recovery. It collects the new password twice and checks locally that it is
 * non-empty and that both entries match. Only then does it pass the mobile number, the
 * verification key from the earlier steps and the password to the presenter.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ForgetPActivity;
import com.dorsator.presenter.ForgetPpresnter;

/**
 * 找回密码第四步: 设置新密码(两次), 成功后自动登录
 */
@SuppressLint("NewApi")
public class ForgetP4Frag extends Fragment {

    /**
     * mobile and verKey must both be set through their setters before the confirm button is used,
     * because they are sent unchanged to fp4Confirm.
     */
    private String mobile;
    private String verKey;
    EditText input_pass;
    EditText input_repass;
    ForgetPpresnter forgetPpresnter;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerKey(String verKey) {
        this.verKey = verKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
        View v = inflater.inflate(R.layout.forget_p4, container, false);
        input_pass = (EditText) v.findViewById(R.id.forget_setpass);
        input_repass = (EditText) v.findViewById(R.id.forget_repass);
        forgetPpresnter = ((ForgetPActivity) getActivity()).forgetPpresnter;
        forgetPpresnter.changeTitleText("设置新密码");
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = input_pass.getText().toString();
                // An empty first field is rejected before the comparison, so two empty fields
                // never reach the presenter.
                if (TextUtils.isEmpty(pass)) {
                    forgetPpresnter.showString("请输入新密码");
                } else if (!pass.equals(input_repass.getText().toString())) {
                    forgetPpresnter.showString("两次输入的密码不一致");
                } else {
                    forgetPpresnter.fp4Confirm(mobile, verKey, pass);
                }
            }
        });
        return v;
    }
}
