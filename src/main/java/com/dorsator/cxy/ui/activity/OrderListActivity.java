/*
 * Shows paid and unpaid orders as two tabs. A ViewPager backed by Find_tab_Adapter pages through
 * PayOrderFrag and NotPayOrderFrag, and the TabLayout is bound to that pager. The back button
 * finishes the activity.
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

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.fragment.NotPayOrderFrag;
import com.dorsator.cxy.ui.fragment.PayOrderFrag;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity  extends FragmentActivity{
	PayOrderFrag sf;
	NotPayOrderFrag hf;
	ViewPager home_pager;
	TabLayout tl;
	Find_tab_Adapter adapter;
	FragmentManager fm;
	List<Fragment> fraglist;
	
	private ImageButton gift_pass_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_layout);
	fraglist=new ArrayList<Fragment>();
		
		 sf=new PayOrderFrag();
		 hf=new NotPayOrderFrag();
		
		tl=(TabLayout) findViewById(R.id.homeTab);
		home_pager=(ViewPager) findViewById(R.id.home_pager);
		fm=getSupportFragmentManager();
		
		// The order of the list sets the tab positions: 0 is PayOrderFrag and 1 is
		// NotPayOrderFrag.
		fraglist.add(sf);
		fraglist.add(hf);
		
		adapter= new Find_tab_Adapter(fm,fraglist);
		home_pager.setAdapter(adapter);
		tl.setupWithViewPager(home_pager);
		tl.setTabMode(TabLayout.MODE_FIXED);
		
		// Titles are set after setupWithViewPager, which builds the tabs from the adapter. The
		// adapter supplies no page titles, so they are filled in here by position.
		tl.getTabAt(0).setText("已支付订单");
		tl.getTabAt(1).setText("未支付订单");
		home_pager.setCurrentItem(0);
		
		gift_pass_back = (ImageButton)findViewById(R.id.gift_pass_back);
		gift_pass_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			} 
		});
	}
	

/**
 * Serves fragments from the given list. getCount follows the list's size, so the number of tabs
 * equals its length.
 */
public  class Find_tab_Adapter extends FragmentPagerAdapter{
	
	private List<Fragment> list_fragment;
	
	public Find_tab_Adapter(FragmentManager fm,List<Fragment> list_frag ) {
		super(fm);
		this.list_fragment=list_frag;
	}
	
	@Override
	public Fragment getItem(int position) {
		
		return list_fragment.get(position);
	}

	@Override
	public int getCount() {
		return list_fragment.size();
	}
}

}
