/*
 * ListView with a pull-to-refresh header and a load-more footer, both hidden by a negative top
 * padding equal to their measured height. onTouchEvent maps downward drag distance at the top of
 * the list into header padding and moves mCurrentState between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. On release past the threshold it enters REFRESHING, and updateHeaderView
 * then calls onRefreshing. The caller must call refreshComplete to return to the pull state,
 * because pulls are ignored while refreshing. The scroll listener reveals the footer and calls
 * onLoadMore when scrolling stops at the bottom, and loadMoreComplete, resetFooter or noData then
 * update the footer.
 */
package com.dorsator.cxy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.listener.OnRefreshListener;

import java.text.SimpleDateFormat;

//下拉刷新:1.setPadding(),2.onTouchEvent(),3.初始化头布局

public class RefreshListView extends ListView {
    /**
     * Kept only so the header and footer layouts can be inflated in init.
     */
    private Context mContext;
    public static final int PULL_TO_REFRESH = 0;//下拉刷新
    public static final  int RELEASE_TO_REFRESH = 1;//释放刷新
    public static final  int REFRESHING = 2;//正在刷新
    private View mHeaderView;
    private View mFooterView;
    private TextView mTvRefreshTime;
    private TextView mTvRefreshTitle;
    private RotateAnimation mRotateUp;
    private RotateAnimation mRotateDown;
    private ImageView mIvArrow;
    private ProgressBar mPbRefreshing;
    /**
     * Measured header height. The header is hidden at padding -mHeaderViewHeight and fully shown
     * at 0.
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private float mDownY = 0;
    /**
     * Public, so callers can read or change the refresh state directly.
     */
    public int mCurrentState = PULL_TO_REFRESH;
    /**
     * Guards against repeated onLoadMore calls. It is set when loading starts and cleared only by
     * loadMoreComplete or resetFooter.
     */
    public boolean mIsLoad  = false;
    private OnRefreshListener mOnRefreshListener;
    private float mMoveY = 0;

