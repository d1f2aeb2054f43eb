/*
 * Application subclass that records itself in a static field when the process starts. It lazily
 * builds one Volley RequestQueue and one ImageLoader on first use, and the loader reuses that
 * queue and caches decoded bitmaps in memory.
 */
package com.lorrovo.tones.service;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue and image loader of the process. getInstance is
 * null until onCreate has run.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on the first call with the application context, so the queue is not tied to any
        // activity's lifetime.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Image loads go through the same queue as the API requests.
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * In-memory bitmap cache of an eighth of the heap, counted in kilobytes.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // The maximum size is in KB; for example, a 256 MB heap gives 262144 KB / 8 = 32768
            // KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counted in the same unit as the limit; for example, a 512x512 ARGB_8888 bitmap is
            // 1048576 bytes, so it counts as 1024.
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
