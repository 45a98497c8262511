/*
 * Describes an image to fetch for a danmaku; applyDrawable puts the loaded drawable on the
 * danmaku's extra style and skips a null drawable or a missing style.
 */
package com.youku.danmaku.info;

import android.graphics.drawable.Drawable;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuImageInfo {

    public String imageUrl;
    public String name;
    public int imageSize;

    public boolean convertBitmap;

    public void applyDrawable(BaseDanmaku danmaku, Drawable drawable){
        if (drawable != null && danmaku.mExtraStyle != null) {
            danmaku.mExtraStyle.setDrawable(drawable);
        }
    }
}
