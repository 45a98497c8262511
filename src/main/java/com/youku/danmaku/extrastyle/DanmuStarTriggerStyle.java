package com.youku.danmaku.extrastyle;

import android.content.Context;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * A star danmaku that reacts to a touch: the touch starts its heart animation.
 */
public class DanmuStarTriggerStyle extends DanmuStarStyle {

    public DanmuStarTriggerStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
    }

    public void onStarClick(BaseDanmaku danmaku) {
        performClick(danmaku);
    }
}
