/*
 * ViewPager that handles touch as usual, but when its own touch handling throws an
 * IllegalArgumentException it prints the stack trace and reports the event as not handled and not
 * intercepted.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**捕获ViewPager触摸事件处理中抛出的IllegalArgumentException*/
public class ViewPagerFixd extends ViewPager {

    public ViewPagerFixd(Context context) {
        super(context);
    }

    public ViewPagerFixd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false lets the event continue to other handlers instead of ending the
            // gesture with an exception.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false here means the pager does not take the gesture from its children for
            // this event.
            return false;
        }
    }
}
