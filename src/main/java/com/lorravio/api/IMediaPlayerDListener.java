/*
 * Contract through which the ad layer queries and drives the host player: playback state checks,
 * ad lifecycle notices such as load, present, dismiss, click and failure, screen and orientation
 * control, web view display, and gyroscope and gesture hooks for VR ads. It declares only abstract
 * methods, so every implementer must supply each one, the deprecated one included.
 */
package com.lorravio.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;

public interface IMediaPlayerDListener {

    void start();

    void startPlay();

    void startPlayByAdButton();

    boolean isPlaying();

    boolean isPause();

    boolean isPreparing();

    void playVideo();

    boolean isComplete();

    boolean isLooping();

    void playMidADConfirm(int webFormat, int adMode);

    boolean isVip();

    boolean isADFileSaved(String name);

    int getAdCount();

    void setAdPausedPosition(int position);

    int getAdPausedPosition();

    void onAdStartLoad(int adSource);

    void interuptAD();

    /**
     * Deprecation only makes the compiler warn at call sites; implementers still have to provide
     * this method.
     */
    @Deprecated
    void seekToPausedADShowingAfterPre();

    void playBackupAD(String pid, int bkup);

    /**
     * Overloads onAdFail(int) below; this form also carries a retry flag, an error code and the
     * failing AdvInfo, and the argument count decides which form is called.
     */
    void onAdFail(int adSource, int isRetry, int errorCode, AdvInfo info);

    /**
     * Takes the surface to draw on plus prepared and completion listeners from the platform
     * MediaPlayer API, so the caller learns of readiness and the end through those listeners.
     */
    void playPauseAdVideo(SurfaceHolder displayHolder, String url, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener onCompletionListener);

    void skipCurPreAd();

    void playVideoWhenADOverTime();

    boolean isPauseAdVideoPlaying();

    int getProgress();

    int getVideoCurrentPosition();

    boolean isAdvShowFinished();

    boolean isVideoRecordShow();

    void enableVoice(int opentype);

    boolean isFullScreen();

    void goFullScreen();

    void goTrueviewADPage(String url, int type);

    void setMidADDataSource(String url);

    void prepareMidAD();

    void setOrientionEnable();

    boolean isPlayingAudio();

    boolean is3GTipShowing();

    boolean pauseFudaiView();

    void resumeFudaiView();

    void stopPauseAdVdieo();

    /**
     * Returns a support-library Fragment built from two broadcast names; showWebView below accepts
     * such a fragment for display.
     */
    Fragment getCornerAdWebViewFragment(String quitFullscreenBroadcastActionName, String adClickBroadcastReceiverHitEvent);

    void updateInvestigatePlugin();

    boolean canShowAdInvestigateTip();

    void onAdFail(int adSource);

    void onAdPresent(int adSource);

    void onAdDismiss(int adSource);

    void onAdClicked(int adSource);

    void startByInteractiveAd();

    void onAdInteract();

    void onClickSkipButton(String skip);

    void onClickBackButton();

    void setOrientionDisable();

    void onAdLoaded(int adCode, String videoUrl);

    void switchPlayerMode(int receiverType);

    /**
     * Takes a boxed Boolean, so callers may pass null, and an implementation that unboxes it would
     * throw NullPointerException.
     */
    void onClickSwitchButton(Boolean isChecked);

    boolean pauseDuringSeek();

    void showWebView(int adShowType, Fragment adWebViewFragment);

    boolean isUrlEmpty();

    boolean canShowSceneAd();

    boolean canClickSceneAd();

    void showH5FullView(String showUrl);

    void openAdCanvas();

    void sceneAdDlgOpened();

    void sceneAdDlgClosed();

    boolean isShowPluginFullScreenBottomView();

    boolean isShowPluginSmallBottomView();

    void releasePauseAdVidoe();

    void enablePauseAdVoice(boolean enable);

    void quitGyroscopeReaderThread(boolean quit);

    void getChinaUnicomMidAdADVInfo(VideoAdvInfo videoAdvInfo, IAdvInfoCallback advInfoCallback);

    void adForwardToVideoPage(String CUU);

    void onAdPluginUpdate(int type);

    void initPluginGestureVR(Context context);

    void panGuesture(int deltaX, float rateX, float rateY);

    boolean floatContorlIsShowing();

    boolean isFudaiShowing();

    boolean isVRAD();

    boolean isCached();

    boolean isLoading();

    void unRegisterGyroscopeSensor();

    void registerGyroscopeSensor();

    boolean isVerticalFullScreen();

    void startShowCornerAd();

    boolean getFromDetail();

    boolean isADShowing();

    boolean showOfflineAd();

    void pauseByInteractiveAd();

    void interactiveMethod(String method);
}
