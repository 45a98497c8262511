package com.youku.danmaku.extrastyle;

import android.content.Context;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The style of a highlighted ("graceful") danmaku: drawn like an avatar danmaku, and a vote on it
 * raises its priority so that it stays on screen.
 */
public class DanmuGracefulStyle extends AvatarLikeStyle {

    public DanmuGracefulStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
    }
}
