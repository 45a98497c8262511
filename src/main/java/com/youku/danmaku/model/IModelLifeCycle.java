package com.youku.danmaku.model;

import com.youku.danmaku.base.DanmakuBaseContext;

/**
 * A danmaku model's lifecycle: reset with the new video's context, release when the danmaku module ends.
 */
public interface IModelLifeCycle {

    void release();

    void reset(DanmakuBaseContext context);
}
