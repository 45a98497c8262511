/*
 * Package-private control of a pause-ad video: play a URL on a SurfaceHolder with MediaPlayer
 * prepared and completion listeners, query, stop and release it.
 */
package com.youku.lorravio.pluginad.interfaces;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * 监听暂停播放
 */
interface IPauseAdListener {

    boolean isPauseAdVideoPlaying();

    void stopPauseAdVdieo();

    void playPauseAdVideo(SurfaceHolder holder, String url,
                          final MediaPlayer.OnPreparedListener onPreparedListener,
                          final MediaPlayer.OnCompletionListener onCompletionListener);

    void releasePauseAdVideo();
}
