package com.youku.danmaku.api;

/**
 * Listens to the danmaku view's status; the view holds it for the danmaku module.
 */
public interface IDanmakuStatusListener {
}
