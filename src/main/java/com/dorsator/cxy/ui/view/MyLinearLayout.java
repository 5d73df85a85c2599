/*
 * Collapsible header layout: it inflates a header (rl_base_info) above a content area that holds a
 * ViewPager, and it hides or shows the header by changing the header's top padding as the user
 * drags vertically. onInterceptTouchEvent decides when to take a vertical drag away from the
 * children. A downward drag is taken only when the current page's inner ScrollView or ListView is
 * at its top, and an upward drag is taken while the header is not fully hidden. onTouchEvent then
 * adds each drag increment to the header's top padding, clamped between -mHeight (fully hidden)
 * and 0 (fully shown). The two handlers share mDownY as "last Y already applied", so each move
 * adds only the distance since the previous event.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.page.detailpage.OtherDetailPage;

public class MyLinearLayout extends LinearLayout{

    private View mRootView;
    private final ViewPager mViewPager;
    private RelativeLayout mRlBaseInfo;
    private int mHeight;
    private int mDownY;
    private LinearLayout mLlContent;
    private int mMoveY;
    private int mMoveX;
    private int mDownX;
    private boolean mIsAnim;
    private boolean isDown;
    private boolean isUp;
    private float mLastY;
    private float mLastX;
    private boolean mIsTitleHide;
    private ViewGroup mInnerScrollView;

    public MyLinearLayout(Context context) {
        this(context, null);
    }
    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //初始化视图
        mRootView = View.inflate(context, R.layout.layout_my_linearlayout, this);
        // The header and content views come from the inflated layout, so both ids must exist in
        // layout_my_linearlayout.
        mRlBaseInfo = (RelativeLayout) mRootView.findViewById(R.id.rl_base_info);
        mLlContent = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        // Measuring with a zero spec (unspecified mode) gives the header a measured height before
        // the first layout pass; onSizeChanged reads it.
        mRlBaseInfo.measure(0, 0);

        mViewPager = (ViewPager) mLlContent.findViewById(R.id.vp_other_detail);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // mHeight is the header's measured height, used as the hide limit. With a 200 px header,
        // the padding can run from -200 (hidden) to 0 (shown).
        mHeight = mRlBaseInfo.getMeasuredHeight();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * This asks the parent not to intercept on every event that reaches this layout, so an
     * enclosing scroller cannot take a gesture this layout handles.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //请求父控件不要拦截子控件的事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //1.在down时,默认不拦截
                mDownX = (int) ev.getX();
                // Down is never intercepted, so children receive the press; only the start point
                // is recorded.
                mDownY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                //2.在move时,详细判断是否拦截
                //获取当前的scrollview
                getCurrentScrollView();
                // The inner scroll view is looked up again on each move, so a page change in the
                // ViewPager is taken into account.
                mMoveX = (int) ev.getX();
                mMoveY = (int) ev.getY();
                int moveX = mMoveX - mDownX;
                int moveY = mMoveY - mDownY;
                // Downward and mostly vertical drag. For example, down at (50,100) and move at
                // (55,130) gives moveY=30 and moveX=5, so this branch runs.
                if (Math.abs(moveY)>Math.abs(moveX)&&moveY>0){
                    //内部滚动控件已到顶部时拦截事件
                    if (mInnerScrollView instanceof ScrollView){
                        if (mInnerScrollView.getScrollY()==0){
                            // Resetting the baseline to the intercept point means onTouchEvent's
                            // first increment starts here instead of at the original press.
                            mDownY = mMoveY;
                            return true;
                        }
                    }else if (mInnerScrollView instanceof ListView){
                        ListView lv = (ListView) mInnerScrollView;
                        // The list counts as at its top when this child's top edge is at 0, or
                        // when it has no adapter or no items.
                        View childAt = lv.getChildAt(lv.getFirstVisiblePosition());
                        if (childAt!=null&&childAt.getTop()==0){
                            mDownY = mMoveY;
                            return true;
                        }else if (lv.getAdapter()==null){
                            mDownY = mMoveY;
                            return true;
                        }else if (lv.getAdapter().getCount()==0){
                            mDownY = mMoveY;
                            return true;
                        }
                    }
                }else if (Math.abs(moveY)>Math.abs(moveX)){
                    // Upward vertical drag (moveY is negative here). It is taken while the header
                    // padding is above -mHeight, i.e. part of the header is still visible.
                    if (mRlBaseInfo.getPaddingTop()>-mHeight){
                        //如果到顶的位置了,拦截事件,拦截事件,下滑回弹效果
                        //纵向滑动
                        mDownY = mMoveY;
                        return true;
                    }else if (mRlBaseInfo.getPaddingTop()==0){
                        mDownY = mMoveY;
                        return super.onInterceptTouchEvent(ev);
                    }
                }else if (Math.abs(moveY)<Math.abs(moveX)){
                    //横向滑动

                    mDownY = mMoveY;
                    // Horizontal drags keep the default handling, so the ViewPager can change
                    // pages.
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        // Down events and moves that match no case above fall through to the LinearLayout default.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true for every event, so the layout keeps receiving the rest of a gesture once it
     * has it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                mMoveY = (int) event.getY();
                // Because mDownY is moved to mMoveY after each step, dy is only the increment
                // since the last event, not the total drag.
                int dy = mMoveY - mDownY;
                //Y轴移动改变paddingTop
                mRlBaseInfo.setPadding(mRlBaseInfo.getPaddingLeft(),mRlBaseInfo.getPaddingTop()+dy,mRlBaseInfo.getPaddingRight(),mRlBaseInfo.getPaddingBottom());
                //1.隐藏的临界点判断下滑到最大位置上,最大就是0
                if (mRlBaseInfo.getPaddingTop()>0){
                    // Clamp at fully shown: a padding of 0 is the maximum.
                    mRlBaseInfo.setPadding(mRlBaseInfo.getPaddingLeft(),0,mRlBaseInfo.getPaddingRight(),mRlBaseInfo.getPaddingBottom());
                }
                //2.上滑到最小位置上,最小就是-mHeight(完全隐藏)
                if (mRlBaseInfo.getPaddingTop()<-mHeight){
                    // Clamp at fully hidden. For example, with mHeight 200, padding -190 and dy
                    // -25 gives -215, which is set back to -200.
                    mRlBaseInfo.setPadding(mRlBaseInfo.getPaddingLeft(),-mHeight,mRlBaseInfo.getPaddingRight(),mRlBaseInfo.getPaddingBottom());
                }
                mDownY = mMoveY;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Release and cancel do nothing, so the header stays wherever the finger left it
                // and does not snap to open or closed.
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // 返回消费当前事件序列
        return true;
    }
    /**
     * This depends on the ViewPager adapter being an OtherDetailAdapter, otherwise the cast fails.
     * Page 0 maps to a ScrollView and page 1 to a ListView. For any other page the previous view
     * is kept, and if findViewById finds nothing, neither instanceof test in onInterceptTouchEvent
     * matches, so no downward intercept happens.
     */
    public void getCurrentScrollView() {
        int currentItem = mViewPager.getCurrentItem();
        OtherDetailPage.OtherDetailAdapter adapter = (OtherDetailPage.OtherDetailAdapter) mViewPager.getAdapter();
        View viewCurrent = adapter.getmRootView(currentItem);
        if (currentItem ==0){
            mInnerScrollView = (ScrollView) viewCurrent.findViewById(R.id.sv_personal_info);
        }else if (currentItem==1){
            mInnerScrollView =  (ListView) viewCurrent.findViewById(R.id.lv_lovely_circle);
        }
    }

}
