/*
 * Answers PullToRefreshLayout's questions from the list's scroll position. Pulling down needs the
 * first row fully visible, and pulling up needs the last row visible with its bottom inside the
 * list's measured height.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorsator.cxy.listener.Pullable;

public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        int last = getLastVisiblePosition();
        // Subtracting the first visible position turns the adapter position into a child index,
        // for example rows 20 to 27 visible make row 27 child 7.
        return getCount() > 0 && last == getCount() - 1
                && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
    }
}
