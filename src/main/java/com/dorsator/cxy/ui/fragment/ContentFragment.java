/*
 * Builds the home screen: a ViewPager of five BasePage views and a RadioGroup of bottom tabs that
 * are kept in step with it. The list index, the ViewPager position and the RadioGroup child index
 * must all refer to the same page. A page's initData runs whenever that page becomes selected, and
 * the fragment's own initData loads whichever page is current. Getters expose the pager, the page
 * list and two tab buttons to other code.
 */
package com.dorsator.cxy.ui.fragment;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.page.DiscoverPage;
import com.dorsator.cxy.ui.page.FindLovelyPage;
import com.dorsator.cxy.ui.page.LovelyPage;
import com.dorsator.cxy.ui.page.MessagePage;
import com.dorsator.cxy.ui.page.MyselfPage;
import com.dorsator.cxy.utils.UIUtils;

import java.util.ArrayList;

/**
 * 首页内容: 缘缘, 找佳缘, 消息, 发现, 我的 五个页面和底部的切换按钮
 */
public class ContentFragment extends BaseFragment {

    private ViewPager mVpPages;
    private RadioGroup mRgTabs;
    private RadioButton mRbLovely;
    private RadioButton mRbFindLovely;
    /**
     * Index order here must match the order of the RadioGroup children in fragment_content,
     * because both listeners map between them by position.
     */
    private ArrayList<BasePage> mPageList;

    public ArrayList<BasePage> getmPageList() {
        return mPageList;
    }

    public ViewPager getmVpPages() {
        return mVpPages;
    }

    public RadioButton getmRbLovely() {
        return mRbLovely;
    }

    public RadioButton getmRbFindLovely() {
        return mRbFindLovely;
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_content);
        mVpPages = (ViewPager) view.findViewById(R.id.vp_pages);
        mRgTabs = (RadioGroup) view.findViewById(R.id.rg_tabs);
        mRbLovely = (RadioButton) view.findViewById(R.id.rb_lovely);
        mRbFindLovely = (RadioButton) view.findViewById(R.id.rb_find_lovely);

        // Pages are built with the host activity and rebuilt on every initView call, so page state
        // does not survive a recreated view.
        mPageList = new ArrayList<BasePage>();
        mPageList.add(new LovelyPage(mActivity));
        mPageList.add(new FindLovelyPage(mActivity));
        mPageList.add(new MessagePage(mActivity));
        mPageList.add(new DiscoverPage(mActivity));
        mPageList.add(new MyselfPage(mActivity));

        mVpPages.setAdapter(new ContentAdapter());
        // Fires when the pager changes page, whether by swipe or by setCurrentItem from a tab
        // click.
        mVpPages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checks the tab at the same index so a swipe also moves the tab highlight.
                mRgTabs.check(mRgTabs.getChildAt(position).getId());
                // Reloads the selected page's data each time it is shown, not only the first time.
                mPageList.get(position).initData();
            }
        });
        mRgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recolours every tab: the checked one gets the highlight colour and the rest the
                // neutral colour. For example, checking the third tab jumps the pager to item 2
                // without animation.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        rb.setTextColor(Color.parseColor("#e91e63"));
                        mVpPages.setCurrentItem(i, false);
                    } else {
                        rb.setTextColor(Color.parseColor("#666666"));
                    }
                }
            }
        });
        // Checking the first tab runs the listener above, which sets the initial colours and shows
        // page 0.
        mRbLovely.setChecked(true);
        return view;
    }

    @Override
    public void initData() {
        // Loads only the page that is current when the activity is created. Other pages load when
        // they are first selected.
        mPageList.get(mVpPages.getCurrentItem()).initData();
    }

    /**
     * Hands the pre-built page root views to the ViewPager instead of inflating new ones.
     */
    private class ContentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's root view is also the key object, which is why isViewFromObject can
            // compare by identity.
            container.addView(mPageList.get(position).mRootView);
            return mPageList.get(position).mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The BasePage keeps mRootView, so the same view is re-added
            // when the page comes back.
            container.removeView((View) object);
        }
    }
}
