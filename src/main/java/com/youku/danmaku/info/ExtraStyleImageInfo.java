/*
 * Image info that places a loaded drawable as the avatar of a DanmuStarStyle danmaku; other
 * styles, a null danmaku or a null drawable are left untouched.
 */
package com.youku.danmaku.info;

import android.graphics.drawable.Drawable;

import com.youku.danmaku.base.DanmakuStyles;
import com.youku.danmaku.extrastyle.DanmuStarStyle;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class ExtraStyleImageInfo extends DanmakuImageInfo{
    @Override
    public void applyDrawable(BaseDanmaku danmaku, Drawable drawable) {
        if (drawable != null && DanmakuStyles.isDrawableStyle(danmaku))
            ((DanmuStarStyle) danmaku.mExtraStyle).setAvatar(drawable);
    }
}
