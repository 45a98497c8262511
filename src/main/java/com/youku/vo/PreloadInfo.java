package com.youku.vo;

/**
 * Whether a show has episode subscriptions for caching, and whether they are all out.
 */
public class PreloadInfo {
    public boolean model;
    public boolean has_sub;
    public boolean has_completed;
    /** A subscribe or cancel request for the show is on its way. */
    public boolean isLoading;
}
