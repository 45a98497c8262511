/*
 * Callback contract through which a player reports playback events to listeners, covering
 * position, preparation, seeking, timeouts, video size, buffering, loading, completion, quality
 * change, errors and real-video start. Only onErrorListener returns a value, a boolean.
 */
package com.youku.player.plugin;

public interface MediaPlayerObserver
{

    public abstract void OnCurrentPositionChangeListener(int currentPosition);

    public abstract void OnPreparedListener();

    public abstract void OnSeekCompleteListener();

    public abstract void OnTimeoutListener();

    public abstract void OnVideoSizeChangedListener(int width, int height);

    public abstract void onBufferingUpdateListener(int percent);

    public abstract void onCompletionListener();

    public abstract boolean onErrorListener(int what, int extra);

    public abstract void onLoadedListener();

    public abstract void onLoadingListener();

    public abstract void onNotifyChangeVideoQuality();

    public abstract void onRealVideoCompletionListener();

    public abstract void onRealVideoStarted();

    public abstract void onRenderFirstFrameDelay();
}
