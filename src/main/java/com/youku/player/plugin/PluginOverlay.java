package com.youku.player.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.player.goplay.VideoInfoError;

/**
 * Base of the phone player's plugin views. The plugin manager hands each plugin the player's
 * events; a plugin overrides those it shows something for and ignores the others.
 */
public abstract class PluginOverlay extends FrameLayout implements MediaPlayerObserver {

    public Handler mHandler;
    public Context mContext;
    public MediaPlayerDelegate mMediaPlayerDelegate;

    public PluginOverlay(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context);
        mContext = context;
        mMediaPlayerDelegate = mediaPlayerDelegate;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public PluginOverlay(Context context) {
        this(context, (MediaPlayerDelegate) null);
    }

    public PluginOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setVisible(boolean visible) {
    }

    public void onPluginAdded() {
    }

    public void back() {
    }

    public void newVideo() {
    }

    public void onVideoChange() {
    }

    public void onVideoInfoGetting() {
    }

    public void onVideoInfoGetted() {
    }

    public void onVideoInfoGetFail(boolean needRetry, VideoInfoError error) {
    }

    public void onVideoInfoGetFail(boolean needRetry) {
    }

    public void onRelease() {
    }

    public boolean isShowing() {
        return isShown();
    }

    public void onPlayNoRightVideo(VideoInfoError error) {
    }

    public void onPlayReleateNoRightVideo() {
    }

    public void onRealVideoStart() {
    }

    public void onADplaying() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onUp() {
    }

    public void onDown() {
    }

    public void onFavor() {
    }

    public void onUnFavor() {
    }

    public void onClearUpDownFav() {
    }

    public void onVolumnUp() {
    }

    public void onVolumnDown() {
    }

    public void onMute(boolean mute) {
    }

    public void onChangeOrientation(boolean isFullScreen) {
    }

    public void onHideUi() {
    }

    public void onShowUi() {
    }

    public void onGetUiState(boolean isShow) {
    }

    @Override
    public void OnCurrentPositionChangeListener(int position) {
    }

    @Override
    public void OnPreparedListener() {
    }

    @Override
    public void OnSeekCompleteListener() {
    }

    @Override
    public void OnTimeoutListener() {
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
    }

    @Override
    public void onBufferingUpdateListener(int percent) {
    }

    @Override
    public void onCompletionListener() {
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        return false;
    }

    @Override
    public void onLoadedListener() {
    }

    @Override
    public void onLoadingListener() {
    }

    @Override
    public void onNotifyChangeVideoQuality() {
    }

    @Override
    public void onRealVideoCompletionListener() {
    }

    @Override
    public void onRealVideoStarted() {
    }

    @Override
    public void onRenderFirstFrameDelay() {
    }
}
