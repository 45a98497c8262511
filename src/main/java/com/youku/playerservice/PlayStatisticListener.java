package com.youku.playerservice;

import android.media.MediaPlayer;

/**
 * Told the figures of the play that the statistics report: connection delays, frames dropped,
 * slices, CDN switches, CPU use and the player's info messages.
 */
public interface PlayStatisticListener {
    void onVideoConnectDelay(int delay);

    void onAdConnectDelay(int delay);

    void onVideo302Delay(int delay);

    void onAd302Delay(int delay);

    void onIsInitial(int time);

    void onDropVideoFrames(int frames);

    void onVideoRealIpUpdate(int ip, int hostIp);

    void onInfo(int what, int extra, int otherExtra, Object object, long time);

    void onError(MediaPlayer mp, int what, int extra, int type, Object object);

    void onStartLoading(Object object);

    void onVideoIndexUpdate(int index, int type);

    void onSpeedUpdate(int speed);

    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();

    void onTimeOut();

    void onReceivePlayByPreload(String vid);

    void onVideoCurrentIndexUpdate(int index);

    void onCdnSwitch();

    void onCpuUsage(int usage);

    void onVideoSliceStart(int slice, int videoId);

    void onVideoSliceEnd(int slice, int videoId);
}
