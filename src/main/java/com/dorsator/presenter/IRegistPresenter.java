/*
 * Operations a registration view calls on its presenter: five confirmation steps that take a phone
 * number, verification code, passwords, user details or a RegistInfoBean, plus sex selection
 * across two text views, fragment switching, messages, visibility and back navigation.
 */
package com.dorsator.presenter;

import android.view.View;
import android.widget.TextView;

import com.dorsator.cxy.domain.RegistInfoBean;

public interface IRegistPresenter {
	
	void replaceFragment(int position);

	void changeBackText(String string);

	void regist1confirm(String phoneNumber);

	void regist2confirm(String phoneNumber,String verCode,String enPasswd,String enPasswd2);
	
	int regist3choosesex(View view, TextView tv_man,TextView tv_woman);

	void regist3confirm(String userId,String userName,int sexId,String phoneNumber,String enPasswd);

	void regist4confirm(RegistInfoBean rib);

	void regist5confirm(RegistInfoBean rib);

	void setVisibility(View view,int vis);
	void showString(String s);
	void toBack();
	
}
