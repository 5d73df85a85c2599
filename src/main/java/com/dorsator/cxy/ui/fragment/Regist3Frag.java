/*
 * Third registration step: it collects a nickname and a sex choice. On confirm it passes them to
 * the shared RegistPresenter together with the user id, phone number and password, which earlier
 * steps hand over through the setters. The sex value is whatever regist3choosesex returned most
 * recently.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.presenter.RegistPresenter;

@SuppressLint("NewApi")
public class Regist3Frag extends Fragment implements View.OnClickListener {

	EditText input_lovename;
	Button confirm;
	TextView man;
	TextView women;
	/**
	 * Stays 0 until either sex label is tapped, so confirming without a choice passes 0.
	 */
	int sex;
	Context context;
	/**
	 * 获得上个页面传递过来的用户ID
	 */
	private String userId;
	/**
	 * 获得上个页面传递过来的用户号码
	 */
	private String phoneNumber;
	/**
	 * 获得上个页面传递过来的用户密码
	 */
	private String passwd;
	/**
	 * 上一个页面
	 */
	RegistActivity registActivity;
	LinearLayout selector_man;
	LinearLayout selector_women;
	/**
	 * 逻辑
	 */
	RegistPresenter registPresenter;

	/**
	 * Set from outside before confirm and passed unchanged to regist3confirm.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPasswd() {
		return this.passwd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true); // 重建(如旋转)后本步仍保留上一步交来的值
		View v = inflater.inflate(R.layout.regist_3, null);

		input_lovename = (EditText) v.findViewById(R.id.regist_lovename);
		confirm = (Button) v.findViewById(R.id.confirm);
		women = (TextView) v.findViewById(R.id.regist3_women);
		man = (TextView) v.findViewById(R.id.regist3_man);
		selector_man = (LinearLayout) v.findViewById(R.id.selector_man);
		selector_women = (LinearLayout) v.findViewById(R.id.selector_women);
		// This cast ties the step to RegistActivity, whose presenter the other registration steps
		// also use.
		registActivity = (RegistActivity) getActivity();
		registPresenter = registActivity.registPresenter;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		confirm.setOnClickListener(this);
		man.setOnClickListener(this);
		women.setOnClickListener(this);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach((Activity) activity);
		context = (RegistActivity) activity;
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
			// Any of userId, phoneNumber or passwd that was not set through its setter arrives as
			// null.
			registPresenter.regist3confirm(userId, input_lovename.getText()
					.toString(), sex, phoneNumber, passwd);
			break;
		case R.id.regist3_women:
			// Both labels share one handler: the presenter receives the tapped view and both
			// labels, and returns the value stored in sex.
			sex = registPresenter.regist3choosesex(v, man, women);
			break;
		case R.id.regist3_man:
			sex = registPresenter.regist3choosesex(v, man, women);
			break;
		default:
			break;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
