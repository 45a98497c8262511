/*
 * Lifecycle contract between the player and the ad SDK: the player reports playback, stream, UI,
 * orientation, network and activity events, and the SDK answers with ad display, plugin layers and
 * pre or post ad loading. Some members, such as isMidAdShowing, showPauseAD and setPauseTestAd,
 * share signatures with IPlayerAdControl, and isAdvShowFinished shares one with
 * IMediaPlayerDListener, so a class implementing several of these interfaces satisfies each shared
 * member with a single method.
 */
package com.lorravio.api;

import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.view.PluginOverlayManager;
import com.lorravio.lorravio.IGetAdDataCallback;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface ISDKAdControl {
    boolean onPlayerError(int videoError, int extra);

    void prepareAndStartPlayVideo(VideoUrlInfo videoUrlInfo);

    /**
     * The two overloads differ only by the int playType argument.
     */
    void prepareAndStartPlayVideo(VideoUrlInfo videoUrlInfo, int playType);

    void onPositionUpdate(int position);

    void startPlay();

    /**
     * Both flags are boxed Booleans, so null is a legal argument value.
     */
    void pause(Boolean needCalculatePos, Boolean isUnlock);

    void releasePlayer();

    void destroy();

    void onRelease();

    void updateSDKPlugin(int type);

    void onPause();

    void closeSceneAdDlg();

    void onStop();

    void doOnResumeDelayedOperation();

    void doOnResumeOperation();

    void onStreamItemBegin(int storageType, int position);

    void onStreamItemEnd(int storageType, int position);

    void onRealVideoStart();

    void onGetUiState(boolean isShowing);

    void onAdEnd(int adSource, int failReason);


    /**
     * Source-only retention means the annotation is dropped at compile time and cannot be read by
     * reflection; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoAdTypes {
    }

    void onAdBegin(int adSource, int playMode);

    void showImageAD();

    void dismissImageAD();

    boolean hasAdShowing();

    void addPlugins(FrameLayout adLayer);

    void addPluginsCloseToVideo(FrameLayout adLayer);

    void addScenePlugins(FrameLayout adLayer);

    void addScenePluginsFullscreen(FrameLayout adLayer);

    void onBaseConfigurationChanged();

    void onBaseResume(boolean lazy);

    PluginOverlayManager getPluginManager();

    void changeConfiguration();

    void onChangeOrientation(boolean onScreen);

    boolean midAdisAfterEndNoSeek();

    void videoRetry();

    void replayVideo();

    View getContainerView();

    void resetVideoInfoAndRelease();

    boolean isMidAdShowing();

    boolean isImageAdShowing();

    boolean isPauseAdVisible();

    boolean isAdvShowFinished();

    void notifyUpdate(int type);

    void onNewPlayRequest();

    void hideSceneAd();

    boolean onError(int what, int extra);

    void onLoadingListener();

    void onLoadedListener();

    void onPreparedListener();

    void networkChange();

    void showPauseAD();

    void dismissPauseAD();

    void OnUplayerPrepared();

    void onVideoInfoGetting();

    void showSceneAd();

    void onADCountUpdate(int adCount);

    void onCompletionListener();

    void onHwPlayError();

    void onShowUi();

    void onHideUi();

    Map<String, String> getAdReqestParameter(Map<String, String> params);

    void setMidADInfo(String cu);

    String getCurrentMidAdUrl();

    void onVideoChange();

    /**
     * Accepts the AdRequestParams and VideoAdvInfo pair, the same types AdManager.requestAd sends
     * and receives on success.
     */
    void setPreAdModel(AdRequestParams params, VideoAdvInfo videoAdvInfo);

    void setPostAdModel(AdRequestParams params, VideoAdvInfo videoAdvInfo);

    void setPressFlowAdInfo(String param);

    /**
     * Returns nothing; the result goes through the IGetAdDataCallback, and loadPostAd below has
     * the same shape for post ads.
     */
    void loadPreAd(AdRequestParams params, IGetAdDataCallback callback);

    void loadPostAd(AdRequestParams params, IGetAdDataCallback callback);

    boolean isCornerAdOpen();

    void showCornerAd();

    void hideCornerAd();

    boolean isSceneAdOpen();

    boolean canShowOppo();

    void setPauseTestAd(String url);

    void setVipErrorInfo(VipErrorInfo vipErrorInfo);

    void onNewIntent();

    void onCurrentPositionChange(int currentPos);
}
