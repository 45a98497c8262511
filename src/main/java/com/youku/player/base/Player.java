package com.youku.player.base;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.youku.player.apiservice.PlayerEvent;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.view.PlayerOverlay;

/** A player of one view: plays a video from its play info and tells its observers each event. */
public interface Player {
    void playVideo(PlayVideoInfo playVideoInfo);

    void start();

    void pause();

    void release();

    void seekTo(int msec);

    void quit();

    boolean isPlaying();

    boolean isReleased();

    boolean isFullScreen();

    boolean isADShowing();

    void goFullScreen();

    int getDuration();

    int getCurrentPosition();

    VideoUrlInfo getVideoInfo();

    PlayVideoInfo getPlayVideoInfo();

    void addPlayerOverlay(PlayerOverlay playerOverlay);

    void addPlayerOverlay(View view);

    void addPlayEventObserver(PlayerEvent playerEvent);

    void changeVideoSize(int width, int height);

    void enableVoice(int enable);

    int getVoiceStatus();

    void setRequestTimeout(int timeout);

    void setPlayTimeout(int timeout);

    SurfaceTexture getSurfaceTexture();

    void setRotationMatrix(int pathMode, float[] rotationMatrix);
}
