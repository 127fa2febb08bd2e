/*
 * Holds recently used bitmaps in one process-wide LruCache sized from the app's memory class; the
 * first constructor call creates it and later calls reuse it.
 */
package com.jalritro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by URL. Callers build a new instance for every lookup, so the cache
 * itself is static and shared by all instances.
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		// The class lock ensures two threads constructing at the same moment create only one
		// cache.
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				// 16 is the fallback when the memory class cannot be read.
				int memClass = 16;
				try {
					memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A quarter of the application's memory class, in bytes.
				int cacheSize = 1024 * 1024 * memClass / 4;
				// With a memory class of 64 the limit is 16777216 bytes. sizeOf counts each
				// bitmap's pixel bytes, so eviction follows that byte limit rather than an entry
				// count.
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value == null ? 0 : value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		// Returns null on a miss; a hit also makes the entry the most recently used.
		return mLruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
