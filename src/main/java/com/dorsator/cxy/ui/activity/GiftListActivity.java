/*
 * Shows two tabs backed by a ViewPager: received gifts (HaveGiftFrag) at position 0 and sent gifts
 * (SendGiftFrag) at position 1. The order in which fragments are added to fraglist fixes the tab
 * positions, and the back button finishes the activity.
 */
package com.dorsator.cxy.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.fragment.HaveGiftFrag;
import com.dorsator.cxy.ui.fragment.SendGiftFrag;

import java.util.ArrayList;
import java.util.List;

public class GiftListActivity extends FragmentActivity {
	private ImageButton mIbBack;
	LinearLayout addFrag;
	SendGiftFrag sf;
	HaveGiftFrag hf;
	FragmentManager fm;
	Find_tab_Adapter adapter;
	TabLayout tl;
	ViewPager home_pager;
	List<Fragment> fraglist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftlist_layout);
		fraglist = new ArrayList<Fragment>();
		sf = new SendGiftFrag();
		hf = new HaveGiftFrag();
		tl = (TabLayout) findViewById(R.id.homeTab);
		home_pager = (ViewPager) findViewById(R.id.home_pager);
		mIbBack = (ImageButton) findViewById(R.id.ib_back);
		fm = getSupportFragmentManager();
		// This insertion order defines the pages: index 0 is received gifts, index 1 is sent
		// gifts, matching the tab labels set below.
		fraglist.add(hf);
		fraglist.add(sf);

		adapter = new Find_tab_Adapter(fm, fraglist);
		// 设置 adapter
		home_pager.setAdapter(adapter);
		// 将tablayout 和viewpager关联
		tl.setupWithViewPager(home_pager);
		// 标签固定不滑动
		tl.setTabMode(TabLayout.MODE_FIXED);
		// The tabs are created by setupWithViewPager from the adapter's two pages, so labelling by
		// index 0 and 1 must come after that call.
		tl.getTabAt(0).setText("我收到的礼物");
		tl.getTabAt(1).setText("我送出的礼物");
		home_pager.setCurrentItem(0);
		mIbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Serves the prebuilt fragments by position; the page count equals the list size (two here).
	 */
	public class Find_tab_Adapter extends FragmentPagerAdapter {
		private List<Fragment> list_fragment;

		public Find_tab_Adapter(FragmentManager fm, List<Fragment> list_fragment) {
			super(fm);
			this.list_fragment = list_fragment;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = list_fragment.get(position);
			return fragment;
		}

		@Override
		public int getCount() {

			return list_fragment.size();
		}
	}
}
