package com.renvomex.searchsdk.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static void recycle(Bitmap bitmap) {
        BitmapRecycleUtil.recycleBitmap(bitmap);
    }
}
