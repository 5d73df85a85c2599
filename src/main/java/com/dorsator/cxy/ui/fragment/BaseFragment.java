/*
 * Fixes a three-step lifecycle for its subclasses. onCreate captures the host activity.
 * onCreateView shows whatever initView builds. onActivityCreated then calls initData, so data
 * loading runs only after both the view and the activity exist.
 */
package com.dorsator.cxy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 三种fragment的基类: mActivity 在 initView 之前赋值, 布局建好后调用 initData
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Captured in onCreate, which runs before onCreateView, so subclasses may use it inside
     * initView.
     */
    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the subclass becomes the fragment's content. The inflater and
        // container are not passed on, so subclasses inflate on their own.
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after the activity's onCreate has completed, so initData can touch views built in
        // initView.
        initData();
    }

    /**
     * Must return a non-null root view. It is called again whenever the fragment's view is
     * recreated.
     */
    public abstract View initView();

    public abstract void initData();
}
