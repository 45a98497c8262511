// Stand-in for the Phenix image SDK: a step that turns a decoded bitmap into another one.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /** Part of the cache key, so that differently processed copies are kept apart. */
    String getId();

    Bitmap process(String encodedCacheKey, BitmapSupplier bitmapSupplier, Bitmap source);

    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
