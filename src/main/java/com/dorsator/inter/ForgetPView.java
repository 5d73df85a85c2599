/*
 * View contract for the forgot-password screen, which the presenter uses to switch fragments, show
 * messages, change the title text and go back.
 */
package com.dorsator.inter;

import android.app.Fragment;

public interface ForgetPView {
	void replaceFragment(int position);
	void setFirstFragment();
	void showString(String string);
	void changeTitleText(String string);
	void toBack();
	Fragment getFragment(int index);
}
