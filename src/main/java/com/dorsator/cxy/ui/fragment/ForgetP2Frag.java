/*
 * Step two of password recovery: one confirm button that tells the host's presenter to move on to
 * code entry.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.ForgetPActivity;

/**
 * 找回密码第二步: 提示查收短信, 进入输入验证码
 */
@SuppressLint("NewApi")
public class ForgetP2Frag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forget_p2, container, false);
        // The host is cast when the button is clicked, so the fragment must still be attached to
        // ForgetPActivity at that moment.
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForgetPActivity) getActivity()).forgetPpresnter.fp2Confirm();
            }
        });
        return v;
    }
}
