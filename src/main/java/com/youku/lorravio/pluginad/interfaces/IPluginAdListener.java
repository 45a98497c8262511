/*
 * Gathers in one package-private interface the player queries, ad controls, status callbacks, VR
 * hooks and pause-ad video calls that IGetPlayerStatus, IAdPlayerControl, IAdStatusListener,
 * IAdVrListener and IPauseAdListener declare separately, plus its own isUrlEmpty, onAdInteract,
 * playBackupAD and onAdPluginUpdate. It does not extend those interfaces, so a change to one of
 * them is not carried over here. Several names also differ, such as isPause for isPaused,
 * unRegisterGyroscopeSensor, showOfflineAd and getCornerAdWebViewFragment.
 */
package com.youku.lorravio.pluginad.interfaces;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;

import com.lorravio.api.IAdvInfoCallback;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;

interface IPluginAdListener {

    boolean isLoading();

    boolean isVideoCached();

    boolean isVideoRecordShow();

    boolean is3GTipShowing();

    boolean isUrlEmpty();

    boolean isAdvShowFinished();

    int getVideoCurrentPosition();

    int getProgress();

    /**
     * Takes no adType, unlike isAdShowing(int) in IGetPlayerStatus.
     */
    boolean isADShowing();

    boolean isPlaying();

    void setVideoAdDataSource(int adType, String url);

    void playVideoAd(int adType, int time);

    void playMidADConfirm(int adType, int time);

    void pauseVideoAd(int adType, int time);

    void seekToPausedADShowingAfterPre();

    void initPluginGestureVR(Context mRoot);

    void onAdStart(int adType);

    void onAdEnd(int adType);

    /**
     * Same parameter types and order as onAdFail in IAdStatusListener, where the third int is
     * named url instead of pos.
     */
    void onAdFail(int adType, int error, int pos, AdvInfo advInfo);

    void onAdClicked(int adType);

    void start();

    void startPlayByAdButton();

    void onAdInteract();

    void onClickBackButton();

    void playVideo();

    void showH5FullView(String url);

    /**
     * Takes no adType, unlike canClickAd(int) in IGetPlayerStatus, so the answer cannot depend on
     * the ad type.
     */
    boolean canClickAd();

    void onClickSkipButton(String targetUrl);

    void updateInvestigatePlugin();

    void onClickSwitchButton(Boolean isSwitch);

    void skipAllVideoAd();

    void skipCurPreAd();

    void enableVoice(int adType);

    void registerGyroscopeSensor();

    void unRegisterGyroscopeSensor();

    void quitGyroscopeReaderThread(boolean isLoading);

    /**
     * Same signature as enablePauseAdVoice(boolean mute) in IAdPlayerControl; go by the boolean
     * type, not the parameter name.
     */
    void enablePauseAdVoice(boolean adType);

    void playBackupAD(String url, int duration);

    boolean isFullScreen();

    boolean isLooping();

    boolean isPreparing();

    boolean isPlayingAudio();

    boolean showOfflineAd();

    void sceneAdDlgOpened();

    void sceneAdDlgClosed();

    boolean canShowAdInvestigateTip();

    boolean canShowAd(int adType);

    boolean isPlayerVertical();

    boolean isPause();

    int getAdPausedPosition();

    boolean pauseDuringSeek();

    void playPauseAdVideo(SurfaceHolder holder, String url,
                          final MediaPlayer.OnPreparedListener onPreparedListener,
                          final MediaPlayer.OnCompletionListener onCompletionListener);

    void releasePauseAdVideo();

    boolean isPauseAdVideoPlaying();

    void stopPauseAdVdieo();

    void adForwardToVideoPage(String url);

    void onAdPluginUpdate(int from);

    Fragment getCornerAdWebViewFragment(String positionId, String schema);

    void panGuesture(int i, float distanceX, float distanceY);

    void switchPlayerMode(int mode);

    boolean isShowPluginSmallBottomView();

    boolean isShowPluginFullScreenBottomView();

    boolean isVerticalFullScreen();

    void prepareMidAD();

    /**
     * Returns nothing; any result reaches the caller only through advInfoCallback.
     */
    void getChinaUnicomMidAdADVInfo(VideoAdvInfo videoAdvInfo, IAdvInfoCallback advInfoCallback);
}
