/*
 * Gathers many player callbacks into one interface, so a single implementation receives all of
 * them. These are the Android MediaPlayer listeners, the uplayer listeners for ads, loading,
 * network, quality, subtitles and screenshots, OnPlayRequestEvent and BaseMediaPlayer's heart
 * listener. It also adds the lifecycle calls declared here. Player takes such objects through
 * addPlayEventListener and addFirstPlayEventListener.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreparingListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

public interface PlayEventListener extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, OnNoTrackLoadingStatusListener,
        OnPlayRequestEvent, BaseMediaPlayer.OnPlayHeartListener, OnADCountListener, OnADPlayListener, OnCombineVideoListener, OnCurrentPositionUpdateListener,
        OnLoadingStatusListener, OnMidADPlayListener, OnNetworkErrorListener, OnNetworkSpeedListener, OnPostADPlayListener, OnPreparingListener,
        OnQualityChangeListener, OnRealVideoCompletionListener, OnRealVideoStartListener, OnScreenShotFinishListener, OnSliceUpdateListener, OnTimeoutListener,
        OnSubtitleListener {

    /**
     * These lifecycle notifications take no arguments, except onChangeLanguage, which gets a from
     * and a to language string.
     */
    void onPause();

    void onStart();

    void onChangeLanguage(String from, String to);

    void onRelease();

    void onPlayerDestroy();

    void onRePlay();

    void onSeekTo();
}
