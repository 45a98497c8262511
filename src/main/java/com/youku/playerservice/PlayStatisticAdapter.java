/*
 * Extends the empty event adapter with empty bodies for statistic callbacks such as connection and
 * redirect delays, dropped frames, CPU usage and CDN switches, so a subclass overrides only the
 * statistics it records.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

/*
The PlayStatistic Listener
 */
public class PlayStatisticAdapter extends PlayEventAdapter implements PlayStatisticListener {

    @Override
    public void onVideoConnectDelay(int delay) {

    }

    @Override
    public void onAdConnectDelay(int delay) {

    }

    @Override
    public void onVideo302Delay(int delay) {

    }

    @Override
    public void onAd302Delay(int delay) {

    }

    @Override
    public void onIsInitial(int time) {

    }

    @Override
    public void onDropVideoFrames(int frames) {

    }

    @Override
    public void onVideoRealIpUpdate(int ip, int hostip) {

    }

    @Override
    public void onInfo(int what, int type, int extra, Object object, long time) {

    }

    /**
     * Several event callbacks are overridden again here with empty bodies; they behave as in the
     * parent, but a subclass calling super on them reaches these versions.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra, int type, Object object) {

    }

    @Override
    public void onStartLoading(Object object) {

    }

    @Override
    public void onVideoIndexUpdate(int videoId, int duration) {

    }

    @Override
    public void onSpeedUpdate(int kbs) {

    }

    @Override
    public void onQualityChangeSuccess() {

    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onReceivePlayByPreload(String vid) {

    }

    @Override
    public void onVideoCurrentIndexUpdate(int seq) {

    }

    @Override
    public void onCdnSwitch() {

    }

    @Override
    public void onCpuUsage(int percentage) {

    }

    /**
     * The slice callbacks name their parameters slice and videoId here, but id and description in
     * the parent; the values arrive in the same order either way.
     */
    @Override
    public void onVideoSliceStart(int slice, int videoId) {

    }

    @Override
    public void onVideoSliceEnd(int slice, int videoId) {

    }
}
