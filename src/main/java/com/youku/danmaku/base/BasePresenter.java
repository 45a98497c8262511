package com.youku.danmaku.base;

/**
 * A danmaku presenter: reset when the video changes, release when the danmaku module ends.
 */
public interface BasePresenter {

    void release();

    void reset();
}
