package com.youku.image;

import android.graphics.Bitmap;

/** Told when a bitmap that ImageWorker.loadImage fetched is ready (null when it failed). */
public interface ImageCallback {
    void imageLoaded(Bitmap bitmap, String imageUrl);
}
