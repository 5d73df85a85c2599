/*
 * Settings screen whose options depend on the "is_login" flag in SharedPreferences. The logout
 * button is shown only when the flag is true. The complaint and change-password rows open their
 * own screens when logged in and LoginActivity otherwise. Logging out wipes the stored preferences
 * except last_post_time and opens LoginActivity. The system back key goes to MainActivity instead
 * of just closing.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;

public class SettingActivity extends Activity {
	RelativeLayout tousu;
	RelativeLayout pass;
	Button exit;
	private RelativeLayout clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		tousu = (RelativeLayout) findViewById(R.id.tousu);
		pass = (RelativeLayout) findViewById(R.id.setting_password);
		exit = (Button) findViewById(R.id.confirm);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		clean =(RelativeLayout) findViewById(R.id.setting_clean);

		// The flag is read once here, so the button's visibility is fixed for this instance; the
		// row click handlers re-read the flag on each tap.
		if (SharedPrefrenceUtil.getBoolean(SettingActivity.this, "is_login",
				false)) {
			exit.setVisibility(View.VISIBLE);
		} else {
			exit.setVisibility(View.GONE);
		}
		tousu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SharedPrefrenceUtil.getBoolean(SettingActivity.this,
						"is_login", false)) {
					Intent i=new Intent(SettingActivity.this, JubaoActivity.class);
					SettingActivity.this.startActivity(i);
				} else {
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					SettingActivity.this.startActivity(intent);
				}
			}
		});
		pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SharedPrefrenceUtil.getBoolean(SettingActivity.this,
						"is_login", false)) {
					Intent i=new Intent(SettingActivity.this, ChangePassActivity.class);
					SettingActivity.this.startActivity(i);
				} else {
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					SettingActivity.this.startActivity(intent);
				}
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出登录时保留上次发布时间
				String lastPostTime = SharedPrefrenceUtil.getString(
						SettingActivity.this, "last_post_time", "");
				// clearData wipes every stored value, so last_post_time is read first and written
				// back right after.
				SharedPrefrenceUtil.clearData(SettingActivity.this);
				SharedPrefrenceUtil.putString(SettingActivity.this,
						"last_post_time", lastPostTime);
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, -1);
				SettingActivity.this.finish();
			}
		});
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the system back key, this button only finishes and does not start
				// MainActivity.
				SettingActivity.this.finish();
			}
		});
		clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private ImageButton ibBack;

	@Override
	public void onBackPressed() {
		// MainActivity is started explicitly before finishing, so back always lands on the main
		// screen.
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		startActivity(intent);
		SettingActivity.this.finish();
	}
}
