/*
 * Package-private commands an ad plugin sends to the player: setting ad data sources, playing,
 * pausing and skipping pre, mid and pause ads, voice control, opening H5 or video pages, and
 * supplying a corner-ad Fragment. Most methods pick the ad by an int adType.
 * getChinaUnicomMidAdADVInfo returns nothing, so any result comes back through its
 * IAdvInfoCallback. Many of the same methods reappear in IPluginAdListener, so a change here may
 * need a matching one there.
 */
package com.youku.lorravio.pluginad.interfaces;

import android.support.v4.app.Fragment;

import com.lorravio.api.IAdvInfoCallback;
import com.lorravio.base.model.ad.VideoAdvInfo;

/**
 * 控制广告
 */
interface IAdPlayerControl {

    void updateInvestigatePlugin();

    void updateAdPlugin(int adType);

    void enableVoice(int adType);

    void enablePauseAdVoice(boolean mute);

    void setVideoAdDataSource(int adType, String url);

    void startPlayByAdButton();

    void skipAllVideoAd();

    void skipCurPreAd();

    void sceneAdDlgClosed();

    void sceneAdDlgOpened();

    void stopVideoAdAtLast();

    void showH5FullView(String url);

    void playVideo();

    void playVideoAd(int adType, int time);

    void playMidADConfirm(int adType, int time);

    void seekToPausedADShowingAfterPre();

    void pauseVideoAd(int adType, int time);

    void prepareMidAD();

    // 同时切换playvideo
    void switchAdVideo(String videoUrl, int adType);

    void adForwardToVideoPage(String url);

    Fragment getFragmentForCornerAd(String posId, String schema);

    void start();

    void getChinaUnicomMidAdADVInfo(VideoAdvInfo videoAdvInfo, IAdvInfoCallback advInfoCallback);
}
