package com.youku.player.plugin;

/**
 * Player events delivered to a plugin. Only onErrorListener returns a value, and the ad plugins in
 * this package always return false from it.
 */
public interface MediaPlayerObserver
{

    public abstract void OnCurrentPositionChangeListener(int i);

    public abstract void OnPreparedListener();

    public abstract void OnSeekCompleteListener();

    public abstract void OnTimeoutListener();

    public abstract void OnVideoSizeChangedListener(int i, int j);

    public abstract void onBufferingUpdateListener(int i);

    public abstract void onCompletionListener();

    public abstract boolean onErrorListener(int i, int j);

    public abstract void onLoadedListener();

    public abstract void onLoadingListener();

    public abstract void onNotifyChangeVideoQuality();

    public abstract void onRealVideoCompletionListener();

    public abstract void onRealVideoStarted();

    public abstract void onRenderFirstFrameDelay();
}
