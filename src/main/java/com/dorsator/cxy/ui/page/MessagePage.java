/*
 * Hosts four message sub-pages in a ViewPager with a PagerTab strip, where the tab title and the
 * sub-page share the same index in mTabDatas and mPageList. initContentView builds both lists,
 * loads the first sub-page and connects the adapter and tab listener. initData must come after it,
 * because setDatas uses mVpMessages and mPageList. A sub-page's initData runs whenever it is
 * selected and whenever the adapter instantiates its view, so pages reload when visited again.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.view.PagerTab;
import com.dorsator.cxy.utils.UIUtils;

import java.util.ArrayList;

//消息
public class MessagePage extends BasePage {
    private ViewPager mVpMessages;
    private PagerTab mPtIndicator;
    private ArrayList<String> mTabDatas;
    private ArrayList<BasePage> mPageList;

    public ArrayList<BasePage> getmPageList() {
        return mPageList;
    }

    public void setmPageList(ArrayList<BasePage> mPageList) {
        this.mPageList = mPageList;
    }

    public ViewPager getmVpMessages() {
        return mVpMessages;
    }

    public void setmVpMessages(ViewPager mVpMessages) {
        this.mVpMessages = mVpMessages;
    }

    public MessagePage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        setDatas();
    }

    private void setDatas() {
        // When page 0 is already current, setting it again produces no page change, so it is
        // loaded here directly.
        if (mVpMessages.getCurrentItem() == 0) {
            mPageList.get(0).initData();
        }
        mVpMessages.setCurrentItem(0);
        // Installs the same behaviour as the listener from initContentView: every selection
        // reloads the selected sub-page.
        mPtIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageList.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_message_page);
        // Titles are indexed in step with mPageList; getCount uses this list's size, so both lists
        // must have the same length.
        mTabDatas = new ArrayList<String>();
        mTabDatas.add("  消息  ");
        mTabDatas.add("在线咨询");
        mTabDatas.add("  私信  ");
        mTabDatas.add("  邮件  ");
        mPageList = new ArrayList<BasePage>();
        // This order decides which sub-page each tab shows; index 2 is MessageListPage.
        mPageList.add(new PrivateMessageListPage(mActivity));
        mPageList.add(new CounselingOnLinePage(mActivity));
        mPageList.add(new MessageListPage(mActivity));
        mPageList.add(new EmailListPage(mActivity));
        // The first sub-page loads before the pager exists and loads again when instantiateItem
        // attaches it.
        mPageList.get(0).initData();

        mVpMessages = (ViewPager) view.findViewById(R.id.vp_messages);
        mPtIndicator = (PagerTab) view.findViewById(R.id.pt_indicator);
        mVpMessages.setAdapter(new MessageAdapter());
        mPtIndicator.setViewPager(mVpMessages);
        mPtIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageList.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Uses each sub-page's mRootView as the page object, so isViewFromObject is an identity check
     * and destroyItem only detaches the view, while the sub-page objects stay in mPageList for
     * reuse.
     */
    private class MessageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTabDatas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabDatas.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPageList.get(position).mRootView);
            // Every instantiation reloads data, including when a page comes back after leaving the
            // pager's offscreen range.
            mPageList.get(position).initData();
            return mPageList.get(position).mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
