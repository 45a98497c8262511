package com.draralor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes for in-memory image caches.
 */
public class ImageCacheUtils {

    /** The app's memory class in MB (64 when the system does not say). */
    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am != null ? am.getMemoryClass() : 0;
        return memoryClass > 0 ? memoryClass : 64;
    }

    /** Bytes held by a bitmap. */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
