package com.youku.player.http.api;

import com.youku.player.goplay.VideoInfoError;

/**
 * Handed the parsed answer of an older-player HTTP request, or why it failed; called on the main thread.
 */
public interface IHttpCallback<T> {
    void onSuccess(T result);

    void onFailed(VideoInfoError error);
}
