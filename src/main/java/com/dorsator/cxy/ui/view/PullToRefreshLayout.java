/*
 * Turns touch movement into a vertical offset and a state: dispatchTouchEvent updates mPullDownY
 * or mPullUpY and mState, then requestLayout makes onLayout shift head, content and foot together
 * by that offset, while changeState keeps the label texts in step with the state. On release in a
 * RELEASE state, the listener's onRefresh or onLoadMore receives this layout. refreshFinish and
 * loadmoreFinish show a result text, and hideLater then resets the offsets and the state one
 * second later.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.listener.OnRefreshListener1;
import com.dorsator.cxy.listener.Pullable;

/**
 * Hosts one Pullable content view (its only child in XML) between a head and a foot label that
 * it adds itself. Pulling the content down past the head's height refreshes, pulling it up past
 * the foot's height loads more; the content stays moved until refreshFinish/loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * INIT covers both idle and a pull short of a label's height. The RELEASE_* states mean the
     * pull has gone far enough. REFRESHING and LOADING last from release until hideLater runs, and
     * moves are ignored during them.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;

    private int mState = INIT;
    private OnRefreshListener1 mListener;
    private TextView mHeadView;
    private TextView mFootView;
    private View mContentView;
    /**
     * Y of the previous event, so each move adds only its own delta.
     */
    private float mLastY;
    /**
     * mPullDownY stays zero or positive and mPullUpY zero or negative, because the Math.max and
     * Math.min clamps stop a pull at zero rather than letting it cross to the other side.
     */
    private float mPullDownY;
    private float mPullUpY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener1 listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs before makeLabel adds the labels, so child 0 is the content from XML. It must
        // implement Pullable, or the cast in dispatchTouchEvent throws.
        mContentView = getChildAt(0);
        mHeadView = makeLabel("下拉刷新");
        mFootView = makeLabel("上拉加载更多");
    }

    private TextView makeLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.parseColor("#666666"));
        label.setGravity(Gravity.CENTER);
        // Each label is 60dp tall, for example 120px at density 2. That height is also the pull
        // distance needed to reach a RELEASE state.
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density)));
        return label;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A pull only starts in one direction while the other offset is zero, so this sum equals
        // whichever offset is active.
        int offset = (int) (mPullDownY + mPullUpY);
        int width = r - l;
        int contentHeight = mContentView.getMeasuredHeight();
        // With offset 0 the head sits just above the top edge and the foot just below the content,
        // both out of sight.
        mHeadView.layout(0, offset - mHeadView.getMeasuredHeight(), width, offset);
        mContentView.layout(0, offset, width, offset + contentHeight);
        mFootView.layout(0, offset + contentHeight, width, offset + contentHeight + mFootView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Pullable pullable = (Pullable) mContentView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives the drag its resistance. A 300px finger move shifts the content
                // 150px, which is past a 120px head and so gives RELEASE_TO_REFRESH.
                float dy = (ev.getY() - mLastY) / 2;
                // This is updated even while refreshing or loading, so the next pull does not
                // start with a jump.
                mLastY = ev.getY();
                if (mState == REFRESHING || mState == LOADING) {
                    break;
                }
                // Once a downward pull has started it continues. Otherwise a new one starts only
                // with no upward pull active, a downward move, and content that reports it can be
                // pulled down.
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && pullable.canPullDown())) {
                    mPullDownY = Math.max(0, mPullDownY + dy);
                    changeState(mPullDownY >= mHeadView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (mPullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
                    mPullUpY = Math.min(0, mPullUpY + dy);
                    changeState(-mPullUpY >= mFootView.getHeight() ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                requestLayout();
                if (mPullDownY > 0 || mPullUpY < 0) {
                    // While the layout is pulled, the child gets a cancel instead of the move, so
                    // it neither scrolls nor treats the gesture as a tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing in a RELEASE state pins the content with the whole head or foot
                // showing and calls the listener. Releasing in REFRESHING or LOADING leaves the
                // offsets as they are.
                if (mState == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    mPullDownY = mHeadView.getHeight();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    mPullUpY = -mFootView.getHeight();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (mState == INIT) {
                    // A pull released short of the threshold snaps back to rest.
                    mPullDownY = 0;
                    mPullUpY = 0;
                }
                requestLayout();
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always returning true means this layout keeps receiving the rest of each gesture.
        return true;
    }

    private void changeState(int state) {
        mState = state;
        switch (state) {
            // INIT resets both texts, which replaces the result messages shown by the finish
            // methods.
            case INIT:
                mHeadView.setText("下拉刷新");
                mFootView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                mHeadView.setText("释放立即刷新");
                break;
            case REFRESHING:
                mHeadView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                mFootView.setText("释放立即加载");
                break;
            case LOADING:
                mFootView.setText("正在加载...");
                break;
        }
    }

    /**
     * @param result 0 成功, 1 失败, 2 没有更多数据
     */
    public void refreshFinish(int result) {
        mHeadView.setText(result == 0 ? "刷新成功" : result == 1 ? "刷新失败" : "没有更多数据了");
        hideLater();
    }

    /**
     * @param result 0 成功, 1 失败, 2 没有更多数据
     */
    public void loadmoreFinish(int result) {
        mFootView.setText(result == 0 ? "加载成功" : result == 1 ? "加载失败" : "没有更多数据了");
        hideLater();
    }

    /**
     * The result text stays up for 1000 ms. Until then the state is still REFRESHING or LOADING,
     * so new pulls are ignored; afterwards both offsets drop to zero.
     */
    private void hideLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullDownY = 0;
                mPullUpY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }
}
