/*
 * Lazily creates one BitmapUtils from the application context; the check repeated inside the lock
 * stops threads that waited from building a second one.
 */
package com.dorsator.cxy.utils;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
	private static BitmapUtils mBitmapUtils = null;

	public static BitmapUtils getBitmapUtils() {
		// 双重检查机制
		if (mBitmapUtils == null) {
			// 只有在单例第一次创建的时候会调用
			synchronized (BitmapHelper.class) {
				if (mBitmapUtils == null) {
					mBitmapUtils = new BitmapUtils(UIUtils.getContext());
				}
			}
		}
		return mBitmapUtils;
	}

}
