/*
 * Connects the host player's event bus and playback lifecycle to the ad SDK controller, a
 * PlayerAdManager. It turns player and activity notifications into ad begin, end, position,
 * loading and error calls, and implements the SDK's callback interface so the SDK can start,
 * pause, skip or switch the main player. The single adState field is published to the statistics
 * plugin and as a sticky bus event, and it answers the "is an ad showing" queries. onNewRequest
 * clears the per-video flags. initAdViews attaches the SDK's views once, before the first ad or
 * real-video start. A separate media player plays pause-ad video.
 */
package com.youku.player2.plugin.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IAdvInfoCallback;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.constant.PlayType;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.lorravio.request.param.AdRequestUrlBuilder;
import com.lorravio.request.error.AdError;
import com.lorravio.lorravio.AdStateHolder;
import com.lorravio.lorravio.IGetAdDataCallback;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.PlayerConstants;
import com.youku.player.ad.AdState;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.Point;
import com.youku.player.module.VideoCacheInfo;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.player.util.AdUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.ad.AdRequestParams;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.http.api.IHttpCallback;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.plugin.vr.VrGyroscopeController;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.service.download.DownloadInfo;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.MediaplayerProxyCreater;
import com.youku.uplayer.OnPreparedListener;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertisementPlugin extends AbsPlugin implements IMediaPlayerDListener, PluginAdContract.Presenter {
    /**
     * Fans ad SDK notices out to several listeners. The constructor registers preAdInterceptor
     * here, so it receives the loaded, dismiss, fail, click and skip callbacks forwarded below.
     */
    private CompositeAdListener adListener;
    private final Activity mActivity;
    private FrameLayout adContainer;
    private Track trackRecorder;
    private Player mPlayer;
    /**
     * Last main-player position captured during an ad countdown, and only when the player state is
     * not 11 and the position is above 0. onNewRequest resets it to 0. getAdPausedPosition returns
     * it to the SDK.
     */
    private int adPausedPosition;
    /**
     * Separate player for pause-ad video. playPauseAdVideo creates it; releasePauseAdVidoe, and
     * stopPauseAdVdieo while it is playing, release it and set it back to null.
     */
    private MediaPlayerProxy pauseAdPlayer;
    /**
     * Set only by initAdViews, the first time it runs. It gates startPlay in onStart, the resume
     * operations, screen-mode handling and the SDK reset in onNewRequest.
     */
    private boolean adSdkInited;
    /**
     * Makes requestAdData run at most once per video. onNewRequest clears it for the next video.
     */
    private boolean adRequested;
    /**
     * Set by onAdInteract. While true, a pre-ad start notifies the player again and a pre-ad end
     * freezes the frame and pauses. playVideoWhenADOverTime or onNewRequest clears it.
     */
    private boolean interactAdPending;
    /**
     * Set when the SDK pauses the player for an interactive ad, so onActivityResume restarts
     * playback. Any player start notification clears it through onStart.
     */
    private boolean resumeAfterInteract;
    /**
     * True after a pre-ad ends while an interaction is pending. It stops startPlayByAdButton from
     * starting the player and changes how playVideoWhenADOverTime continues.
     */
    private boolean adFixFrame;
    /**
     * Activity-level pause flag, toggled by the activity pause and resume events and reported
     * through isPause().
     */
    private boolean isPause;

    /**
     * Added both as a pending-start interceptor and as an ad listener. onVideoInfoReady hands it
     * the video info when the ad data has no special ad.
     */
    private final ImageAdInterceptor preAdInterceptor;
    /**
     * Pending-start interceptor registered before preAdInterceptor. onDestroy tears it down.
     */
    private AdRequestInterceptor startInterceptor;
    /**
     * Set by onDestroy. The free-flow success callback checks it before posting its final message.
     */
    private boolean isDestroyed;

    private PluginAdContract.View adView;
    /**
     * Marks the next pause as one this plugin issued, so onPause does not show a pause ad for it.
     * onPause clears it after each pause notification.
     */
    private boolean pausedByAd;
    private VrGyroscopeController mGyroController;

    /**
     * Created in the constructor through initAdSdk and not reassigned anywhere in this class.
     */
    private PlayerAdManager adSdkController = null;
    /**
     * Changed only through setAdState, which also publishes each change.
     */
    private AdState adState = AdState.INITIALIZE;
    /**
     * Counts finished free-flow URL requests for the current batch. A callback that sees it equal
     * to the list size minus one delivers the result.
     */
    private int freeFlowConvertCount = 0;

    public AdvertisementPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The container view is built on this plugin's layer id and takes this plugin as its
        // presenter before any ad call can reach it.
        adView = new AdContainerView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        adView.setPresenter(this);
        mAttachToParent = true;
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();
        trackRecorder = (Track) playerContext.getPlayerTrack().getTrack();

        adListener = new CompositeAdListener();
        // Registers the @Subscribe methods below. onDestroy unregisters them.
        playerContext.getEventBus().register(this);
        // Runs after mPlayer and mActivity are assigned, because initAdSdk passes both to the
        // state holder and the SDK controller.
        initAdSdk();
        preAdInterceptor = new ImageAdInterceptor(mPlayerContext);
        startInterceptor = new AdRequestInterceptor(this, mPlayerContext);
        adListener.addListener(preAdInterceptor);
        // Registration order is kept: the ad request interceptor goes in ahead of the image/pre-ad
        // interceptor.
        playerContext.getPlayer().addPendingStartInterceptor(startInterceptor);
        playerContext.getPlayer().addPendingStartInterceptor(preAdInterceptor);
        mGyroController = new VrGyroscopeController(getPlayerContext());

        // Every play request passes through here. An ad parameter map is built from the request
        // and attached to it before the chain continues.
        mPlayer.addRequestInterceptor(new Interceptor<PlayVideoInfo2>() {
            @Override
            public void intercept(Chain<PlayVideoInfo2> chain) {
                PlayVideoInfo2 request = chain.getParam();
                // Uses ad position 7, the same value the pre-ad begin and end calls use.
                // isLocalPlay is passed in two slots, and the last argument is an int read from
                // the request extras, with 0 as the default.
                AdRequestParams params = new AdRequestParams(request.vid, 7,
                        ModeManager.isFullScreen(mPlayerContext), request.isLocalPlay(), request.getSource(),
                        request.playlistId, request.getAdExt(), null, ModeManager.isVerticalFullScreen(mPlayerContext),
                        request.isLocalPlay(), String.valueOf(request.playerType), request.getExtras().getInt("", 0));

                // buildAdParams returns null when it fails, so adRequestParams can be null on the
                // request that proceeds.
                Map<String, String> adParams = buildAdParams(getPlayerContext().getContext(), request, params);
                request.adRequestParams = adParams;
                // Proceeds only after the map is stored, so later interceptors and the player see
                // it.
                chain.proceed();
            }
        });
    }

    private void initAdSdk() {
        // The holder carries the context, the global ad position and, only when one is set, the
        // timestamp. The ad type is 1 for HLS and 0 otherwise, and it is set only if the player
        // already has video info.
        AdStateHolder adStateHolder = new AdStateHolder();
        adStateHolder.setContext(mActivity);
        adStateHolder.setAdPosition(GoPlayConfig.adPosition);
        if (Util.timeStamp != null) {
            adStateHolder.setTimeStamp(Util.timeStamp);
        }
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            adStateHolder.setAdType(mPlayer.getVideoInfo().isHLS() ? 1 : 0);
        }
        // The SDK gets this plugin as its player-facing callback, the IMediaPlayerDListener and
        // presenter methods below.
        adSdkController = new PlayerAdManager(mActivity, this, adStateHolder);
    }

    private void initAdViews() {
        // The flag is set before the container check. If the container is not a FrameLayout, no
        // views are attached and later calls do not try again.
        if (!adSdkInited) {
            adSdkInited = true;
            if (adView.getContainerView() instanceof FrameLayout) {
                adSdkController.addPlugins((FrameLayout) adView.getContainerView());
                // 场景广告插件
                adSdkController.addScenePlugins((FrameLayout) adView.getContainerView());

                adSdkController.addScenePluginsFullscreen((FrameLayout) adView.getContainerView());

                try {
                    // Adds a fresh FrameLayout inside the video layer for the SDK's close-to-video
                    // plugins. If the layer lookup throws, adContainer stays null, and the
                    // visibility toggles check for that.
                    ViewGroup viewGroup = (ViewGroup) mPlayerContext.getLayerManager()
                            .getLayerById("layer_video", mContext).getUIContainer();
                    adContainer = new FrameLayout(mActivity);
                    viewGroup.addView(adContainer);

                    adSdkController.addPluginsCloseToVideo(adContainer);
                } catch (LMLayerDataSourceException e) {
                    e.printStackTrace();
                }

                // Touches on the ad container are consumed only while a mid ad plays; in every
                // other state they pass through to the views below.
                adView.getContainerView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return isMidAdShowing();
                    }
                });
                // The back button starts out matching the screen mode: visible in full screen,
                // hidden otherwise.
                setBackButtonVisibleForScreen(ModeManager.isFullScreen(mPlayerContext));
            }
        }
    }

    private void setPreAdModel(VideoAdvInfo videoAdvInfo) {
        new StringBuilder().append("PluginAdPresenter -----> setPreAdModel, VideoAdvInfo is null :")
                .append(videoAdvInfo == null).toString();
        // The SDK gets pre-ad request parameters for position 7 together with the ad info, which
        // may be null when the info request failed.
        com.lorravio.request.param.AdRequestParams adRequestParams = createAdRequestParams(7);
        adSdkController.setPreAdModel(adRequestParams, videoAdvInfo);
        if (videoAdvInfo != null) {
            // The tracking request id falls back to "NULL" when there is no ad info or its REQID
            // is empty.
            trackRecorder.setReqId(TextUtils.isEmpty(videoAdvInfo.REQID) ? "NULL" : videoAdvInfo.REQID);
        } else {
            trackRecorder.setReqId("NULL");
        }
    }

    private void setBackButtonVisibleForScreen(boolean visible) {
        adSdkController.setBackButtonVisible(visible);
    }

    /**
     * Forwards VIP error details to the SDK. The failure path passes null.
     */
    public void setVipErrorInfo(VipErrorInfo errorInfo) {
        if (adSdkController != null) {
            adSdkController.setVipErrorInfo(errorInfo);
        }
    }

    private boolean isPauseAdVisible() {
        return adSdkController != null && adSdkController.isPauseAdVisible();
    }

    /**
     * Bus request that closes the pause ad. Like onActivityStop, it calls the controller without a
     * null check.
     */
    @Subscribe(eventType = "kubus://advertisement/request/hide_pause_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void dismissPauseAD(Event event) {
        adSdkController.dismissPauseAD();
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_mid_ad_showing", priority = 1, threadMode = ThreadMode.POSTING)
    public void isMidAdShowing(Event event) {
        // Replies on the bus with whether adState is MIDAD.
        mPlayerContext.getEventBus().response(event, isMidAdShowing());
    }

    private boolean isMidAdShowing() {
        return adState == AdState.MIDAD;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_mid_ad_after_end_no_seek", priority = 1, threadMode = ThreadMode.POSTING)
    public void midAdisAfterEndNoSeek(Event event) {
        // Answers false when there is no controller. Otherwise the SDK decides.
        boolean result = adSdkController != null && adSdkController.midAdisAfterEndNoSeek();
        mPlayerContext.getEventBus().response(event, result);
    }

    private boolean isImageAdShowing() {
        return adSdkController != null && adSdkController.isImageAdShowing();
    }

    @Subscribe(eventType = "kubus://advertisement/request/show_image_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void showImageAd(Event event) {
        // The container is shown and the state set to IMAGEAD before the check. If the SDK already
        // shows an image ad, nothing else happens.
        adView.show();
        setAdState(AdState.IMAGEAD);
        if (!isImageAdShowing()) {
            // Image ads can come before any other ad, so the SDK views are attached here if they
            // are not attached yet.
            initAdViews();
            if (adSdkController != null) {
                adSdkController.showImageAD();
                // Outside full screen, the image ad's back button is hidden.
                if (!ModeManager.isFullScreen(mPlayerContext)) {
                    adSdkController.setBackButtonVisible(false);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/hide_image_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideImageAd(Event event) {
        adSdkController.dismissImageAD();
    }

    /**
     * Builds a string map from the request and its params, then lets AdRequestUrlBuilder turn it
     * into the final ad parameters. Null params give null, and any Throwable from the builder is
     * logged and also gives null.
     */
    public static Map<String, String> buildAdParams(Context context, PlayVideoInfo2 request, AdRequestParams params) {
        if (params != null) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("", params.playlistId);
            requestParams.put("", params.isOffline ? "1" : "0");
            requestParams.put("", params.isFullscreen ? "1" : "0");
            // 设置清晰度标识
            String quality = null;
            // Quality is resolved from the configured video quality only for positions 7 and 8.
            // For any other position it stays null and is stored as an empty value.
            if (params.position == 7 || params.position == 8) {
                switch (GoPlayConfig.getVideoQuality(context)) {
                    case 0:
                        quality = "";
                        break;
                    case 1:
                        quality = "";
                        break;
                    default:
                        quality = "";
                        break;
                }
            }
            requestParams.put("", quality == null ? "" : quality);
            // 设置是否竖版标识
            // The callers hand the vertical flag, the source and the ad extension in the
            // autoPlay, extraTag and sessionId places of the request parameters.
            requestParams.put("isvert", String.valueOf(params.autoPlay));
            requestParams.put("adext", params.sessionId);
            requestParams.put("", params.extraTag);
            // The request's extra ad parameter is added only when it is non-empty.
            if (!TextUtils.isEmpty(request.extraAdParam)) {
                requestParams.put("", request.extraAdParam);
            }
            requestParams.put("", String.valueOf(params.adType));
            Map<String, String> adParams = null;
            try {
                adParams = AdRequestUrlBuilder.getAdReqestParameter(requestParams);
            } catch (Throwable e) {
                Logger2.e("AdPlugin", Log.getStackTraceString(e));
            }
            return adParams;
        }
        return null;
    }

    /**
     * Fills pre-ad request parameters from the play request, then overrides fields from the loaded
     * video info when there is any. Without video info, vid and showId stay unset and sessionid
     * stays the device id.
     */
    private com.lorravio.request.param.AdRequestParams createAdRequestParams(int position) {
        com.lorravio.request.param.AdRequestParams adRequestParams = new com.lorravio.request.param.AdRequestParams();
        adRequestParams.position = position;
        adRequestParams.playlistId = mPlayer.getPlayVideoInfo().playlistId;
        adRequestParams.eventParams = mPlayer.getPlayVideoInfo().getSource();
        adRequestParams.extraParams = mPlayer.getPlayVideoInfo().getAdExt();
        String quality = "";
        switch (GoPlayConfig.getVideoQuality(mActivity)) {
            case 0:
                quality = "";
                break;
            case 1:
                quality = "";
                break;
            default:
                quality = "";
                break;
        }
        adRequestParams.quality = quality;
        // The session id starts as the device id. Below, it is replaced by the video's psid when
        // that psid is non-empty: psid "abc" gives "abc", and an empty psid keeps the device id.
        adRequestParams.sessionid = DeviceIdHelper.deviceId;
        SdkVideoInfo videoInfo = mPlayer.getVideoInfo();
        if (videoInfo != null) {
            // offline is 1 only for play type "local"; otherwise it is 0.
            adRequestParams.offline = "local".equals(videoInfo.getPlayType()) ? 1 : 0;
            String vid = videoInfo.getVid();
            adRequestParams.vid = TextUtils.isEmpty(vid) ? "" : vid;
            String psid = videoInfo.getPsid();
            adRequestParams.sessionid = TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid;
            String showId = videoInfo.getShowId();
            adRequestParams.showId = showId;
        }
        adRequestParams.playType = toPlayType(mPlayer.getPlayVideoInfo().getPlayUrlType());
        adRequestParams.isVip = UserHelper.isVip();
        return adRequestParams;
    }

    /**
     * Maps the player's URL type to the SDK play type: 2 gives ONLINE, 4 LIVE, 1 LOCAL_DOWNLOAD
     * and 5 LOCAL_USER_FILE. Any other value, such as 3, keeps the ONLINE default.
     */
    private PlayType toPlayType(int playType) {
        PlayType type = PlayType.ONLINE;
        if (playType == 2) {
            type = PlayType.ONLINE;
        } else if (playType == 4) {
            type = PlayType.LIVE;
        } else if (playType == 1) {
            type = PlayType.LOCAL_DOWNLOAD;
        } else if (playType == 5) {
            type = PlayType.LOCAL_USER_FILE;
        }
        return type;
    }

    /**
     * Only the mid-ad string reaches the SDK; the points list is not read.
     */
    private void setMidAdInfo(ArrayList<Point> points, String adMid) {
        adSdkController.setMidADInfo(adMid);
    }

    /**
     * Sends the SDK the video details and request parameters it needs to schedule ads. Both pre-ad
     * start and real-video start call this, and the flag keeps it to one run per video.
     */
    private void requestAdData() {
        if (!adRequested) {
            PlayerData data = getPlayerDataHolder();
            // When the player data or the controller is missing, nothing is sent, but adRequested
            // is still set below, so nothing is retried until the next onNewRequest.
            if (data != null && adSdkController != null) {
                VideoUrlInfo videoUrlInfo = new VideoUrlInfo();
                videoUrlInfo.duration = data.getSdkVideoInfo().getDuration();
                videoUrlInfo.isInteract = data.isInteract();
                // hasActions is true for any non-zero showIcon value.
                videoUrlInfo.hasActions = data.getSdkVideoInfo().getShowIcon() != 0;
                videoUrlInfo.isVerticalVideo = data.getSdkVideoInfo().isVerticalVideo();
                com.lorravio.request.param.AdRequestParams adRequestParams = new com.lorravio.request.param.AdRequestParams();
                // paid and payToken are copied only when pay info exists, and payToken also needs
                // a trail entry.
                if (data.getSdkVideoInfo().getPayInfo() != null) {
                    adRequestParams.paid = data.getSdkVideoInfo().getPayInfo().paid;
                    if (data.getSdkVideoInfo().getPayInfo().trail != null) {
                        adRequestParams.payToken = data.getSdkVideoInfo().getPayInfo().trail.type;
                    }
                }
                adRequestParams.playlistId = data.getSdkVideoInfo().getPlaylistId();
                adRequestParams.eventParams = mPlayer.getPlayVideoInfo().getSource();
                adRequestParams.offline = "local".equals(data.getSdkVideoInfo().getPlayType()) ? 1 : 0;
                adRequestParams.extraParams = mPlayer.getPlayVideoInfo().getAdExt();
                String quality = "";
                switch (GoPlayConfig.getVideoQuality(mActivity)) {
                    case 0:
                        quality = "";
                        break;
                    case 1:
                        quality = "";
                        break;
                    default:
                        quality = "";
                        break;
                }
                adRequestParams.quality = quality;
                adRequestParams.playType = toPlayType(mPlayer.getPlayVideoInfo().getPlayUrlType());
                adRequestParams.isVip = UserHelper.isVip();
                adRequestParams.vid = data.getSdkVideoInfo().getVid();
                String psid = data.getSdkVideoInfo().getPsid();
                // Same fallback as createAdRequestParams: an empty psid gives the device id.
                adRequestParams.sessionid = TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid;
                videoUrlInfo.setAdRequestParams(adRequestParams);

                // Ad points are converted only when the list is non-empty. Otherwise the SDK gets
                // none.
                if (data.getAdPoints() != null && !data.getAdPoints().isEmpty()) {
                    videoUrlInfo.setAdPoints(convertPoints(data.getAdPoints()));
                }
                // Starting the SDK with the current progress, then passing the backup value, is
                // wrapped so that a Throwable is logged instead of breaking playback. The mid-ad
                // info below is still set afterward.
                try {
                    adSdkController.prepareAndStartPlayVideo(videoUrlInfo, data.getSdkVideoInfo().getProgress());
                    adSdkController.setPressFlowAdInfo(data.getBackupVal());
                } catch (Throwable e) {
                    Logger2.e("AdPlugin", Log.getStackTraceString(e));
                }
                setMidAdInfo(data.getAdPoints(), mPlayer.getPlayVideoInfo().getAdMid());
            }
            adRequested = true;
        }
    }

    /**
     * Copies desc, start, type and title into the SDK's point type. A null or empty input gives an
     * empty list, never null.
     */
    private List<com.lorravio.base.model.video.Point> convertPoints(List<Point> points) {
        List<com.lorravio.base.model.video.Point> result = new ArrayList<>();
        if (points != null && points.size() > 0) {
            for (Point point : points) {
                com.lorravio.base.model.video.Point position = new com.lorravio.base.model.video.Point();
                position.desc = point.desc;
                position.start = point.start;
                position.type = point.type;
                position.title = point.title;
                result.add(position);
            }
        }
        return result;
    }

    /**
     * Handles successful video info. It records tracking data, hands the ad info and VIP error to
     * the SDK, and, when there is no special ad, passes the info to the pre-ad interceptor and
     * clears the ad info.
     */
    public void onVideoInfoReady(PlayerData videoInfo) {
        VideoAdvInfo advInfo = videoInfo.getAdvInfo();
        if (advInfo != null) {
            // adFromLocalPath is 1 when the first ad entry's RS is a local path and 0 otherwise.
            // It is left unchanged when there is no entry.
            if (advInfo.VAL != null && !advInfo.VAL.isEmpty()) {
                trackRecorder.adFromLocalPath = AdUtil.isLocalPath(
                        advInfo.VAL.get(0).RS) ? 1 : 0;
            }
        }
        new StringBuilder().append("PluginAdPresenter -----> onGetVideoInfoSuccess, videoAdvInfo is null :")
                .append(videoInfo.getAdvInfo() == null).toString();

        // A non-zero errorCode on the ad info is reported to the ad track as a UPS error.
        if (trackRecorder.getAdTrack() != null && videoInfo != null && videoInfo.getAdvInfo() != null && videoInfo.getAdvInfo().errorCode != 0) {
            trackRecorder.getAdTrack().onUpsError(videoInfo, new PlayResult(videoInfo.getSdkVideoInfo()));
        }

        if (videoInfo.getAdvInfo() != null) {
            trackRecorder.onAdInfo(videoInfo.getAdvInfo());
        }
        setPreAdModel(videoInfo.getAdvInfo());
        setVipErrorInfo(videoInfo.getVipInfo() != null ? videoInfo.getVipInfo().vipErrorInfo : null);
        // Without a special ad, the pre-ad interceptor takes over, and the advInfo on this
        // PlayerData is set to null afterward.
        if (!AdUtil.hasSpecialAd(videoInfo.getAdvInfo())) {
            preAdInterceptor.onGetVideoInfoSuccess(videoInfo);
            videoInfo.setAdvInfo(null);
        }
    }

    /**
     * With no video info, the SDK's pre-ad model and VIP error info are both set from null, and
     * tracking records a "NULL" request id.
     */
    public void onGetVideoInfoFailed(PlayResult goPlayException) {
        setPreAdModel(null);
        setVipErrorInfo(null);
    }

    /**
     * Pre-roll start. It always returns false. The index carried by the bus event arrives as
     * showTime.
     */
    public boolean onStartPlayAD(int showTime) {
        // Starts the SDK only on the first ad, before initAdViews sets the flag. onStart covers
        // later starts.
        if (!adSdkInited) {
            adSdkController.startPlay();
        }
        initAdViews();
        PlayerData data = getPlayerDataHolder();
        // When the video has pre-video info, only the SDK start and the view setup above run.
        if (data.getSdkVideoInfo().getPreVideoInfo() == null) {
            adView.show();

            // A VIP user seeing a pre-ad is logged with code 60000. Everyone else gets empty codes
            // and the opposite flags.
            if (UserHelper.isVip()) {
                trackRecorder.commitVipErrInfo(data.getSdkVideoInfo(), "60000", "ERRCODE_VIP_FRONT_SHOW_AD_ERR", false, true);
            } else {
                trackRecorder.commitVipErrInfo(data.getSdkVideoInfo(), "", "", true, false);
            }

            if (data.getAdvInfo() != null) {
                AdvInfo advInfo = data.getCurrentAdvInfo();
                if (advInfo != null) {
                    String type;
                    // Stat type is "1,3," for RST "hvideo" and "1,1," otherwise, and a special ad
                    // overrides either with "1,4,". For example, a special "hvideo" ad records
                    // "1,4,".
                    if (data.getCurrentAdvInfo().RST.equals("hvideo")) {
                        type = "1,3,";
                    } else {
                        type = "1,1,";
                    }
                    if (AdUtil.isSpecialAd(advInfo)) {
                        type = "1,4,";
                    }
                    trackRecorder.recordAdStat(type, advInfo);
                }
            }

            setAdState(AdState.PREAD);
            // Ad data is requested here on the first pre-ad. requestAdData ignores later calls for
            // the same video.
            requestAdData();
            if (adSdkController != null) {
                adSdkController.onLoadedListener();
                adSdkController.onAdBegin(7, showTime);
            }

            // A pending interaction is signalled to the player again when a new pre-ad starts.
            if (interactAdPending) {
                mPlayer.onAdInteract();
            }
        }
        return false;
    }

    /**
     * Pre-roll end. Unless the video has pre-video info, it asks the cache manager to generate a
     * cache file for the current ad and reports the end at position 7.
     */
    public boolean onEndPlayAD(int showTime) {
        final PlayerData playerData = getPlayerDataHolder();
        if (playerData.getSdkVideoInfo().getPreVideoInfo() == null) {
            if (adSdkController != null) {
                AdCacheManager.getInstance().generateCacheFile(playerData.getCurrentAdvInfo(), mPlayer);
                adSdkController.onAdEnd(7, showTime);
            }
            // With an interaction pending, the frame is fixed and the player paused through
            // pauseForAd, so onPause does not show a pause ad.
            if (interactAdPending) {
                adFixFrame = true;
                pauseForAd();
            }
        }
        return false;
    }

    /**
     * Mid-roll start. It hides the player controls, logs VIP and ad statistics, sets MIDAD and
     * tells the SDK at position 8.
     */
    public boolean onStartPlayMidAD(int showTime) {
        trackRecorder.onAdStart();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        // Only ordinary mid ads count as a VIP error (code 61000). Content ads and non-VIP users
        // are logged with empty codes.
        if (UserHelper.isVip() && !isContentAd()) {   //只针对普通中插广告
            trackRecorder.commitVipErrInfo(mPlayer.getVideoInfo(), "61000", "ERRCODE_VIP_MIDDLE_SHOW_AD_ERR", false, true);
        } else {
            trackRecorder.commitVipErrInfo(mPlayer.getVideoInfo(), "", "", true, false);
        }

        AdvInfo midAdInfo = getMidAdInfo();
        // Stat type is "2,3," when the current mid ad's RST is "hvideo" and "2,1," otherwise,
        // including when no mid ad info is available.
        String type = "2,1,";
        if (midAdInfo != null && midAdInfo.RST.equals("hvideo")) {
            type = "2,3,";
        }
        trackRecorder.recordAdStat(type, getMidAdInfo());

        adView.show();
        setAdState(AdState.MIDAD);
        adSdkController.onAdBegin(8, showTime);
        // The close-to-video container is hidden during a mid ad. onRealVideoStart makes it
        // visible again.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Mid-roll end. The state moves to REALVIDEO only when the SDK has no current mid ad info;
     * otherwise MIDAD stays set.
     */
    public boolean onEndPlayMidAD(int currentPosition) {
        trackRecorder.accumulateAdTime();
        if (getMidAdInfo() == null) {
            setAdState(AdState.REALVIDEO);
        }
        adSdkController.onAdEnd(8, currentPosition);
        return false;
    }

    /**
     * Main content start. It sets REALVIDEO, resets the cache state, makes sure the SDK and its
     * views are up, requests ad data if no pre-ad did, and restores the ad overlays.
     */
    public void onRealVideoStart() {
        setAdState(AdState.REALVIDEO);
        getPlayerDataHolder().setCacheState(0);
        if (!adSdkInited) {
            adSdkController.startPlay();
        }
        initAdViews();
        // Covers videos with no pre-roll, where onStartPlayAD never ran. A video that already had
        // a pre-ad is skipped by the adRequested flag.
        requestAdData();
        adView.show();
        if (adSdkController != null) {
            adSdkController.onRealVideoStart();
            adSdkController.changeConfiguration();
        }
        // A scene ad is shown only in full screen and only when the SDK reports it open.
        if (ModeManager.isFullScreen(mPlayerContext) && adSdkController.isSceneAdOpen()) {
            adSdkController.showSceneAd();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ad countdown tick. It saves the main player's position as the ad paused position, forwards
     * the count to the SDK and stores it as the cache state.
     */
    public void onCountUpdate(int count) {
        if (adSdkController != null) {
            PlayerData playerData = getPlayerDataHolder();
            // The position is captured only when the player state is not 11 and the position is
            // above 0. For example, a position of 0 keeps the earlier value.
            if (mPlayer.getCurrentState() != 11 && mPlayer.getCurrentPosition() > 0) {
                adPausedPosition = mPlayer.getCurrentPosition();
                playerData.setAdPausedPosition(adPausedPosition);
            }
            adSdkController.onADCountUpdate(count);
            playerData.setCacheState(count);
        }
    }

    public void onStartLoading() {
        if (adSdkController != null) {
            adSdkController.onLoadingListener();
        }
    }

    public void onEndLoading() {
        if (adSdkController != null) {
            adSdkController.onLoadedListener();
        }
    }

    /**
     * Sets ERROR before asking the SDK. It returns true only when a controller exists and the SDK
     * reports the error handled. The mp argument is not read, and onAdError passes null.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setAdState(AdState.ERROR);
        return adSdkController != null && adSdkController.onError(what, extra);
    }

    public void onStart() {
        // Any player start cancels the pending resume-after-interaction restart.
        resumeAfterInteract = false;
        if (adSdkInited) {
            adSdkController.startPlay();
        }
    }

    public void onPause() {
        // The pause ad appears only in full screen, for pauses this plugin did not issue, and
        // outside DLNA.
        if (isFullScreen() && !pausedByAd && !ModeManager.isDlna(mPlayerContext)) {
            adView.show();
            adSdkController.pause(true, false);
        }
        // The flag is cleared after every pause notification, so one pauseForAd call suppresses
        // exactly one pause ad.
        pausedByAd = false;
    }

    public void onCurrentPositionUpdate(int position, int bufferPercentage) {
        // Any playback progress closes a visible pause ad before the position reaches the SDK.
        if (isPauseAdVisible()) {
            adSdkController.dismissPauseAD();
        }
        adSdkController.onCurrentPositionChange(position);
    }

    private AdvInfo getMidAdInfo() {
        // Null when there is no controller or no mid-ad model.
        return adSdkController == null || adSdkController.getMidAdModel() == null ? null : adSdkController.getMidAdModel().getCurrentAdvInfo();
    }

    /**
     * 设置广告播放不同状态
     */
    private void setAdState(AdState adState) {
        this.adState = adState;
        // The cast relies on the player track being the statistics plugin.
        PlayerStatisticsPlugin statisticsPlugin = (PlayerStatisticsPlugin) mPlayerContext.getPlayerTrack();
        statisticsPlugin.setAdState(this.adState);

        Event event = new Event("kubus://advertisement/notification/ad_state_change");
        Map<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("ad_state", this.adState);
        event.data = eventData;
        // Posted sticky, so subscribers that register later still receive the current ad state.
        mPlayerContext.getEventBus().postSticky(event);
    }

    @Override
    public void onAdLoaded(int adPosition, String extraInfoJson) {
        // The ad counts as loaded whenever the extra info JSON is non-empty. The position is not
        // used.
        boolean isLoaded = !TextUtils.isEmpty(extraInfoJson);
        adListener.onAdvInfoGetted(isLoaded);
    }

    @Override
    public void onAdStartLoad(int adPosition) {
    }

    @Override
    public void onAdPresent(int adPosition) {
        // Position 5 is the one this class pairs with image-ad tracking and the image-ad-showing
        // flag.
        switch (adPosition) {
            case 5:
                trackRecorder.onAdFirstRequest();
                trackRecorder.getPlayTimeTrack().onImgAdStart();
                mPlayerContext.getEventBus().post(new Event("kubus://advertisement/notification/image_ad_showing"));

                // While the image ad shows, the main video's data source is preloaded from its
                // first play slice, except when carrier free-flow is active on mobile.
                int convertId = getPlayerDataHolder().getFirstPlaySlice();
                if (!Player3gFlowUtil.isCarrierFlowOnMobile(mContext)) {
                    mPlayer.preloadDataSource(
                            mPlayer.getDataSourceProcessor().getUrl(mPlayer.getVideoInfo()),
                            convertId);
                }
                break;
        }
        // Every presented position, not just 5, is passed to the listeners' updatePlugin.
        adListener.updatePlugin(adPosition);
    }

    @Override
    public void onAdDismiss(int adPosition) {
        adListener.onAdDismiss(adPosition);
        switch (adPosition) {
            case 5:
                // When the image ad closes, listeners are switched to position 7, the pre-ad
                // position, and the image-ad end and first frame are tracked.
                adListener.updatePlugin(7);
                trackRecorder.onFirstFrameRendered();
                trackRecorder.getPlayTimeTrack().onImgAdEnd();
                break;
        }
    }

    @Override
    public void onAdFail(int adPosition) {
        // The short failure form is forwarded with zero codes and no ad info.
        adListener.onAdFail(adPosition, 0, 0, null);
        switch (adPosition) {
            case 5:
                // A failed image ad clears the SDK's image-ad-showing flag, so showImageAd can
                // show one again.
                adSdkController.setImageAdShowing(false);
                break;
        }
    }

    @Override
    public void onAdFail(int adPosition, final int what, final int extra, final AdvInfo advInfo) {
        adListener.onAdFail(adPosition, what, extra, advInfo);
        // Besides the listeners, the full failure form reports the SDK error to the ad track,
        // together with the current ad info and video info.
        trackRecorder.getAdTrack().onAdSDKError(
                adPosition, what, extra, advInfo,
                getPlayerDataHolder().getAdvInfo(), mPlayer.getVideoInfo());
        switch (adPosition) {
            case 5:
                adSdkController.setImageAdShowing(false);
                break;
        }
    }

    @Override
    public void onAdClicked(int adPosition) {
        adListener.onAdClicked(adPosition);
    }

    @Override
    public void onAdPluginUpdate(int adPosition) {
    }

    @Override
    public void startByInteractiveAd() {
        // The SDK may call this from any thread, so the start is posted with runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayer.start();
            }
        });
    }

    @Override
    public void pauseByInteractiveAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses as an ad-driven pause, then flags the player to restart when the activity
                // resumes.
                pauseForAd();
                resumeAfterInteract = true;
            }
        });
    }

    /**
     * Called when the ad time runs out. The player counts as released in state 10 or 11.
     */
    @Override
    public void playVideoWhenADOverTime() {
        boolean isReleased = false;
        if (mPlayer.getCurrentState() == 10 || mPlayer.getCurrentState() == 11) {
            isReleased = true;
        }

        // If the frame is fixed and the player released, a bus event asks the player to play the
        // video. In any other combination, for example adFixFrame true in state 3, the ad break
        // ends and all ads are skipped.
        if (adFixFrame && isReleased) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/play_video_when_ad_over_time"));
        } else {
            trackRecorder.onAdBreakEnd(mPlayer.getVideoInfo());
            mPlayer.skipAllAd();
        }
        // The interaction is finished either way, so both interaction flags are cleared.
        if (interactAdPending) {
            interactAdPending = false;
            adFixFrame = false;
        }
    }

    @Override
    public void setMidADDataSource(String url) {
        // An empty URL is ignored, and the player keeps its previous mid-ad source.
        if (!TextUtils.isEmpty(url)) {
            mPlayer.setMidADDataSource(url);
        }
    }

    @Override
    public void prepareMidAD() {
        // The current position is recorded as the mid-ad point before preparing. playMidADConfirm
        // sets it back to 0.
        trackRecorder.setMidADPoint(mPlayer.getCurrentPosition());
        mPlayer.prepareMidAD();
    }

    @Override
    public void playMidADConfirm(int autoConfirmTime, int maxAdPlayDur) {
        mPlayer.playMidADConfirm(autoConfirmTime, maxAdPlayDur);
        trackRecorder.setMidADPoint(0);
    }

    @Override
    public void playBackupAD(String cdnUrl, int duration) {
        PlayerData videoInfo = getPlayerDataHolder();
        // The backup is used only with a non-empty URL and a first ad entry. That entry's cdnUrl
        // and AL are overwritten before the player switches to it.
        if (!TextUtils.isEmpty(cdnUrl) && videoInfo != null
                && videoInfo.getAdvInfo() != null
                && videoInfo.getAdvInfo().VAL != null
                && videoInfo.getAdvInfo().VAL.get(0) != null) {
            videoInfo.getAdvInfo().VAL.get(0).cdnUrl = cdnUrl;
            videoInfo.getAdvInfo().VAL.get(0).AL = duration;
            mPlayer.playBackupAD(cdnUrl, duration);
        }
    }

    @Override
    public void onAdInteract() {
        // Marks the interaction as pending before telling the player, so the pre-ad start and end
        // handlers see it.
        interactAdPending = true;
        mPlayer.onAdInteract();
    }

    @Override
    public boolean isPlayingAudio() {
        Event event = new Event("kubus://audio/request/is_playing_audio");
        try {
            // Asks the audio plugin over the bus. The answer is true only for a 200 response with
            // a true body; any exception is logged and gives false.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (Boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("AdPlugin", Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public boolean isVideoRecordShow() {
        return isScreenshotModeOn(mPlayerContext);
    }

    public static boolean isScreenshotModeOn(PlayerContext playerContext) {
        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screenshot_mode_change");
        // Reads the last screenshot-mode sticky event. Without one, the mode counts as off.
        return stickyEvent != null ? (Boolean) stickyEvent.data : false;
    }

    @Override
    public boolean isFullScreen() {
        return ModeManager.isFullScreen(mPlayerContext);
    }

    @Override
    public boolean isVerticalFullScreen() {
        return ModeManager.isVerticalFullScreen(mPlayerContext);
    }

    @Override
    public int getProgress() {
        return mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getProgress() : 0;
    }

    @Override
    public boolean isPreparing() {
        // State 4 is reported as preparing, and isLoading below uses state 8.
        return mPlayer.getCurrentState() == 4;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean isLoading() {
        return mPlayer.getCurrentState() == 8;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean pauseDuringSeek() {
        return false;
    }

    @Override
    public int getVideoCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getAdPausedPosition() {
        // Returns the field set in onCountUpdate. setAdPausedPosition below writes only the
        // PlayerData copy, not this field.
        return adPausedPosition;
    }

    @Override
    public void setAdPausedPosition(int adPausedPosition) {
        PlayerData videoInfo = getPlayerDataHolder();
        videoInfo.setAdPausedPosition(adPausedPosition);
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_ad_showing", priority = 1, threadMode = ThreadMode.POSTING)
    public void isADShowing(Event event) {
        mPlayerContext.getEventBus().response(event, isADShowing());
    }

    @Override
    public boolean isADShowing() {
        // True for MIDAD, FULLAD, PREAD and IMAGEAD. INITIALIZE, REALVIDEO and ERROR all report no
        // ad.
        return adState == AdState.MIDAD || adState == AdState.FULLAD
                || adState == AdState.PREAD || adState == AdState.IMAGEAD;
    }

    @Override
    public void adForwardToVideoPage(String mediaInfo) {
        // Opens the configured detail activity in this package, passing the ad's media info as
        // video_id. goTrueviewADPage adds the start point.
        Intent expandToFullscrn = new Intent();
        expandToFullscrn.setClassName(mActivity.getPackageName(),
                PlayerConfig.getInstance().getDetailActivityName());
        expandToFullscrn.putExtra("video_id", mediaInfo);
        mActivity.startActivity(expandToFullscrn);
    }

    @Override
    public void goTrueviewADPage(String mediaInfo, int time) {
        Intent expandToFullscrn = new Intent();
        expandToFullscrn.setClassName(mActivity.getPackageName(),
                PlayerConfig.getInstance().getDetailActivityName());
        expandToFullscrn.putExtra("video_id", mediaInfo);
        expandToFullscrn.putExtra("point", time);
        mActivity.startActivity(expandToFullscrn);
    }

    @Override
    public Fragment getCornerAdWebViewFragment(String action, String title) {
        // Requests an H5 fragment from another plugin with the action URL and the title (sent
        // under "corlor"). On a 200 answer the corner ad is hidden and the fragment returned;
        // otherwise the result is null.
        Event event = new Event("get_fullscreen_h5_fragment");
        Map<String, Object> param = new HashMap<>();
        param.put("url", action);
        param.put("corlor", title);
        Response response = mPlayerContext.getEventBus().request(event, param);
        if (response.code == 200) {
            adSdkController.hideCornerAd();
            return (Fragment) response.body;
        }
        return null;
    }

    @Override
    public void showWebView(int type, Fragment fragment) {
    }

    @Override
    public void showH5FullView(String url) {
        // Posts the URL under "value" for the small H5 view plugin.
        Event event = new Event("request_small_h5_show");
        HashMap<String, Object> data = new HashMap<>();
        data.put("value", url);
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public boolean isShowPluginFullScreenBottomView() {
        // True only when the last control-visibility sticky event says the controls are shown and
        // the player is in full screen. isShowPluginSmallBottomView needs shown controls outside
        // full screen.
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        return stickyEvent != null ? ((boolean) stickyEvent.data && ModeManager.isFullScreen(mPlayerContext)) : false;
    }

    @Override
    public boolean isShowPluginSmallBottomView() {
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        return stickyEvent != null ? ((boolean) stickyEvent.data && !ModeManager.isFullScreen(mPlayerContext)) : false;
    }

    @Override
    public boolean isFudaiShowing() {
        return false;
    }

    @Override
    public boolean pauseFudaiView() {
        return false;
    }

    @Override
    public void resumeFudaiView() {
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void interactiveMethod(String callBack) {
        // Forwards the SDK callback string to the detail page's red-packet plugin as the "param"
        // of a "show_hongbao_Plugin" call.
        Event event = new Event("kubus//detail/request/red_packets_show");
        HashMap<String, Object> data = new HashMap<>();
        data.put("method", "show_hongbao_Plugin");
        data.put("param", callBack);
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void onClickBackButton() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

    @Override
    public void goFullScreen() {
        ModeManager.changeScreenMode(mPlayerContext, 1);
    }

    @Override
    public void setOrientionDisable() {
        mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
    }

    @Override
    public void setOrientionEnable() {
        mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
    }

    @Override
    public void onClickSkipButton(String info) {
        // Without internet, no skip is recorded and a toast is shown instead. In both cases the
        // skip click is still sent to analytics at the end.
        if (Util.hasInternet()) {
            PlayerData playerData = getPlayerDataHolder();
            // The skip is tracked, posted on the bus with the SDK's info and passed to listeners
            // only when ad info exists.
            if (playerData.getAdvInfo() != null) {
                trackRecorder.getAdTrack().onSkipAd(
                        1,
                        mPlayer.getCurrentPosition(),
                        playerData.getAdvInfo(),
                        playerData.getCurrentAdvInfo(),
                        playerData.getSdkVideoInfo(),
                        false,
                        playerData.isCached());
                Event event = new Event("kubus://advertisement/notification/ad_skip_click");
                event.data = info;
                mPlayerContext.getEventBus().post(event);
                adListener.onSkipAdClicked(info);
            }
        } else {
            Toast.makeText(mContext, "当前无网络连接", Toast.LENGTH_SHORT).show();
        }

        trackSkipAd(mContext, mPlayer.getVideoInfo().getVid(), ModeManager.isFullScreen(mPlayerContext));
    }

    /**
     * Sends the legacy skip-ad analytics event. Callers pass the video id as showId, and it is
     * added only when non-empty. The tag depends on full screen.
     */
    public static void trackSkipAd(Context context, String showId, boolean isFullscreen) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(showId)) {
            map.put("", showId);
        }

        AnalyticsApi.sendLegacyEventShort(context,
                "点击跳过广告",
                isFullscreen ? "" : "",
                null,
                isFullscreen ? "y1.player.skipad" : "y1.detail.skipad",
                UserHelper.getNumUserID(),
                map);
    }

    @Override
    public void onClickSwitchButton(Boolean showBig) {
        // showBig true switches to screen mode 0 and false to mode 1, the same mode goFullScreen
        // uses.
        if (showBig) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }
    }

    @Override
    public void interuptAD() {
    }

    @Override
    public void skipCurPreAd() {
        // Ends the ad-break tracking first, then skips the current pre-ad and resets the stored ad
        // paused position to 0.
        trackRecorder.onAdBreakEnd(mPlayer.getVideoInfo());
        mPlayer.skipCurPreAd();
        getPlayerDataHolder().setAdPausedPosition(0);
    }

    @Override
    public void enablePauseAdVoice(boolean volume) {
        if (pauseAdPlayer != null) {
            // true maps to 1 and false to 0. Nothing happens when no pause-ad player exists.
            pauseAdPlayer.enableVoice(volume ? 1 : 0);
        }
    }

    @Override
    public void enableVoice(int enable) {
        mPlayer.enableVoice(enable);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void startPlay() {
        // Resumes the current video when its info and URL are ready. Otherwise playback is
        // requested again from the stored play info.
        if (mPlayer.getVideoInfo() != null && getPlayerDataHolder().isUrlOK()) {
            mPlayer.start();
        } else {
            mPlayer.playVideo(mPlayer.getPlayVideoInfo());
        }
    }

    @Override
    public boolean is3GTipShowing() {
        return false;
    }

    @Override
    public void seekToPausedADShowingAfterPre() {
    }

    @Override
    public boolean isVRAD() {
        PlayerData videoInfo = getPlayerDataHolder();
        // True when the first ad entry's VDT is present and matches the value compared here.
        // Otherwise the answer is whether the main video is panorama, or false when there is no
        // video info.
        return mPlayer.getVideoInfo() != null
                && videoInfo.getAdvInfo() != null
                && videoInfo.getAdvInfo().VAL != null
                && videoInfo.getAdvInfo().VAL.size() > 0
                && videoInfo.getAdvInfo().VAL.get(0).VDT != null
                && videoInfo.getAdvInfo().VAL.get(0).VDT.equals("") ? true :
                mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().isPanorama() : false;
    }

    @Override
    public void switchPlayerMode(int mMode) {
        mPlayer.switchPlayerMode(mMode, 0);
    }

    @Override
    public boolean getFromDetail() {
        return false;
    }

    @Override
    public boolean floatContorlIsShowing() {
        return false;
    }

    @Override
    public int getAdCount() {
        return 0;
    }

    /**
     * Rewrites ad source URLs to carrier free-flow URLs before giving the ad info back. A null
     * callback means nothing is done.
     */
    @Override
    public void getChinaUnicomMidAdADVInfo(final VideoAdvInfo videoAdvInfo,
                                           final IAdvInfoCallback callback) {
        if (callback == null) {
            return;
        }

        // With no ad entries, or when carrier free-flow is not active on mobile, the callback gets
        // the info unchanged right away.
        if (videoAdvInfo == null
                || videoAdvInfo.VAL == null
                || videoAdvInfo.VAL.isEmpty()
                || !Player3gFlowUtil.isCarrierFlowOnMobile(mContext)) {
            //Return directly if not china unicom flow
            callback.onGotAdvInfo(videoAdvInfo);
            return;
        }

        // The handler binds to the calling thread's looper, so the callback runs on that thread.
        // Both message codes deliver the info, with whatever URLs were rewritten, and reset the
        // counter.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        callback.onGotAdvInfo(videoAdvInfo);
                        freeFlowConvertCount = 0;
                        break;
                    case 1:
                        callback.onGotAdvInfo(videoAdvInfo);
                        freeFlowConvertCount = 0;
                        break;
                }
            }
        };
        // One free-flow request per ad entry, each carrying its index so the reply rewrites the
        // matching RS. An empty video title is sent when the player has none.
        for (int j = 0; j < videoAdvInfo.VAL.size(); j++) {
            String title = "";
            if (mPlayer.getVideoInfo().getTitle() != null) {
                title = mPlayer.getVideoInfo().getTitle();
            }
            requestFreeFlowUrl(videoAdvInfo.VAL.get(j).RS, title, videoAdvInfo, j, handler);
        }
        // The counter is zeroed once all requests are issued. The callbacks then count up from it.
        freeFlowConvertCount = 0;
    }

    /**
     * Fetches the free-flow URL for one ad entry and, when the reply's JSON has a non-empty "url",
     * stores it as that entry's RS. An empty free-flow URL means no request is made.
     */
    private void requestFreeFlowUrl(String url, String title, final VideoAdvInfo videoAdInfo,
                                    final int index, final Handler handler) {
        final String freeFlowUrl = UrlUtils.getFreeFlowUrl(url, title);
        if (!TextUtils.isEmpty(freeFlowUrl)) {
            final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            httpRequest.request(new HttpIntent(freeFlowUrl, true), new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager request) {
                    try {
                        String result = httpRequest.getDataString();
                        if (result != null && result.isEmpty() == false) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))) {
                                String url = jsonObject.getString("url");
                                videoAdInfo.VAL.get(index).RS = url;
                            }
                        }
                        // The completion check reads the count before incrementing it. For 3
                        // entries, the replies see 0, 1 and 2, and the one seeing 2 sends message
                        // 1, unless the plugin is destroyed.
                        if (freeFlowConvertCount == videoAdInfo.VAL.size() - 1) {
                            if (videoAdInfo != null && !isDestroyed) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                        freeFlowConvertCount++;
                    } catch (Exception e) {
                        Logger2.e(PlayerConstants.TAG_FREE_FLOW, e.toString());
                        // On a parse error, the post-increment comparison does the same completion
                        // check, but message 0 is sent.
                        if (videoAdInfo != null && freeFlowConvertCount++ == videoAdInfo.VAL.size() - 1) {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFailed(String status) {
                    // A failed request also counts toward completion. The last one to finish sends
                    // message 0.
                    if (videoAdInfo != null && freeFlowConvertCount++ == videoAdInfo.VAL.size() - 1) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void initPluginGestureVR(Context context) {
    }

    /**
     * VR 含陀螺仪视频 的手势交互
     */
    @Override
    public void panGuesture(int gesturetype, float startPostion, float currPostion) {
        // Gesture handling for VR video with a gyroscope is passed straight to the gyroscope
        // controller, as are the sensor and thread methods below.
        mGyroController.panGuesture(gesturetype, startPostion, currPostion);
    }

    @Override
    public void registerGyroscopeSensor() {
        mGyroController.registerGyroscopeSensor();
    }

    @Override
    public void unRegisterGyroscopeSensor() {
        mGyroController.unRegisterGyroscopeSensor();
    }

    @Override
    public void quitGyroscopeReaderThread(boolean quit) {
        mGyroController.quitGyroscopeReaderThread(quit);
    }

    @Override
    public boolean isCached() {
        return mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isCached();
    }

    @Override
    public boolean showOfflineAd() {
        return PlayerConfig.getInstance().showOfflineAd();
    }

    @Override
    public boolean isVip() {
        return UserHelper.isVip();
    }

    @Override
    public void releasePauseAdVidoe() {
        // Stops the player only if it is playing, but always releases it and clears the field.
        if (pauseAdPlayer != null) {
            if (pauseAdPlayer.isPlaying()) {
                pauseAdPlayer.stop();
            }
            pauseAdPlayer.release();
            pauseAdPlayer = null;
        }
    }

    @Override
    public void stopPauseAdVdieo() {
        // Acts only while the pause-ad video is playing. A player that exists but is not playing
        // is kept.
        if (pauseAdPlayer != null && pauseAdPlayer.isPlaying()) {
            pauseAdPlayer.stop();
            pauseAdPlayer.release();
            pauseAdPlayer = null;
        }
    }

    @Override
    public void playPauseAdVideo(SurfaceHolder surfaceHolder, String url, final MediaPlayer.OnPreparedListener onPrepared, final MediaPlayer.OnCompletionListener onCompletion) {
        // A new pause-ad video replaces any earlier one, which is released first.
        if (pauseAdPlayer != null) {
            releasePauseAdVidoe();
        }
        pauseAdPlayer = MediaplayerProxyCreater.createMediaplayerProxy();
        pauseAdPlayer.setDisplay(surfaceHolder);
        pauseAdPlayer.setScreenOnWhilePlaying(true);
        pauseAdPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Mode 1 is set before the data source is given.
        pauseAdPlayer.switchPlayerMode(1, 0);
        try {
            // An IOException from setDataSource is only printed, and prepareAsync is still called.
            pauseAdPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pauseAdPlayer.prepareAsync();
        pauseAdPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerProxy mp) {
                if (onPrepared != null) {
                    onPrepared.onPrepared(null);
                }
                mp.start();
            }
        });
        pauseAdPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletion != null) {
                    onCompletion.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public boolean isUrlEmpty() {
        // True when there is no video info or the URL is not ready, the opposite of startPlay's
        // resume condition.
        return mPlayer.getVideoInfo() == null || !getPlayerDataHolder().isUrlOK();
    }

    @Override
    public void playVideo() {
        mPlayer.playVideo(mPlayer.getPlayVideoInfo());
    }

    @Override
    public boolean isAdvShowFinished() {
        // Finished only when no ad state is active, no image ad shows and the player data holds no
        // ad.
        return !isADShowing() && !isImageAdShowing() && getPlayerDataHolder().isAdvEmpty();
    }

    @Subscribe(eventType = "kubus://advertisement/request/hide_scene_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideSceneAd(Event event) {
        if (adSdkController != null) {
            adSdkController.hideSceneAd();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/quality_ad_show_able", priority = 1, threadMode = ThreadMode.POSTING)
    public void canShowQualityAd(Event event) {
        // Replies false when there is no controller. Otherwise the SDK's answer decides.
        mPlayerContext.getEventBus().response(event, adSdkController != null && adSdkController.canShowOppo());
    }

    @Override
    public void startPlayByAdButton() {
        // While the frame is fixed for an interactive ad, the ad's play button does not start the
        // player.
        if (!adFixFrame) {
            mPlayer.start();
        }
    }

    @Override
    public boolean isPauseAdVideoPlaying() {
        return pauseAdPlayer != null && pauseAdPlayer.isPlaying();
    }

    @Override
    public boolean canShowAdInvestigateTip() {
        return true;
    }

    @Override
    public void updateInvestigatePlugin() {
    }

    @Override
    public void sceneAdDlgOpened() {
        // An open scene-ad dialog pauses the player as an ad-driven pause, so no pause ad appears.
        // Closing the dialog starts the player again.
        pauseNoAd(null);
    }

    @Override
    public void sceneAdDlgClosed() {
        mPlayer.start();
    }

    @Override
    public boolean canShowSceneAd() {
        // Scene ads are not shown while the last quality-tip sticky event says the tip is visible.
        // Missing data or a null flag allows them.
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://quality/notification/quality_tip_visible_changed");
        if (stickyEvent != null && stickyEvent.data != null) {
            Map<String, Object> data = (Map<String, Object>) stickyEvent.data;
            Boolean visible = (Boolean) data.get("visible");
            if (visible != null && visible) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canClickSceneAd() {
        // Scene ads cannot be clicked while the function panel's sticky event says it is visible.
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://function/notification/func_show_visible_changed");
        if (stickyEvent != null && stickyEvent.data != null) {
            Map<String, Object> data = (Map<String, Object>) stickyEvent.data;
            Boolean visible = (Boolean) data.get("visible");
            if (visible != null && visible) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void openAdCanvas() {
    }

    @Override
    public boolean isADFileSaved(String url) {
        // Asks the ad cache manager whether a file for this URL is saved.
        return AdCacheManager.getInstance().isFileSaved(url);
    }

    @Override
    public void startShowCornerAd() {
        adView.show();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_create", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityCreate(Event event) {
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        // The flag is set before the SDK is told, so isPause() already answers true during the
        // SDK's onPause.
        isPause = true;
        if (adSdkController != null) {
            adSdkController.onPause();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        isPause = false;
        // The SDK's resume work runs only after its views are attached.
        if (adSdkController != null && adSdkInited) {
            adSdkController.doOnResumeOperation();
            adSdkController.doOnResumeDelayedOperation();
        }

        // If an interactive ad paused the player, playback restarts on resume.
        if (resumeAfterInteract) {
            mPlayer.start();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityStop(Event event) {
        adSdkController.dismissPauseAD();
    }

    /**
     * Listens to the same player-destroy event as onDestroy. Any Exception or Error from the SDK's
     * destroy is caught here.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        try {
            if (adSdkController != null) {
                adSdkController.destroy();
            }
        } catch (Exception | Error e) {
            Log.getStackTraceString(e);
        }
    }

    public void onPrepared() {
        // The SDK learns the player is prepared only while a mid ad plays.
        if (isMidAdShowing()) {
            adSdkController.OnUplayerPrepared();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_content_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void isContentAd(Event event) {
        // The answer is posted as a separate result event with a "result" entry, not as a bus
        // response.
        Event resultEvent = new Event("kubus://advertisement/request/is_content_ad_result");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("result", isContentAd());
        resultEvent.data = dataMap;
        mPlayerContext.getEventBus().post(resultEvent);
    }

    private boolean isContentAd() {
        if (adSdkController != null && adSdkController.getMidAdModel() != null) {
            // The current mid-ad model counts as a content ad when its content type is
            // "contentad". Without a model, the answer is false.
            return "contentad".equals(adSdkController.getMidAdModel().getContentType());
        }
        return false;
    }

    public void onPreparing() {
        // Preparing counts as a start, so the interaction-resume flag clears. During a mid ad, the
        // SDK's current mid-ad URL is then handed to the player when it is not null.
        onStart();
        if (isMidAdShowing()) {
            String adUrl = adSdkController.getCurrentMidAdUrl();
            if (adUrl != null) {
                mPlayer.setMidAdUrl(adUrl);
            }
        }
    }

    public void onRelease() {
        if (adSdkController != null) {
            adSdkController.releasePlayer();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // Marks the plugin destroyed so late free-flow replies post nothing, tears down the
        // request interceptor and stops receiving bus events.
        isDestroyed = true;
        startInterceptor.onDestroy();
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The payload map carries the player data under "video_url_info".
        onVideoInfoReady((PlayerData) ((Map) event.data).get("video_url_info"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        onGetVideoInfoFailed((PlayResult) ((Map) event.data).get("go_play_exception"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        // Ad start events are ignored when the video has pre-video info. The event's "index" is
        // passed as the show time.
        if (mPlayer.getVideoInfo().getPreVideoInfo() != null) {
            return;
        }
        onStartPlayAD((Integer) ((Map) event.data).get("index"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndPlayAD(Event event) {
        if (mPlayer.getVideoInfo().getPreVideoInfo() != null) {
            return;
        }
        onEndPlayAD((Integer) ((Map) event.data).get("index"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        onStartPlayMidAD((Integer) ((Map) event.data).get("index"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndPlayMidAD(Event event) {
        onEndPlayMidAD((Integer) ((Map) event.data).get("index"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_count_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCountUpdate(Event event) {
        // Count events are ignored for videos with a pre or after video.
        if (mPlayer.getVideoInfo().hasPreVideo() || mPlayer.getVideoInfo().hasAfterVideo()) {
            return;
        }
        onCountUpdate((Integer) ((Map) event.data).get("count"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartLoading(Event event) {
        onStartLoading();
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndLoading(Event event) {
        onEndLoading();
    }

    @Subscribe(eventType = "kubus://advertisement/notification/on_play_ad_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdError(Event event) {
        if (mPlayer.getVideoInfo().hasPreVideo() || mPlayer.getVideoInfo().hasAfterVideo()) {
            return;
        }
        // Same pre/after video guard as the count update. The error codes are unboxed from the
        // map, so missing entries would throw.
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer what = (Integer) data.get("what");
        Integer extra = (Integer) data.get("extra");
        onError(null, what, extra);
    }

    private PlayerData getPlayerDataHolder() {
        // Synchronous bus request for the player data. requestAdData and getCacheSegment check the
        // result for null.
        return (PlayerData) EventDispatcher.request(mPlayerContext,
                new Event("kubus://player/request/getyouku_video_info"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayError(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer what = (Integer) data.get("what");
        Integer extra = (Integer) data.get("extra");
        // Player errors are passed to the SDK as what and extra codes, without changing adState.
        adSdkController.onPlayerError(what, extra);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        onStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPause(Event event) {
        onPause();
    }

    /**
     * Sticky subscription that resets everything per video. The state goes to INITIALIZE and the
     * paused position to 0; an initialised SDK drops its ads, player and video info; the view is
     * hidden and the per-video flags cleared.
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        setAdState(AdState.INITIALIZE);
        PlayVideoInfo2 playerVideoInfo = (PlayVideoInfo2) ((Map) event.data).get("play_video_info");
        adPausedPosition = 0;
        if (adSdkInited) {
            adSdkController.dismissImageAD();
            adSdkController.dismissPauseAD();
            adSdkController.releasePlayer();
            adSdkController.resetVideoInfoAndRelease();
            adSdkController.onVideoChange();
        }
        adView.hide();
        adRequested = false;
        interactAdPending = false;
        adFixFrame = false;
        TextUtils.isEmpty(playerVideoInfo.getAdPause());
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_prepared", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPrepared(Event event) {
        onPrepared();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        onRelease();
    }

    @Subscribe(eventType = "kubus://advertisement/request/pause_no_ad", priority = 1, threadMode = ThreadMode.POSTING)
    public void pauseNoAd(Event event) {
        pauseForAd();
    }

    private void pauseForAd() {
        // The flag is set before pausing so the pause notification that follows is treated as
        // ad-driven.
        pausedByAd = true;
        mPlayer.pause();
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        // Events without data are ignored. The position and buffer entries are unboxed and must be
        // present.
        if (data != null) {
            int currentPosition = (int) data.get("currentPosition");
            int buffer = (int) data.get("buffer");
            onCurrentPositionUpdate(currentPosition, buffer);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event) {
        onPreparing();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Screen changes are ignored until the SDK views are attached.
        if (!adSdkInited) {
            return;
        }
        Integer screenMode = (Integer) event.data;
        if (screenMode != null) {
            // Mode 0 hides the back button, and modes 1 and 2 show it. Any other mode leaves it
            // unchanged, but the SDK still gets a configuration change.
            switch (screenMode) {
                case 0:
                    setBackButtonVisibleForScreen(false);
                    break;
                case 1:
                case 2:
                    setBackButtonVisibleForScreen(true);
                    break;
            }
            if (adSdkController != null) {
                adSdkController.changeConfiguration();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // Shown controls hide the corner ad and let the SDK react. Hidden controls show the corner
        // ad again.
        if ((boolean) event.data) {
            adSdkController.onShowUi();
            adSdkController.hideCornerAd();
        } else {
            adSdkController.showCornerAd();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_replay", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRePlay(Event event) {
        adSdkController.replayVideo();
    }

    /**
     * Loads the pre-ad through the SDK with position-7 parameters and reports the result to the
     * callback. A null result and an SDK error both become onFailed(null). With no controller, the
     * callback is never called.
     */
    public void requestPreAd(final IHttpCallback<VideoAdvInfo> callback) {
        if (mPlayer.getPlayVideoInfo() != null) {
            new StringBuilder().append(mPlayer.getPlayVideoInfo().noAdv).toString();
        }
        if (adSdkController != null) {
            trackRecorder.getAdTrack().onRequest(0, false);
            com.lorravio.request.param.AdRequestParams adRequest = createAdRequestParams(7);
            adSdkController.loadPreAd(adRequest, new IGetAdDataCallback() {
                @Override
                public void onSuccess(VideoAdvInfo s) {
                    if (s != null) {
                        callback.onSuccess(s);
                    } else {
                        callback.onFailed(null);
                    }
                }

                @Override
                public void onFailed(AdError error) {
                    callback.onFailed(null);
                }
            });
        }
    }

    @Subscribe(eventType = "kubus//flow/notification/play_3g_tip_pending", priority = 1, threadMode = ThreadMode.POSTING)
    public void on3gTipPending(Event event) {
        if (adView != null) {
            adView.hide();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/request_ad_visibility", priority = 1, threadMode = ThreadMode.POSTING)
    public void setVisibility(Event event) {
        new StringBuilder().append(event.data).toString();
        // true shows the ad container and false hides it.
        if ((boolean) event.data) {
            adView.show();
        } else {
            adView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCompletion(Event event) {
        // The SDK is told that main playback has completed.
        adSdkController.onCompletionListener();
    }

    public static void setDebugMode(boolean debugMode) {
        PlayerAdManager.setDebugMode(debugMode);
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_slice_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoSliceStart(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int currentIndex = (int) data.get("index");
        int currentPostition = (int) data.get("currentPosition");
        // For online video, the player's slice index is mapped to the segment's own index. An
        // empty list or an out-of-range index reports item 0. For example, index 5 with 3 segments
        // begins item 0.
        if (!mPlayer.getVideoInfo().isCached() && mPlayer.getVideoInfo().getCurrentBitStream() != null) {
            List<VideoSegment> segmentList = mPlayer.getVideoInfo().getCurrentBitStream().getSegments();
            if (segmentList == null || segmentList.isEmpty() || currentIndex < 0 || currentIndex >= segmentList.size()) {
                adSdkController.onStreamItemBegin(0, currentPostition);
            } else {
                int index = segmentList.get(currentIndex).getIndex();
                adSdkController.onStreamItemBegin(index, currentPostition);
            }
        } else if (mPlayer.getVideoInfo().isCached()) {
            // For cached video, a true segment flag reports 1 and false reports 0. No matching
            // segment means no call.
            DownloadInfo.SegmentInfo segmentItem = getCacheSegment(currentIndex);
            if (segmentItem != null) {
                adSdkController.onStreamItemBegin(segmentItem.segmentFlag ? 1 : 0, currentPostition);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_slice_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoSliceEnd(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int currentIndex = (int) data.get("index");
        int currentPostition = (int) data.get("currentPosition");
        if (!mPlayer.getVideoInfo().isCached() && mPlayer.getVideoInfo().getCurrentBitStream() != null) {
            List<VideoSegment> segmentList = mPlayer.getVideoInfo().getCurrentBitStream().getSegments();
            // Unlike slice start, an empty list or an out-of-range index sends no end notice at
            // all.
            if (segmentList != null && !segmentList.isEmpty() && currentIndex >= 0 && currentIndex < segmentList.size()) {
                int index = segmentList.get(currentIndex).getIndex();
                adSdkController.onStreamItemEnd(index, currentPostition);
            }
        } else if (mPlayer.getVideoInfo().isCached()) {
            DownloadInfo.SegmentInfo segmentItem = getCacheSegment(currentIndex);
            if (segmentItem != null) {
                adSdkController.onStreamItemEnd(segmentItem.segmentFlag ? 1 : 0, currentPostition);
            }
        }
    }

    /**
     * Looks up the cached segment info for the current video. It returns null when the video is
     * not cached, the data or cache entry is missing, or the index falls outside the segment list.
     */
    private DownloadInfo.SegmentInfo getCacheSegment(int index) {
        if (mPlayer.getVideoInfo().isCached()) {
            PlayerData playerData = getPlayerDataHolder();
            if (playerData != null && playerData.getVideoCache() != null) {
                VideoCacheInfo cacheItem = playerData.getVideoCache()
                        .getCacheInfo(mPlayer.getVideoInfo().getVid());
                if (cacheItem != null && cacheItem.segInfos != null) {
                    if (index >= 0 && index < cacheItem.segInfos.size()) {
                        return cacheItem.segInfos.get(index);
                    }
                }
            }
        }
        return null;
    }

}
