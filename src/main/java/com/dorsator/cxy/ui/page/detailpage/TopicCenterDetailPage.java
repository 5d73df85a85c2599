/*
 * Builds a three-tab topic center: a PagerTab indicator over a ViewPager whose pages are other
 * BasePage instances, each shown with its own title bar hidden. initData loads only the first
 * page; selecting a tab sets this page's title to the tab text and calls that page's initData, so
 * a page is reloaded each time it is selected. initContentView must run before initData because it
 * creates mPageList.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.view.PagerTab;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;

import java.util.ArrayList;

// 话题中心
public class TopicCenterDetailPage extends BasePage {

	private PagerTab mPtIndicator;
	private ViewPager mVpTopicCenter;
	private ArrayList<String> mTabDatas;
	private ArrayList<BasePage> mPageList;
	private ArrayList<String> mImageList;

	private ListView mLvTopicCenter;
	private String mMyUid;// 我的id
	
	public TopicCenterDetailPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		mPageList.get(0).initData();
	}

	@Override
	public View initContentView() {
		View contentView = UIUtils.inflate(R.layout.layout_topic_center);
		
		// tab的文本集合
		mTabDatas = new ArrayList<String>();
		// Tab texts and mPageList entries are matched by index, so both lists must keep the same
		// length and order; getCount uses the tab list.
		mTabDatas.add("精华");
		mTabDatas.add("大杂烩");
		mTabDatas.add("我的");
		
		// page的集合
		mPageList = new ArrayList<BasePage>();
		String mUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		// Tabs one and three both use JinHuaTopicPage with different constructor arguments; the
		// third passes the stored my_user_id, or an empty string if none is saved.
		mPageList.add(new JinHuaTopicPage(mActivity, "", "", "1"));
		mPageList.add(new DaZaHuiTopicPage(mActivity));
		mPageList.add(new JinHuaTopicPage(mActivity, mUid, "", ""));

		// 指示器设置
		mPtIndicator = (PagerTab) contentView.findViewById(R.id.pt_indicator);
		mVpTopicCenter = (ViewPager) contentView.findViewById(R.id.vp_topic_center);
		
		mVpTopicCenter.setAdapter(new TopicPageAdapter());
		mPtIndicator.setViewPager(mVpTopicCenter);
		
		// tab切换监听 
		mPtIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				getmTvTitle().setText(mTabDatas.get(position));
				mPageList.get(position).initData();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mMyUid = SharedPrefrenceUtil.getString(mActivity, "my_user_id", "");
		
		return contentView;
	}

	/**
	 * 创建适配器
	 */
	private class TopicPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mTabDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabDatas.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 屏蔽每个pager中的titlebar
			mPageList.get(position).mRlTitleBar.setVisibility(View.GONE);  
			container.addView(mPageList.get(position).mRootView);// 把当前位置的页面添加到容器中
			return mPageList.get(position).mRootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing only detaches the view; the BasePage object stays in mPageList and its root
			// view is re-added when the tab is instantiated again.
			container.removeView((View) object);// 把当前位置的页面从容器中移除
		}
	}

}