    public RefreshListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    //------------------------------事件分发-----------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The press position is recorded here on every down event, before any child
                // handling, so the pull baseline is always the latest press.
                mDownY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //------------------------------事件处理-----------------------------
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveY = ev.getY();
                if (mCurrentState ==REFRESHING){
                    // While refreshing, the header padding is left alone and moves only scroll the
                    // list.
                    return super.onTouchEvent(ev);
                }
                //进入下拉刷新
                float offset = mMoveY - mDownY;
                // Pulling works only for a downward drag while position 0 is visible; that row is
                // the header, because it was added first.
                if (offset > 0 && getFirstVisiblePosition() == 0) {
                    //滑动距离超过头布局,改成释放刷新
                    int paddingTop = -mHeaderViewHeight + (int) offset;
                    // offset is the total drag since the press, because mDownY is not updated on
                    // move. With a 120 px header, a 50 px drag gives padding -70 (partly shown),
                    // and a 150 px drag gives +30, which switches the state to release.
                    mHeaderView.setPadding(0, paddingTop, 0, 0);

                    // The state changes only when the threshold is crossed, so updateHeaderView
                    // and its arrow animation run once per crossing, not on every move.
                    if (paddingTop >= 0 && mCurrentState !=RELEASE_TO_REFRESH) {
                        mCurrentState = RELEASE_TO_REFRESH;
                        updateHeaderView();
                    } else if (paddingTop < 0 && mCurrentState!=PULL_TO_REFRESH) {
                        //滑动距离小于头布局,改成下拉刷新
                        mCurrentState = PULL_TO_REFRESH;
                        updateHeaderView();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //判断是否刷新
                if (mCurrentState == RELEASE_TO_REFRESH) {
                    // Releasing past the threshold pins the header fully open at padding 0 and
                    // starts the refresh callback. Releasing short of it hides the header again.
                    mCurrentState = REFRESHING;
                    mHeaderView.setPadding(0, 0, 0, 0);
                    updateHeaderView();
                }else if(mCurrentState == PULL_TO_REFRESH){
                    //头布局隐藏
                    mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
                }
                //重置偏移量,避免影响下次点击事件
                mDownY = 0;
                // Both values go back to 0 so a stale position from this gesture does not carry
                // into the next one.
                mMoveY = 0;
                break;
            default:
                break;
        }
        // Every event is also passed to the ListView, so normal scrolling and item clicks still
        // work alongside the header handling.
        return super.onTouchEvent(ev);
    }
    /**根据状态更新头布局*/
    private void updateHeaderView() {
        // Both rotations use fillAfter, so the arrow stays at its final angle between state
        // changes.
        switch (mCurrentState) {
            case PULL_TO_REFRESH:
                mIvArrow.startAnimation(mRotateDown);
                mTvRefreshTitle.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mIvArrow.startAnimation(mRotateUp);
                mTvRefreshTitle.setText("释放刷新");
                break;
            case REFRESHING:
                // The animation is cleared before hiding, so the arrow no longer holds its rotated
                // fill state.
                mIvArrow.clearAnimation();
                mIvArrow.setVisibility(View.INVISIBLE);
                mPbRefreshing.setVisibility(View.VISIBLE);
                mTvRefreshTitle.setText("正在刷新中...");
                //接口回调
                if (mOnRefreshListener!=null){
                    mOnRefreshListener.onRefreshing();
                }
                break;
            default:
                break;
        }
    }
    /**初始化*/
    private void init() {
        //1.初始化headerView头布局
        initHeaderView();

        //尾视图
        initFooterView();

        //初始化动画
        initAnimation();

        // Only onScrollStateChanged is used. The check getLastVisiblePosition() >= getCount()-1
        // counts the header and footer. For example, with 20 items the count is 22, so loading
        // starts when position 21 (the footer) is the last visible row.
        setOnScrollListener(new OnScrollListener() {
            @Override
            //滑动状态改变时调用
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //停止滑动且到达底部时加载更多,mIsLoad为true时不再加载
                if (!mIsLoad&&scrollState==OnScrollListener.SCROLL_STATE_IDLE&& getLastVisiblePosition()>=getCount()-1){
                    // The flag is set before the callback, so further idle events do not start
                    // another load until the footer is reset.
                    mIsLoad = true;
                    //显示出来
                    mFooterView.setPadding(0,0,0,0);
                    // Jumps to the end of the list so the newly expanded footer is on screen.
                    setSelection(getCount());
                    if (mOnRefreshListener!=null){
                        //通知调用者刷新
                        mOnRefreshListener.onLoadMore();
                    }
                }
            }
            @Override
            //滑动过程中调用方法
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }
    //设置接口,通知调用者刷新
    public  void setOnRefreshListener(OnRefreshListener onRefreshListener){
        this.mOnRefreshListener = onRefreshListener;
    }
    //回调结束刷新
    public void refreshComplete(){
        // This resets the state and hides the header again. It also swaps the progress bar back to
        // the arrow and stamps the completion time.
        mCurrentState = PULL_TO_REFRESH;
        mHeaderView.setPadding(0,-mHeaderViewHeight,0,0);
        mIvArrow.setVisibility(View.VISIBLE);
        mPbRefreshing.setVisibility(View.INVISIBLE);

        mTvRefreshTitle.setText("下拉刷新");
        String time = getTime();
        mTvRefreshTime.setText("最后刷新时间:"+time);
    }
    //回调结束加载更多
    public void loadMoreComplete() {
        //隐藏脚布局
        mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
        //重置状态,可以重新加载更多
        mIsLoad = false;
    }

    /**
     * 获得当前系统时间
     */
    private String getTime() {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat.format(Object) accepts the Long as epoch milliseconds and formats it in
        // the default time zone.
        return format.format(timeMillis);
    }
    /**
     * 没有更多数据时调用
     */
    public void noData(){
        //pb_load_more：ProgressBar
        ProgressBar pbLoadMore = (ProgressBar) mFooterView.findViewById(R.id.pb_load_more);
        // mIsLoad is left true here, so no further onLoadMore fires until resetFooter or
        // loadMoreComplete clears it.
        pbLoadMore.setVisibility(GONE);
        TextView tvLoadMore = (TextView) mFooterView.findViewById(R.id.tv_load_more);
        tvLoadMore.setText("没有数据了!!!");

    }
    /**
     * 再次加载数据（数据已经更新），还原刷新效果
     */
    public void resetFooter(){
        // This clears the loading flag and hides the footer first, then restores the spinner and
        // text that noData changed.
        loadMoreComplete();
        ProgressBar pbLoadMore = (ProgressBar) mFooterView.findViewById(R.id.pb_load_more);
        pbLoadMore.setVisibility(VISIBLE);
        TextView tvLoadMore = (TextView) mFooterView.findViewById(R.id.tv_load_more);
        tvLoadMore.setText("加载更多...");
    }
    /**初始化头布局*/
    private void initHeaderView() {
        //1.头部控件
        mHeaderView = View.inflate(mContext, R.layout.listview_header, null);

        // The header is measured with an unspecified spec because it has not been laid out yet;
        // its height is what makes the negative padding hide it exactly.
        addHeaderView(mHeaderView);

        //2.测量视图
        //手动测量
        mHeaderView.measure(0,0);

        //3.获取headerView的高度
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        //4.设置下拉刷新头部局时让头布局向上移动刚好看不到
        mHeaderView.setPadding(0,-mHeaderViewHeight,0,0);
        //5.获取各个控件
        mIvArrow = (ImageView) mHeaderView.findViewById(R.id.iv_arrow);
        mTvRefreshTitle = (TextView) mHeaderView.findViewById(R.id.tv_refresh_title);
        // The title starts in the text of the initial PULL_TO_REFRESH state.
        mTvRefreshTitle.setText("下拉刷新");
        mPbRefreshing = (ProgressBar) mHeaderView.findViewById(R.id.pb_refreshing);
        mTvRefreshTime = (TextView) mHeaderView.findViewById(R.id.tv_refresh_time);
    }
    /**初始化尾布局*/
    private void initFooterView(){
        //加载底布局
        mFooterView = View.inflate(mContext, R.layout.listview_footer, null);

        // The footer uses the same measure-then-hide approach as the header; the scroll listener
        // later sets its padding to 0 to reveal it.
        addFooterView(mFooterView);

        //2.测量视图
        //手动测量
        mFooterView.measure(0,0);

        //3.获取footerView的高度
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        //4.让尾布局向上移动刚好看不到
        mFooterView.setPadding(0,-mFooterViewHeight,0,0);
    }
    /**初始化动画*/
    private void initAnimation() {
        //显示时动画效果
        mRotateUp = new RotateAnimation(0f,-180f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // The arrow turns from 0 to -180 degrees about its center over 500 ms and stays there,
        // because of fillAfter, until the next state change.
        mRotateUp.setDuration(500);
        mRotateUp.setFillAfter(true);
        //隐藏时动画效果
        mRotateDown = new RotateAnimation(-180f,0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // The reverse turn from -180 back to 0, used when the drag falls back below the threshold.
        mRotateDown.setDuration(500);
        mRotateDown.setFillAfter(true);
    }
}
