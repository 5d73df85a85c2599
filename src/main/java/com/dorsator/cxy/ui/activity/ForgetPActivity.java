/*
 * Runs a four-step password recovery flow by swapping step fragments into the R.id.addFragment
 * container, acting as the ForgetPView that a ForgetPpresnter is built around. Step 1 is installed
 * without a back-stack entry, while steps 2 to 4 are pushed onto the fragment back stack. Both the
 * on-screen back control and the hardware back key pop one step while the stack is non-empty. Once
 * the stack is empty they leave the activity through onBackPressed.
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
import com.dorsator.cxy.ui.fragment.ForgetP1Frag;
import com.dorsator.cxy.ui.fragment.ForgetP2Frag;
import com.dorsator.cxy.ui.fragment.ForgetP3Frag;
import com.dorsator.cxy.ui.fragment.ForgetP4Frag;
import com.dorsator.inter.ForgetPView;
import com.dorsator.presenter.ForgetPpresnter;

/**
 * 忘记密码
 */
@SuppressLint("NewApi")
public class ForgetPActivity extends FragmentActivity implements View.OnClickListener,ForgetPView{
	/**
	 * 头标题，返回按钮
	 */
	TextView titleText,back;
	/**
	 * 找回密码step1-4
	 */
	ForgetP1Frag fp1;
	/**
	 * One instance per step is created in initView and reused on every transition, so each step
	 * keeps its own fragment object for the activity's lifetime.
	 */
	ForgetP2Frag fp2;
	ForgetP3Frag fp3;
	ForgetP4Frag fp4;
	/**
	 * The fragment manager used for all step transactions; it must be assigned before
	 * setFirstFragment runs.
	 */
	FragmentManager fm;
	/**
	 * Presenter constructed with this activity as its view.
	 */
	public ForgetPpresnter forgetPpresnter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass);
		initView();//绑定基本控件
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While a later step is showing, go back one step; from step 1 (empty stack) close
				// the screen instead.
				if(getFragmentManager().getBackStackEntryCount() != 0){
					fm.popBackStack();
				}else{
					toBack();					
				}
			}
		});
		// fm is assigned here, after the listener is set but before the first transaction, which
		// needs it.
		fm = getFragmentManager();
		// On recreation the framework restores the fragment state, so step 1 is only installed on
		// a fresh start.
		if (savedInstanceState == null) setFirstFragment();
	}

	/**
	 * Makes the status and navigation bars translucent, binds the title and back views, creates
	 * the four step fragments and builds the presenter against this view.
	 */
	void initView(){
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		titleText = (TextView) findViewById(R.id.foget_pass_titletext);//标题
		back = (TextView) findViewById(R.id.forget_pass_back);//返回键
		fp1 = new ForgetP1Frag();
		fp2 = new ForgetP2Frag();
		fp3 = new ForgetP3Frag();
		fp4 = new ForgetP4Frag();
		forgetPpresnter = new ForgetPpresnter(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back control's id is handled, delegating to the presenter; other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.forget_pass_back:
			forgetPpresnter.toBack();
			break;
		default:
			break;
		}
	}

	// 第一步
	@Override
	public void setFirstFragment() {
		// Step 1 is not added to the back stack, so an empty stack means the user is on the first
		// step.
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.addFragment, fp1);
		ft.commit();
	}
	
	@Override
	public void replaceFragment(int n) {
		FragmentTransaction ft = fm.beginTransaction();
        // The enter and exit animations slide in from the right and out to the left; the pop
        // animations slide the other way.
        ft.setCustomAnimations(R.animator.slid_right_in, R.animator.slid_out_left, R.animator.slid_in_left, R.animator.slid_right_out);//动画效果
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Fragment f = null;
		switch (n) {
		case 2:
			f = fp2;
			break;
		case 3:
			f = fp3;
			break;
		case 4:
			f = fp4;
			break;
		default:
			break;
		}
		ft.replace(R.id.addFragment, f);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public void changeTitleText(String text) {
		titleText.setText(text);
	}
	
	@Override
	public void showString(String s) {
		Toast.makeText(ForgetPActivity.this, s, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void toBack() {
		onBackPressed();
	}
	
	@Override
	public Fragment getFragment(int index) {
		Fragment f = null;
		switch (index) {
		case 2:
			f = fp2;
			break;
		case 3:
			f = fp3;
			break;
		case 4:
			f = fp4;
			break;
		default:
			break;
		}
		return f;
	}

	/**
	 * 点击手机上的返回键，fragment回退栈不为空时执行popBackStack()
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when a step can be popped, otherwise default handling
		// (finishing the activity) applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() != 0) {
			fm.popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
