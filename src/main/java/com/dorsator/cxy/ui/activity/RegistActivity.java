/*
 * Runs a multi-step registration flow as fragments swapped in one container, and acts as the
 * RegistView handed to RegistPresenter. onCreate builds the views, the presenter and five page
 * fragments, then adds page one without a back-stack entry. Each later page comes in through
 * replaceFragment, which pushes one back-stack entry. Back navigation, from the on-screen back
 * text or the hardware key, pops one page while the stack is non-empty and otherwise leaves the
 * activity. So the stack depth always equals how many pages past page one the user is.
 */
package com.dorsator.cxy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.fragment.Regist1Frag;
import com.dorsator.cxy.ui.fragment.Regist2Frag;
import com.dorsator.cxy.ui.fragment.Regist3Frag;
import com.dorsator.cxy.ui.fragment.Regist4Frag;
import com.dorsator.cxy.ui.fragment.Regist5Frag;
import com.dorsator.inter.RegistView;
import com.dorsator.presenter.RegistPresenter;

/**
 * 注册界面
 *
 */

@SuppressLint("NewApi")
public class RegistActivity extends FragmentActivity implements RegistView {


	/**
	 * Each page fragment is created once in initView and reused, so going back to a page shows the
	 * same instance again.
	 */
	Regist1Frag rf1;
	Regist2Frag rf2;
	Regist3Frag rf3;
	Regist4Frag rf4;
	Regist5Frag rf5;

	public RegistPresenter registPresenter;

	/**
	 * 上一页
	 */
	TextView regist_back;

	FragmentManager fm;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		initView();
		regist_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount() != 0) {
					fm.popBackStack();
				}else{
					toBack();
				}
			}
		});
		// fm must be assigned before setFirstFragment uses it; the click listener above reads fm
		// only when tapped, which is after this line has run.
		fm = getFragmentManager();
		// On recreation the framework restores the fragments itself, so adding page one again
		// would put a second copy in the container.
		if (savedInstanceState == null) setFirstFragment();
	}

	void initView() {
		/**
		 * 透明状态栏和沉浸式体验
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window w = getWindow();
		    w.setFlags(
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// 透明状态栏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 透明导航栏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		regist_back = (TextView) findViewById(R.id.regist_back);
		// 初始化
		registPresenter = new RegistPresenter(this);

		rf2 = new Regist2Frag();
		rf3 = new Regist3Frag();
		rf4 = new Regist4Frag();
		rf5 = new Regist5Frag();
		rf1 = new Regist1Frag();
	}

	/**
	 * 添加第一个Fragment
	 */
	@Override
	public void setFirstFragment() {
		FragmentTransaction transaction1 = fm.beginTransaction();

		transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Page one is added without addToBackStack, so while it alone is showing the stack count
		// is 0 and back leaves the activity.
		transaction1.add(R.id.addFragment, rf1);
		transaction1.commit();
	}

	/**
	 * 替换Fragment
	 */
	@Override
	public void replaceFragment(int position) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The four animators are enter, exit, pop-enter and pop-exit, so popping the stack plays
		// the slide in reverse.
		transaction.setCustomAnimations(R.animator.slid_right_in,
				R.animator.slid_out_left, R.animator.slid_in_left,
				R.animator.slid_right_out);
		Fragment fragment = null;
		// Only positions 2 to 5 map to a page; page one is shown only by setFirstFragment.
		switch (position) {
		case 2:
			fragment = rf2;
			break;
		case 3:
			fragment = rf3;
			break;
		case 4:
			fragment = rf4;
			break;
		case 5:
			fragment = rf5;
			break;

		default:
			break;
		}
		transaction.replace(R.id.addFragment, fragment);
		// Each call adds one back-stack entry; for example, after replaceFragment(2) then
		// replaceFragment(3) the count is 2, and two back presses return to page one.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 根据不同的下标获取Fragment
	 */
	@Override
	public Fragment getFragment(int position) {
		Fragment f = null;
		// Returns null for any position outside 2 to 5, including 1.
		switch (position) {
		case 2:
			f = rf2;
			break;
		case 3:
			f = rf3;
			break;
		case 4:
			f = rf4;
			break;
		case 5:
			f =  rf5;
			break;

		default:
			break;
		}
		return f;
	}

	/**
	 * 更改返回文字
	 */
	@Override
	public void changeBackText(String str) {
		regist_back.setText(str);
	}

	@Override
	public void showString(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void toBack() {
		RegistActivity.this.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时回退栈不为空
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getFragmentManager().getBackStackEntryCount() != 0) {
			fm.popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
