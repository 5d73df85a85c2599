/*
 * First registration step: when the confirm button is tapped, the phone number typed here is
 * handed to the RegistPresenter owned by the hosting RegistActivity.
 */
package com.dorsator.cxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.presenter.RegistPresenter;

@SuppressLint("NewApi")
public class Regist1Frag extends Fragment implements View.OnClickListener{

	EditText input_phone;
	Button confirm;
	Context context;
    /**
     * 上一个页面
     */
    RegistActivity registActivity;
  
    /**
     * 逻辑
     */
    RegistPresenter registPresenter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.regist_1, null);

        input_phone=(EditText) v.findViewById(R.id.regist1_phone);
        confirm=(Button) v.findViewById(R.id.confirm);
        // This cast ties the step to RegistActivity, and the presenter comes from that activity,
        // so every registration step feeds the same presenter.
        registActivity = (RegistActivity) getActivity();
        registPresenter = registActivity.registPresenter;
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		confirm.setOnClickListener(this);
	}
	@Override
    public void onAttach(Context activity) {
        // Both casts throw ClassCastException if the host is not a RegistActivity.
        super.onAttach((Activity) activity);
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
			// The text is passed unchecked; an empty field arrives as an empty string.
			registPresenter.regist1confirm(input_phone.getText().toString());
			break;

		default:
			break;
		}
	}
}
