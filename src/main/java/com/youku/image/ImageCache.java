package com.youku.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;

/** In-memory bitmap cache shared by name, so a page that is built again finds its images. */
public class ImageCache {
    private static final HashMap<String, ImageCache> CACHES = new HashMap<String, ImageCache>();

    private final LruCache<String, Bitmap> memoryCache;

    private ImageCache(int maxBytes) {
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache findOrCreateCache(Context context, String uniqueName) {
        ImageCache cache = CACHES.get(uniqueName);
        if (cache == null) {
            cache = new ImageCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16L << 20));
            CACHES.put(uniqueName, cache);
        }
        return cache;
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    public void clearCaches() {
        memoryCache.evictAll();
    }
}
