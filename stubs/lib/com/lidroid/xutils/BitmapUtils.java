// Stand-in for xUtils 2 bitmap loading (not served by any registry): display() shows the loading image,
// loads the picture over HTTP on a background thread and shows it on the main thread (an ImageView gets
// the bitmap, another View a background), or hands it to the callback. Small in-memory cache by uri.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    // the uri each container waits for (main thread only), so that a recycled view shows its last request
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context mContext;
    private final BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
    private int mLoadingImage;
    private int mLoadFailedImage;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        mLoadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mLoadFailedImage = resId;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Drawable failed = drawable(mLoadFailedImage);
        Drawable loading = drawable(mLoadingImage);
        PENDING.remove(container);
        if (loading != null) {
            show(container, loading);
        }
        if (TextUtils.isEmpty(uri)) {
            failed(container, uri, failed, callBack);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            loaded(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        PENDING.put(container, uri);
        final Handler handler = new Handler(Looper.getMainLooper());
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            CACHE.put(uri, bitmap);
                        }
                        if (!uri.equals(PENDING.get(container))) {
                            return;
                        }
                        PENDING.remove(container);
                        if (bitmap != null) {
                            loaded(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
                        } else {
                            failed(container, uri, failed, callBack);
                        }
                    }
                });
            }
        });
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : mContext.getResources().getDrawable(resId);
    }

    private <T extends View> void loaded(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                         BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, mDisplayConfig, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private static <T extends View> void failed(T container, String uri, Drawable failed, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, failed);
        } else if (failed != null) {
            show(container, failed);
        }
    }

    private static void show(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    private static Bitmap load(String uri) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                conn.setConnectTimeout(HttpUtils.TIMEOUT_MS);
                conn.setReadTimeout(HttpUtils.TIMEOUT_MS);
                if (conn.getResponseCode() >= 300) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
