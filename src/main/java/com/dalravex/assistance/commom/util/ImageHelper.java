/*
 * Loads images from URLs on the shared three-thread download pool and keeps each decoded Drawable
 * in a static in-memory map keyed by URL. A cached URL is answered straight away by sending a
 * message to the handler. Otherwise the download runs in the pool and sends its result, or null on
 * failure, to the same handler.
 */
package com.dalravex.assistance.commom.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片异步加载（内存缓存），结果以Message发给Handler：what = url.hashCode()，obj = Drawable
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";
    private static final Map<String, Drawable> mCache = new HashMap<>();

    public static void loadCacheImage(final String url, final Handler handler) {
        // The lock covers only the lookup, so two calls for the same uncached URL both download,
        // and the later put replaces the earlier entry.
        synchronized (mCache) {
            if (mCache.containsKey(url)) {
                // Even a cache hit is delivered as a message, so the handler receives it on its
                // own looper and not within this call.
                Message.obtain(handler, url.hashCode(), mCache.get(url)).sendToTarget();
                return;
            }
        }
        ThreadPoolUtil.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    InputStream in = new URL(url).openStream();
                    drawable = Drawable.createFromStream(in, url);
                    in.close();
                    // A null decode result is not cached, so the next call for that URL tries the
                    // download again.
                    if (drawable != null) {
                        synchronized (mCache) {
                            mCache.put(url, drawable);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "loadCacheImage:" + e.getMessage());
                }
                // Sent on success and failure alike; obj is null when opening or decoding the
                // stream failed.
                Message.obtain(handler, url.hashCode(), drawable).sendToTarget();
            }
        });
    }
}
