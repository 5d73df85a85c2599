/*
 * setViewPager fills a horizontal LinearLayout with one TextView per adapter page and installs its
 * own listener on the pager. That listener records the scroll position and fraction, redraws, and
 * forwards every event to mListener. select recolours the tabs and scrolls the chosen tab toward
 * the centre; onDraw slides the underline between the current tab and the next one by the recorded
 * fraction. setViewPager needs the pager's adapter already set, and calling it again rebuilds the
 * tabs.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. The current tab is red and
 * underlined; a click on a tab shows its page. Page events are passed on to the listener set
 * with setOnPageChangeListener, whether it was set before or after setViewPager.
 */
public class PagerTab extends HorizontalScrollView {
    /**
     * Used for both the selected tab's text and the underline paint.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#ff4a6c");
    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    /**
     * Read on each event, so it can be set at any time.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mPosition is the tab the underline starts from; mOffset is the fraction, from 0 to 1, of the
     * way toward the next tab.
     */
    private int mPosition;
    private float mOffset;

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the tabs are narrower than the view, the container stretches and the weight-1 tabs
        // share the extra space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the view group skips onDraw and no underline is drawn.
        setWillNotDraw(false);
        mPaint.setColor(SELECTED_COLOR);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(final ViewPager viewPager) {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp in pixels; at density 2.0 that is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 with wrap_content splits leftover width equally among the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1));
        }
        // Replaces any listener already on the pager; outside listeners receive events only
        // through mListener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 1 with offset 0.25 draws the underline a quarter of the way from tab 1
                // toward tab 2.
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Resets the fraction so the underline sits exactly under the current tab.
        mOffset = 0;
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : Color.parseColor("#333333"));
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred: a 400px view and a 100px tab at left 500 give a
            // scroll x of 350. Before layout, getWidth is 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mPosition);
        // Without tabs, or with a position out of range, nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mPosition + 1);
        if (next != null && mOffset > 0) {
            // Moves both edges toward the next tab: at 0.5, from a 0–100 tab toward a 100–250 tab,
            // the underline spans 50–175.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // A 3dp bar drawn along the bottom edge.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), mPaint);
    }
}
