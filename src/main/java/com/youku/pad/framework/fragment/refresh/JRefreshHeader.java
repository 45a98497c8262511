package com.youku.pad.framework.fragment.refresh;

/**
 * The header view of a JRefreshLayout, told of each step of a pull and a refresh.
 */
public interface JRefreshHeader {
    /** How long the header stays after a refresh that succeeded, in ms. */
    long succeedRetention();

    /** How long the header stays after a refresh that failed, in ms. */
    long failingRetention();

    /** The pull in pixels past which releasing starts a refresh. */
    int refreshHeight();

    /** The farthest the content can be pulled, in pixels. */
    int maxOffsetHeight();

    void onReset(JRefreshLayout layout);

    void onPrepare(JRefreshLayout layout);

    void onRefresh(JRefreshLayout layout);

    void onComplete(JRefreshLayout layout, boolean success);

    void onScroll(JRefreshLayout layout, int height, float maxOffsetHeight, boolean isFling);
}
