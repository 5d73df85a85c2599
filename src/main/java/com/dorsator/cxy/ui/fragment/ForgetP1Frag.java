/*
 * Step one of password recovery. It takes the phone number and hands it to the shared
 * ForgetPpresnter owned by ForgetPActivity. It also sets the page title through that presenter.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ForgetPActivity;
import com.dorsator.presenter.ForgetPpresnter;

/**
 * 找回密码第一步: 输入手机号
 */
@SuppressLint("NewApi")
public class ForgetP1Frag extends Fragment {

    EditText input_phone;
    ForgetPpresnter forgetPpresnter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forget_p1, container, false);
        input_phone = (EditText) v.findViewById(R.id.forget_phone);
        // The presenter belongs to the host, so this fragment must be hosted by ForgetPActivity or
        // the cast fails.
        forgetPpresnter = ((ForgetPActivity) getActivity()).forgetPpresnter;
        forgetPpresnter.changeTitleText("找回密码");
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text without trimming or checking. Any validation happens in the
                // presenter.
                forgetPpresnter.fp1Confirm(input_phone.getText().toString());
            }
        });
        return v;
    }
}
