package com.youku.detail.api;

/**
 * Told the outcome of a "ding" (like) on a video, as IUserOperationListener.onClickDing hands it
 * on.
 */
public interface IDingListener {
}
