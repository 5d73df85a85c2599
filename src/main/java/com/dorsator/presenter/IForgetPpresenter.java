/*
 * Operations a forgot-password view calls on its presenter: confirmations for steps fp1 to fp4,
 * fragment and title changes, messages, visibility and back navigation.
 */
package com.dorsator.presenter;

import android.view.View;

public interface IForgetPpresenter {
	
	void replaceFragment(int position);

	void changeTitleText(String string);

	void setFirstFragment();

	void fp1Confirm(String phoneNumber);

	void fp2Confirm();
	
	void fp3Confirm(String phoneNumber,String verKey);

	void fp4Confirm(String phoneNumber,String verKey,String passWd);

	void requestverkey();
	void showString(String s);
	void setVisiblity(View view,int vis);
	void toBack();
}
