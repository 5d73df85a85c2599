/*
 * Answers both pull-to-refresh callbacks by waiting five seconds and then telling the layout that
 * the refresh or the load finished, without fetching any data.
 */
package com.dorsator.cxy.listener;

import android.os.Handler;
import android.os.Message;

import com.dorsator.cxy.ui.view.PullToRefreshLayout;

public class MyListener implements OnRefreshListener1 {

    /**
     * 模拟刷新任务
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        // A no-argument Handler binds to the calling thread's Looper, so onRefresh must run on a
        // thread that has one, such as the main thread; the message arrives 5000 ms later.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 上拉加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
