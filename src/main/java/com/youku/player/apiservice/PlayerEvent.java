package com.youku.player.apiservice;

import android.media.MediaPlayer;

import com.youku.player.BaseMediaPlayer;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;

/**
 * Every event of the player of one view: the player's own callbacks, and the steps of a play
 * (request, info, start, pause, release, seek, quit).
 */
public interface PlayerEvent extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, OnTimeoutListener, OnCurrentPositionUpdateListener,
        OnADPlayListener, OnADCountListener, OnMidADPlayListener, OnNetworkErrorListener, OnNetworkSpeedListener,
        OnNetworkSpeedPerMinute, OnRealVideoStartListener, OnLoadingStatusListener, OnQualityChangeListener,
        BaseMediaPlayer.OnPlayHeartListener, OnUplayerPreparedListener, OnBufferPercentUpdateListener,
        OnConnectDelayListener, OnHttp302DelayListener, OnHwDecodeErrorListener, OnDropVideoFramesListener,
        OnVideoIndexUpdateListener, OnVideoCurrentIndexUpdateListener {

    void onNewRequest(PlayVideoInfo playVideoInfo);

    void onGetVideoInfoSuccess(VideoUrlInfo videoUrlInfo);

    void onGetVideoInfoFailed(VideoInfoError videoInfoError);

    void onPreparing();

    void onStart();

    void onPause();

    void onRelease();

    void onSeekTo();

    void onQuit();

    void onInterceptError(MediaPlayer mp, int what, int extra);
}
