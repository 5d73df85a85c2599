/*
 * Captures process-wide state when the application starts: the application context, a Handler and
 * the main thread id, all exposed through static getters. It also initialises the image loader and
 * RongIM once per process. The getters return null or 0 until onCreate has run.
 */
package com.dorsator.cxy.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

public class CxyApplication extends Application {
    private static Context mContext;
    private static Handler mHandler;
    private static int mMainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Application.onCreate runs on the main thread, so this Handler binds to the main looper
        // and anything posted through getHandler runs there.
        mHandler = new Handler();
        // Process.myTid gives the calling thread's id; called here it records the main thread's id
        // so other code can compare against it.
        mMainThreadId = Process.myTid();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RongIM.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }
}
