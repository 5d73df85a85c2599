/*
 * Callback contract with no arguments, for starting a pull-down refresh or a pull-up load.
 */
package com.dorsator.cxy.listener;

public interface OnRefreshListener {
    /**
     * 开始下拉刷新
     */
    void onRefreshing();

    /**
     * 开始上拉加载更多
     */
    void onLoadMore();
}
