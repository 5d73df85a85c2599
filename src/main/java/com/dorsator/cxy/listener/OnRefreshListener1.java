/*
 * Callback pair that receives the PullToRefreshLayout itself, so the implementer can report
 * completion back on it, as MyListener does.
 */
package com.dorsator.cxy.listener;

import com.dorsator.cxy.ui.view.PullToRefreshLayout;

public interface OnRefreshListener1 {

    /**
     * 下拉刷新
     *
     * @param pullToRefreshLayout
     */
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
