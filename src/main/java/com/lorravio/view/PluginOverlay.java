/*
 * Abstract base for player overlay views: a FrameLayout that also implements MediaPlayerObserver.
 * Subclasses must supply setVisible, onPause, onVideoChange and onVideoInfoGetting, and may
 * override the empty default hooks. PluginOverlayManager drives these methods across all
 * registered overlays.
 */
package com.lorravio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorravio.api.IMediaPlayerDListener;

/**
 * 播放器插件浮层基类
 *
 */
public abstract class PluginOverlay extends FrameLayout implements MediaPlayerObserver {

    public Handler mHandler;
    public Context mContext;
    public IMediaPlayerDListener mMediaPlayerDelegate;

    /**
     * Only this constructor sets mHandler, mContext and mMediaPlayerDelegate; the other three
     * leave them null. The handler posts to the main looper, so its work runs on the UI thread.
     */
    public PluginOverlay(Context context, IMediaPlayerDListener mediaPlayer) {
        super(context);
        this.mMediaPlayerDelegate = mediaPlayer;
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    public PluginOverlay(Context context) {
        super(context);
    }

    public PluginOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setVisible(boolean isShow);

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isShowing() {
        return false;
    }

    public void onPluginAdded() {

    }

    public void onRealVideoStart() {

    };

    public abstract void onPause();

    /**
     * 横屏
     */
    public void onChangeOrientation(boolean isFullScreen) {

    };

    public void OnPreparedListener() {

    };

    public void onHideUi() {

    };

    public void onShowUi() {

    };

    public void onGetUiState(boolean currentIsShow) {

    };

    public void onRelease() {

    };

    public abstract void onVideoChange();

    /***
     * 拿到视频信息中
     */
    public abstract void onVideoInfoGetting();
}
