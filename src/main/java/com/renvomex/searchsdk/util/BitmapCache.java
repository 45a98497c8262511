/*
 * Holds one process-wide LRU cache of bitmaps keyed by URL, created lazily by getInstance with
 * double-checked locking on the volatile instance. After clearCaches drops the cache, put is
 * ignored and get returns null for the life of the instance.
 */
package com.renvomex.searchsdk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.draralor.utils.ImageCacheUtils;

public class BitmapCache {

	private volatile static BitmapCache instance;
	private LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// Capacity is getMemoryClass times 1024*1024 divided by 8, so a result of 64 gives
		// 8388608; entries are weighed by getBitmapSize.
		int memCacheSize = AppContext.context != null ? 1024 * 1024 * ImageCacheUtils.getMemoryClass(AppContext.context) / 8 : 1024 * 1024 * 8;
		cache = new LruCache<String, Bitmap>(memCacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return ImageCacheUtils.getBitmapSize(value);
			}
		};
	}

	public static BitmapCache getInstance()
	{
		if (instance == null) {
			synchronized (BitmapCache.class) {
				if (instance == null) {
					instance = new BitmapCache();
				}
			}
		}
		return instance;
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null && cache != null) {
			// An existing entry for the URL is kept, so a later put with a different bitmap is
			// ignored.
			if (cache.get(url) == null) {
				cache.put(url, bitmap);
			}
		}
	}

	public void clearCaches() {
		if (cache != null) {
			cache.evictAll();
			cache = null;
		}
	}

	public Bitmap get(String url) {
		if (cache != null) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

}
