/*
 * View contract for the registration screen, which the presenter uses to switch fragments, show
 * messages, change the back text, go back and look up fragments by index.
 */
package com.dorsator.inter;

import android.app.Fragment;

public interface RegistView {

	void replaceFragment(int position);

	void setFirstFragment();

	void showString(String string);

	void changeBackText(String string);

	void toBack();

	Fragment getFragment(int index);
}
