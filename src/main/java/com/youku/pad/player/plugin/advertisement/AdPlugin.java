/*
 * Connects the player to the ad SDK manager. It listens on the player event bus for lifecycle,
 * playback, slice and screen events and turns them into calls on PlayerAdManager. It also
 * implements the manager's callback interface, so the SDK can drive the player, the UI and
 * tracking. The constructor wires everything at once: the ad view, event bus registration, the
 * SDK, two start interceptors, and a request interceptor that attaches ad parameters to each play
 * request. State shared across handlers lives in fields such as adState, isAdViewsInitialized and
 * isAdInfoRequested, and onNewRequest resets them for the next video.
 */
package com.youku.pad.player.plugin.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.draralor.utils.Logger;
import com.draralor.utils.Util;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IAdvInfoCallback;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.constant.PlayType;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.lorravio.request.param.AdRequestParams;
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
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.widget.ToastUtils;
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
import com.youku.player2.ad.AdRequestInfo;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.http.api.IHttpCallback;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.plugin.vr.VrGyroscopeController;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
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

public class AdPlugin extends AbsPlugin implements IMediaPlayerDListener, PluginAdContract.Presenter {
    private final Activity mActivity;
    private PlayerAdManager adSdkManager = null;
    /**
     * Last playback position seen while an ad was counting down. onCountUpdate writes it and
     * onNewRequest resets it to 0; it is also mirrored into PlayerData.
     */
    private int adPausedPosition;
    /**
     * Set only by onDestroy. A free-flow reply that arrives afterwards checks it on the success
     * path and skips the handler message.
     */
    private boolean isDestroyed;

    private Player mPlayer;
    /**
     * Extra FrameLayout that addAdPlugins adds into the video layer's UI container. It is hidden
     * while a mid ad plays and shown again in onRealVideoStart.
     */
    private FrameLayout closeToVideoContainer;
    /**
     * Current ad phase. Always change it through setAdState so the statistics plugin and the
     * sticky ad_state_change event stay in step with this field.
     */
    private AdState adState = AdState.INITIALIZE;
    /**
     * Separate media player used only for the pause-ad video. It is created in playPauseAdVideo
     * and set back to null whenever it is released.
     */
    private MediaPlayerProxy pauseAdPlayer;

    private boolean isAdInteracting = false; //记录是否触发了互动广告
    /**
     * Set when a pre ad ends during an interactive ad. It then stops startPlayByAdButton from
     * restarting playback, and playVideoWhenADOverTime uses it to choose its branch.
     */
    private boolean adFixFrame = false;
    /**
     * Guards addAdPlugins so SDK plugins are attached only once per plugin instance. Many handlers
     * also check it before touching SDK views.
     */
    private boolean isAdViewsInitialized; //广告界面是否初始化

    private PluginAdContract.View adView;
    /**
     * Makes startPreAdPlayback run only once per video request; onNewRequest clears it.
     */
    private boolean isAdInfoRequested;
    /**
     * Counts how many free-flow URL requests in the current batch have finished.
     * requestFreeFlowUrl compares it with the batch size to decide when to call back.
     */
    private int loadedAdCount = 0; //当前已经返回(成功或失败)的Url请求个数

    /**
     * Mirrors the activity's paused state from the pause and resume notifications, and is reported
     * through isPause().
     */
    private boolean isPause;
    /**
     * Set when an interactive ad pauses playback. onActivityResume then restarts the player, and
     * onStart clears it.
     */
    private boolean resumeAfterInteractive;

    /**
     * Marks a pause started by pausePlayerForAd, so the next onPause does not show the pause ad.
     * onPause clears it after each pause.
     */
    private boolean pausedByNoAd;
    /**
     * Fans SDK callbacks (loaded, dismissed, failed, clicked, skip) out to the registered
     * listeners, one of which is adStartInterceptor.
     */
    private AdListenerGroup adEventDispatcher;
    private final ImageAdInterceptor adStartInterceptor;
    private VrGyroscopeController mGyroController;
    private Track track;
    private OfflineAdInterceptor pendingStartInterceptor;

    /**
     * Order matters here. The view and the player references are set before initAdSdk, and
     * adStartInterceptor is created after it and then registered both as an ad-event listener and
     * as a pending-start interceptor. pendingStartInterceptor is added to the player before
     * adStartInterceptor.
     */
    public AdPlugin(PlayerContext playerContext,
                    PluginConfig config) {
        super(playerContext, config);
        adView = new AdContainerView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        adView.setPresenter(this);
        mAttachToParent = true;
        mPlayer = playerContext.getPlayer();
        mActivity = mPlayerContext.getActivity();
        track = (Track) playerContext.getPlayerTrack().getTrack();
        adEventDispatcher = new AdListenerGroup();

        // Registering on the event bus makes all @Subscribe methods below live. onDestroy undoes
        // this.
        mPlayerContext.getEventBus().register(this);

        initAdSdk();

        adStartInterceptor = new ImageAdInterceptor(mPlayerContext);
        pendingStartInterceptor = new OfflineAdInterceptor(this, mPlayerContext);

        adEventDispatcher.addListener(adStartInterceptor);
        playerContext.getPlayer().addPendingStartInterceptor(pendingStartInterceptor);
        playerContext.getPlayer().addPendingStartInterceptor(adStartInterceptor);

        mGyroController = new VrGyroscopeController(getPlayerContext());

        // Runs for each play request passed through the player: it builds ad parameters from the
        // request and stores them in adParams before the chain goes on.
        mPlayer.addRequestInterceptor(new Interceptor<PlayVideoInfo2>() {

            @Override
            public void intercept(Chain<PlayVideoInfo2> chain) {
                PlayVideoInfo2 playVideoInfo = chain.getParam();
                // Position 7 is the same value setPreAdModel and loadPreAd pass to
                // createAdRequest. The full-screen flag is read from PlayerStateManager, and the
                // vertical flag from ModeManager.
                AdRequestInfo adRequestParams = new AdRequestInfo(playVideoInfo.vid, 7,
                        PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState(),
                        playVideoInfo.isLocalPlay(), playVideoInfo.getSource(), playVideoInfo.playlistId, playVideoInfo.getAdExt(),
                        null, ModeManager.isVerticalFullScreen(mPlayerContext), playVideoInfo.isLocalPlay(),
                        playVideoInfo.playerType, playVideoInfo.getExtras().getInt("", 0));
                playVideoInfo.adParams = buildAdRequestParams(getPlayerContext().getContext(), playVideoInfo, adRequestParams);
                // Without proceed() the play request would stop at this interceptor.
                chain.proceed();
            }
        });
    }

    /**
     * Builds the state holder the SDK manager is created with. The ad type is set only if video
     * info already exists when the plugin is constructed: 1 for HLS and 0 otherwise.
     */
    private void initAdSdk() {
        AdStateHolder adStateHolder = new AdStateHolder();
        adStateHolder.setContext(mActivity);
        adStateHolder.setAdPosition(GoPlayConfig.DEFAULT_AD_POSITION);
        adStateHolder.setAdSource(1);
        if (Util.timeStamp != null) {
            adStateHolder.setTimeStamp(Util.timeStamp);
        }
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            adStateHolder.setAdType(mPlayer.getVideoInfo().isHLS() ? 1 : 0);
        }
        adSdkManager = new PlayerAdManager(mActivity, this, adStateHolder);
        initTracking();
    }

    /**
     * Any failure of the tracking library is swallowed, so plugin construction continues without
     * it.
     */
    private void initTracking() {
        try {
            cn.com.mma.mobile.tracking.api.b.cn().init(mContext, "http://tracking.example/sdkconfig_android.xml");
        } catch (Throwable e) {
        }

    }

    /**
     * Idempotent: the flag is set before any work, so later calls return at once, even when the
     * container is not a FrameLayout and nothing was attached.
     */
    private void addAdPlugins() {
        if (isAdViewsInitialized) {
            return;
        }
        isAdViewsInitialized = true;
        if (adView.getContainerView() instanceof FrameLayout) {
            adSdkManager.addPlugins((FrameLayout) adView.getContainerView());
            adSdkManager.addScenePlugins((FrameLayout) adView.getContainerView());
            adSdkManager.addScenePluginsFullscreen((FrameLayout) adView.getContainerView());
            // A missing video layer is only logged. In that case no close-to-video container
            // exists, and later visibility changes skip it through null checks.
            try {
                ViewGroup videoView = (ViewGroup) mPlayerContext.getLayerManager()
                        .getLayerById("layer_video", mContext).getUIContainer();
                closeToVideoContainer = new FrameLayout(mActivity);
                videoView.addView(closeToVideoContainer);
                adSdkManager.addPluginsCloseToVideo(closeToVideoContainer);
            } catch (LMLayerDataSourceException e) {
                e.printStackTrace();
            }
            // Touches on the ad container are consumed only while a mid ad plays; otherwise they
            // pass through to the views below.
            adView.getContainerView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return isMidAdShowing();
                }
            });
            setBackButtonVisibility(ModeManager.isFullScreen(mPlayerContext));
        }
    }

    /**
     * Hands the SDK the pre-ad model together with freshly built request parameters. The track's
     * request id falls back to the literal "NULL" when there is no ad info or its REQID is empty.
     */
    private void setPreAdModel(VideoAdvInfo videoAdvInfo) {
        AdRequestParams adRequestParams = createAdRequest(7);
        adSdkManager.setPreAdModel(adRequestParams, videoAdvInfo);
        if (videoAdvInfo != null) {
            track.setReqId(TextUtils.isEmpty(videoAdvInfo.REQID) ? "NULL" : videoAdvInfo.REQID);
        } else {
            track.setReqId("NULL");
        }
    }

    public void setVipErrorInfo(VipErrorInfo vipErrorInfo) {
        if (adSdkManager != null) {
            adSdkManager.setVipErrorInfo(vipErrorInfo);
        }
    }

    /**
     * False when the SDK manager is missing.
     */
    private boolean isPauseAdVisible() {
        return adSdkManager != null && adSdkManager.isPauseAdVisible();
    }

    @Subscribe(eventType = "kubus://advertisement/request/hide_pause_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void dismissPauseAD(Event event) {
        adSdkManager.dismissPauseAD();
    }

    /**
     * Answers a bus request with whether the plugin is in the MIDAD state.
     */
    @Subscribe(eventType = "kubus://advertisement/request/is_mid_ad_showing", threadMode = ThreadMode.POSTING, priority = 1)
    public void isMidAdShowing(Event event) {
        mPlayerContext.getEventBus().response(event, isMidAdShowing());
    }

    private boolean isMidAdShowing() {
        return adState == AdState.MIDAD;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_mid_ad_after_end_no_seek", threadMode = ThreadMode.POSTING, priority = 1)
    public void midAdisAfterEndNoSeek(Event event) {
        mPlayerContext.getEventBus().response(event, adSdkManager != null && adSdkManager.midAdisAfterEndNoSeek());
    }

    /**
     * False when the SDK manager is missing.
     */
    private boolean isImageAdShowing() {
        return adSdkManager != null && adSdkManager.isImageAdShowing();
    }

    /**
     * Sets the IMAGEAD state and shows the container even if the image ad is already showing.
     * Plugins are attached and the image ad started only when it is not yet showing, and the back
     * button is hidden outside full screen.
     */
    @Subscribe(eventType = "kubus://advertisement/request/show_image_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void showImageAd(Event event) {
        adView.show();
        setAdState(AdState.IMAGEAD);
        if (!isImageAdShowing()) {
            addAdPlugins();
            if (adSdkManager != null) {
                adSdkManager.showImageAD();
                if (!ModeManager.isFullScreen(mPlayerContext))
                    adSdkManager.setBackButtonVisible(false);
            }
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/hide_image_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void hideImageAd(Event event) {
        adSdkManager.dismissImageAD();
    }

    /**
     * Returns null when adRequestParams is null or when AdRequestUrlBuilder throws; the error is
     * logged. A video definition is looked up only for positions 7 and 8; for any other position
     * it stays null and is stored as an empty string.
     */
    public static Map<String, String> buildAdRequestParams(Context context, PlayVideoInfo2 playVideoInfo, AdRequestInfo adRequestParams) {
        Map<String, String> requestParams = null;
        if (adRequestParams != null) {
            Map<String, String> temp_params = new HashMap<String, String>();
            temp_params.put("", adRequestParams.playlistId);
            temp_params.put("", adRequestParams.isOffline ? "1" : "0");
            temp_params.put("", adRequestParams.isFullscreen ? "1" : "0");
            String videoDefinition = null;
            if (adRequestParams.position == 7 || adRequestParams.position == 8) {
                int definition = GoPlayConfig.getQualityType(context);
                switch (definition) {
                    case 0:
                        videoDefinition = "";
                        break;
                    case 1:
                        videoDefinition = "";
                        break;
                    default:
                        videoDefinition = "";
                        break;
                }

            }
            temp_params.put("", videoDefinition == null ? "" : videoDefinition);
            temp_params.put("isvert", String.valueOf(adRequestParams.autoPlay));
            temp_params.put("adext", adRequestParams.adExt);
            temp_params.put("", adRequestParams.extraTag);

            // The optional ad extra from the play request is added only when non-empty.
            if (!TextUtils.isEmpty(playVideoInfo.adExtra)) {
                temp_params.put("", playVideoInfo.adExtra);
            }

            temp_params.put("", String.valueOf(adRequestParams.adType));

            try {
                requestParams = AdRequestUrlBuilder.getAdReqestParameter(temp_params);
            } catch (Throwable t) {
                Logger.e("AdPlugin", Log.getStackTraceString(t));
            }
        }
        return requestParams;
    }

    /**
     * Starts with the device id as the session id and replaces it with the video's psid when one
     * exists. Without SdkVideoInfo, vid, offline and showId keep their defaults. Offline is 1 only
     * when the play type is exactly "local"; a null or empty vid becomes an empty string.
     */
    private AdRequestParams createAdRequest(int position) {
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.position = position;
        adRequestParams.playlistId = mPlayer.getPlayVideoInfo().playlistId;
        adRequestParams.eventParams = mPlayer.getPlayVideoInfo().getSource();
        adRequestParams.extraParams = mPlayer.getPlayVideoInfo().getAdExt();

        String playqulityStr;
        int definition = GoPlayConfig.getQualityType(mActivity);
        switch (definition) {
            case 0:
                playqulityStr = "";
                break;
            case 1:
                playqulityStr = "";
                break;
            default:
                playqulityStr = "";
                break;
        }
        adRequestParams.quality = playqulityStr;
        adRequestParams.sessionid = DeviceIdHelper.deviceId;
        SdkVideoInfo sdkVideoInfo = mPlayer.getVideoInfo();
        if (sdkVideoInfo != null) {
            adRequestParams.offline = "local".equals(sdkVideoInfo.getPlayType()) ? 1 : 0;
            String vid = sdkVideoInfo.getVid();
            if (TextUtils.isEmpty(vid)) {
                vid = "";
            }
            adRequestParams.vid = vid;
            String sessionid = sdkVideoInfo.getPsid();
            if (TextUtils.isEmpty(sessionid)) {
                sessionid = DeviceIdHelper.deviceId;
            }
            adRequestParams.sessionid = sessionid;
            String showId = sdkVideoInfo.getShowId();
            adRequestParams.showId = showId;
        }
        adRequestParams.playType = toPlayType(mPlayer.getPlayVideoInfo().getPlayTypeCode());
        adRequestParams.isVip = UserHelper.isVip();
        return adRequestParams;
    }

    /**
     * Maps player play-type codes to SDK play types: 2 gives ONLINE, 4 LIVE, 1 LOCAL_DOWNLOAD and
     * 5 LOCAL_USER_FILE. Any other code, for example 3, also gives ONLINE.
     */
    private PlayType toPlayType(int playTypeCode) {
        PlayType playType = null;
        if (playTypeCode == 2) {
            playType = PlayType.ONLINE;
        } else if (playTypeCode == 4) {
            playType = PlayType.LIVE;
        } else if (playTypeCode == 1) {
            playType = PlayType.LOCAL_DOWNLOAD;
        } else if (playTypeCode == 5) {
            playType = PlayType.LOCAL_USER_FILE;
        } else {
            playType = PlayType.ONLINE;
        }
        return playType;
    }

    /**
     * Only the mid-ad position string reaches the SDK; the adPoints argument is not read here.
     */
    private void updateMidAdInfo(ArrayList<Point> adPoints, String midAdPosition) {
        adSdkManager.setMidADInfo(midAdPosition);
    }

    /**
     * Called from both onStartPlayAD and onRealVideoStart, so whichever comes first sends the
     * video and its request parameters to the SDK. The flag is set even when player data or the
     * manager is missing, so nothing is retried until onNewRequest clears it.
     */
    private void startPreAdPlayback() {
        if (!isAdInfoRequested) {
            PlayerData videoUrlInfo = getPlayerData();
            if (videoUrlInfo != null && adSdkManager != null) {
                VideoUrlInfo pInfo = new VideoUrlInfo();
                pInfo.duration = videoUrlInfo.getSdkVideoInfo().getDuration();
                pInfo.isInteract = videoUrlInfo.isInteract();
                pInfo.showIcon = videoUrlInfo.getSdkVideoInfo().getShowIcon() != 0;
                pInfo.isVerticalVideo = videoUrlInfo.getSdkVideoInfo().isVerticalVideo();
                AdRequestParams adRequestParams = new AdRequestParams();
                // The paid flag and pay token are filled only when pay info exists, and the token
                // only when a trail is present.
                if (videoUrlInfo.getSdkVideoInfo().getPayInfo() != null) {
                    adRequestParams.paid = videoUrlInfo.getSdkVideoInfo().getPayInfo().paid;
                    if (videoUrlInfo.getSdkVideoInfo().getPayInfo().trail != null) {
                        adRequestParams.payToken = videoUrlInfo.getSdkVideoInfo().getPayInfo().trail.type;
                    }
                }
                adRequestParams.playlistId = videoUrlInfo.getSdkVideoInfo().getPlaylistId();
                adRequestParams.eventParams = mPlayer.getPlayVideoInfo().getSource();
                adRequestParams.offline = "local".equals(videoUrlInfo.getSdkVideoInfo().getPlayType()) ? 1 : 0;
                adRequestParams.extraParams = mPlayer.getPlayVideoInfo().getAdExt();

                String playqulityStr;
                int definition = GoPlayConfig.getQualityType(mActivity);
                switch (definition) {
                    case 0:
                        playqulityStr = "";
                        break;
                    case 1:
                        playqulityStr = "";
                        break;
                    default:
                        playqulityStr = "";
                        break;
                }
                adRequestParams.quality = playqulityStr;
                adRequestParams.playType = toPlayType(mPlayer.getPlayVideoInfo().getPlayTypeCode());
                adRequestParams.isVip = UserHelper.isVip();
                adRequestParams.vid = videoUrlInfo.getSdkVideoInfo().getVid();
                String sessionid = videoUrlInfo.getSdkVideoInfo().getPsid();
                if (TextUtils.isEmpty(sessionid)) {
                    sessionid = DeviceIdHelper.deviceId;
                }
                adRequestParams.sessionid = sessionid;
                pInfo.setAdRequestParams(adRequestParams);
                // Ad points are converted only when the list is non-empty; otherwise the SDK's
                // VideoUrlInfo keeps its own default.
                if (videoUrlInfo.getAdPoints() != null && !videoUrlInfo.getAdPoints().isEmpty()) {
                    pInfo.setAdPoints(convertAdPoints(videoUrlInfo.getAdPoints()));
                }
                // A failure to start in the SDK is logged, and the mid-ad info below is still set.
                try {
                    adSdkManager.prepareAndStartPlayVideo(pInfo, videoUrlInfo.getSdkVideoInfo().getProgress());
                } catch (Throwable t) {
                    Logger.e("AdPlugin", Log.getStackTraceString(t));
                }
                updateMidAdInfo(videoUrlInfo.getAdPoints(), mPlayer.getPlayVideoInfo().getAdMid());
            }
            isAdInfoRequested = true;
        }
    }

    /**
     * Copies desc, start, type and title of each player point into the SDK's point type. A null or
     * empty input gives an empty list, never null.
     */
    private List<com.lorravio.base.model.video.Point> convertAdPoints(List<Point> playerDataPoints) {
        List<com.lorravio.base.model.video.Point> result = new ArrayList<>();
        if (playerDataPoints != null && playerDataPoints.size() > 0) {
            for (Point playerDataPoint : playerDataPoints) {
                com.lorravio.base.model.video.Point point = new com.lorravio.base.model.video.Point();
                point.desc = playerDataPoint.desc;
                point.start = playerDataPoint.start;
                point.type = playerDataPoint.type;
                point.title = playerDataPoint.title;
                result.add(point);
            }
        }
        return result;
    }

    /**
     * Runs when video info arrives. It notes whether the first ad creative is a local file,
     * reports UPS errors and ad info to the track, then gives the SDK the pre-ad model and VIP
     * error info. The order matters: setPreAdModel reads the ad info before it is cleared at the
     * end.
     */
    public void handleVideoInfo(PlayerData playerData) {
        VideoAdvInfo videoAdvInfo = playerData.getAdvInfo();
        if (videoAdvInfo != null && videoAdvInfo.VAL != null && !videoAdvInfo.VAL.isEmpty()) {
            track.adFromLocalPath = AdUtil.isLocalPath(videoAdvInfo.VAL.get(0).RS) ? 1 : 0;
        }
        if (track.getAdTrack() != null && playerData != null && playerData.getAdvInfo() != null && playerData.getAdvInfo().errorCode != 0) {
            track.getAdTrack().onUpsError(playerData, new PlayResult(playerData.getSdkVideoInfo()));
        }
        if (playerData.getAdvInfo() != null) {
            track.onAdInfo(playerData.getAdvInfo());
        }
        setPreAdModel(playerData.getAdvInfo());
        setVipErrorInfo(playerData.getVipInfo() == null ? null : playerData.getVipInfo().vipErrorInfo);
        // When ad info is not empty, it goes to the image-ad interceptor and is then removed from
        // PlayerData, so later reads of getAdvInfo see null.
        if (!AdUtil.isAdInfoEmpty(playerData.getAdvInfo())) {
            adStartInterceptor.onVideoInfoLoaded(playerData);
            playerData.setAdvInfo(null);
        }
    }

    /**
     * On failure the SDK gets empty models, so the track's request id becomes "NULL".
     */
    public void onGetVideoInfoFailed(PlayResult playResult) {
        setPreAdModel(null);
        setVipErrorInfo(null);
    }


    /**
     * Handles the start of a pre ad. The SDK's startPlay runs here only before the views exist;
     * afterwards onStart handles it. Everything else is skipped when the video has pre-video info.
     * Always returns false.
     */
    public boolean onStartPlayAD(final int index) {
        if (!isAdViewsInitialized) {
            adSdkManager.startPlay();
        }

        addAdPlugins();

        PlayerData playerData = getPlayerData();
        if (playerData.getSdkVideoInfo().getPreVideoInfo() == null) {
            adView.show();

            // VIP users get an error record with code 60000, because a front ad is shown to them.
            // Other users get an empty record with the first flag set.
            if (UserHelper.isVip()) {
                track.commitVipErrInfo(playerData.getSdkVideoInfo(), "60000", "ERRCODE_VIP_FRONT_SHOW_AD_ERR", false, true);
            } else {
                track.commitVipErrInfo(playerData.getSdkVideoInfo(), "", "", true, false);
            }
            if (playerData.getAdvInfo() != null) {
                AdvInfo adInfo = playerData.getCurrentAdvInfo();
                if (adInfo != null) {
                    // The stat position string is "1,3," when the current creative's RST is
                    // "hvideo" and "1,1," otherwise, and is replaced by "1,4," when the creative
                    // is empty for ads.
                    String adType = playerData.getCurrentAdvInfo().RST.equals("hvideo") ? "1,3," : "1,1,";
                    String currentAdPosition = AdUtil.isAdInfoEmptyForAd(adInfo) ? "1,4," : adType;
                    track.recordAdStat(currentAdPosition, adInfo);
                }
            }
            setAdState(AdState.PREAD);
            startPreAdPlayback();
            // The SDK is told loading finished before onAdBegin with position 7 and the ad index.
            if (adSdkManager != null) {
                adSdkManager.onLoadedListener();
                adSdkManager.onAdBegin(7, index);
            }
            if (isAdInteracting) {
                mPlayer.onAdInteract();
            }

        }
        return false;
    }

    /**
     * Writes a cache file for the current creative before notifying the SDK, with position 7.
     * During an interactive ad it also sets adFixFrame and pauses, which marks the pause as
     * ad-caused so onPause shows no pause ad. Always returns false.
     */
    public boolean onEndPlayAD(int index) {
        PlayerData playerData = getPlayerData();
        if (playerData.getSdkVideoInfo().getPreVideoInfo() == null) {
            if (adSdkManager != null) {

                AdCacheManager.getInstance().generateCacheFile(playerData.getCurrentAdvInfo(), mPlayer);
                adSdkManager.onAdEnd(7, index);
            }
            //互动广告
            if (isAdInteracting) {
                adFixFrame = true;
                pausePlayerForAd();
            }
        }
        return false;
    }

    /**
     * Starts a mid ad. It hides the player controls, records VIP stats (code 61000 only for VIP
     * users when the mid ad is not a content ad), sets MIDAD, notifies the SDK with position 8,
     * and hides the close-to-video container.
     */
    public boolean onStartPlayMidAD(int index) {
        track.onAdStart();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        if (UserHelper.isVip() && !isContentAd()) {
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "61000", "ERRCODE_VIP_MIDDLE_SHOW_AD_ERR", false, true);
        } else {
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "", "", true, false);
        }
        // "2,3," when the current mid creative's RST is "hvideo", otherwise "2,1,", including when
        // there is no current creative.
        String midAdPosition = getCurrentAdvInfo() != null && getCurrentAdvInfo().RST.equals("hvideo") ? "2,3," : "2,1,";
        track.recordAdStat(midAdPosition, getCurrentAdvInfo());
        adView.show();
        setAdState(AdState.MIDAD);
        adSdkManager.onAdBegin(8, index);
        if (closeToVideoContainer != null) {
            closeToVideoContainer.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * The state goes back to REALVIDEO only when the mid-ad model has no current creative. While
     * one remains, the state stays MIDAD for the next creative.
     */
    public boolean onEndPlayMidAD(int index) {
        track.accumulateAdTime();
        if (getCurrentAdvInfo() == null) {
            setAdState(AdState.REALVIDEO);
        }
        adSdkManager.onAdEnd(8, index);
        return false;
    }

    /**
     * Runs when the feature video starts. It resets the cache state, attaches plugins and starts
     * pre-ad playback as the pre-ad path does (harmless if that already ran, thanks to the flags),
     * then refreshes the SDK's configuration.
     */
    public void onRealVideoStart() {
        setAdState(AdState.REALVIDEO);
        getPlayerData().setCacheState(0);

        if (!isAdViewsInitialized) {
            adSdkManager.startPlay();
        }

        addAdPlugins();

        startPreAdPlayback();
        adView.show();

        if (adSdkManager != null) {
            adSdkManager.onRealVideoStart();
            adSdkManager.changeConfiguration();
        }

        // A scene ad is shown only in full screen and only when the SDK reports it open.
        if (ModeManager.isFullScreen(mPlayerContext) && adSdkManager.isSceneAdOpen()) {
            adSdkManager.showSceneAd();
        }

        if (closeToVideoContainer != null) {
            closeToVideoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While an ad counts down, the player position is remembered unless the player state is 11 or
     * the position is not above 0. The count itself is passed to the SDK and stored as
     * PlayerData's cache state.
     */
    public void onCountUpdate(int cacheInfo) {
        if (adSdkManager != null) {
            PlayerData playerData = getPlayerData();
            if (mPlayer.getCurrentState() != 11 && mPlayer.getCurrentPosition() > 0) {
                adPausedPosition = mPlayer.getCurrentPosition();
                playerData.setAdPausedPosition(adPausedPosition);
            }
            adSdkManager.onADCountUpdate(cacheInfo);
            playerData.setCacheState(cacheInfo);
        }
    }

    public void onStartLoading() {
        if (adSdkManager != null) {
            adSdkManager.onLoadingListener();
        }
    }

    public void onEndLoading() {
        if (adSdkManager != null) {
            adSdkManager.onLoadedListener();
        }
    }

    /**
     * The ERROR state is set before the SDK is asked. The result is the SDK's answer, or false
     * without a manager.
     */
    public boolean onError(MediaPlayer mp, int errorCode, int subExtraCode) {
        setAdState(AdState.ERROR);
        if (adSdkManager != null) {
            return adSdkManager.onError(errorCode, subExtraCode);
        }
        return false;
    }

    /**
     * Clears the interactive-resume flag on each start. SDK startPlay runs only once the views
     * exist; before that, onStartPlayAD and onRealVideoStart call it.
     */
    public void onStart() {
        resumeAfterInteractive = false;
        if (isAdViewsInitialized) {
            adSdkManager.startPlay();
        }
    }

    /**
     * Once playback position updates arrive, any visible pause ad is dismissed before the SDK gets
     * the new position.
     */
    public void onCurrentPositionUpdate(int postion, int duration) {
        if (isPauseAdVisible()) {
            adSdkManager.dismissPauseAD();
        }
        adSdkManager.onCurrentPositionChange(postion);
    }

    /**
     * Current creative of the SDK's mid-ad model, or null when there is no manager or model.
     */
    private AdvInfo getCurrentAdvInfo() {
        if (adSdkManager != null && adSdkManager.getMidAdModel() != null) {
            return adSdkManager.getMidAdModel().getCurrentAdvInfo();
        } else {
            return null;
        }
    }

    /**
     * The event is posted sticky, so subscribers that register later still read the latest ad
     * state.
     */
    private void setAdState(AdState state) {
        adState = state;
        ((PlayerStatisticsPlugin) mPlayerContext.getPlayerTrack()).setAdState(adState);
        Event adStateChange = new Event("kubus://advertisement/notification/ad_state_change");
        Map<String, Object> dada = new HashMap<>();
        dada.put("ad_state", adState);
        adStateChange.data = dada;
        mPlayerContext.getEventBus().postSticky(adStateChange);
    }

    @Override
    public void onAdLoaded(int adType, String streamType) {
        boolean isAdExist = !TextUtils.isEmpty(streamType);
        adEventDispatcher.onAdvInfoGetted(isAdExist);
    }

    @Override
    public void onAdStartLoad(int adType) {

    }

    @Override
    public void onAdPresent(int adType) {
        // Type 5 is the branch that posts image_ad_showing. While it shows, the feature video's
        // data source is preloaded from the first play slice, except on carrier-flow mobile
        // networks.
        switch (adType) {
            case 5:
                track.onAdFirstRequest();
                track.getPlayTimeTrack().onImgAdStart();
                mPlayerContext.getEventBus().post(new Event("kubus://advertisement/notification/image_ad_showing"));
                PlayerData playerData = getPlayerData();
                int progress = playerData.getFirstPlaySlice();
                if (!Player3gFlowUtil.isCarrierFlowOnMobile(mContext)) {
                    mPlayer.preloadDataSource(mPlayer.getDataSourceProcessor().getUrl(mPlayer.getVideoInfo()), progress);
                }
                break;
        }
        // Runs for every presented type, including those with no case above.
        adEventDispatcher.updatePlugin(adType);
    }

    @Override
    public void onAdDismiss(int adType) {
        adEventDispatcher.onAdDismiss(adType);
        // After type 5 is dismissed, the track records the first frame and the end of image-ad
        // time.
        if (adType == 5) {
            adEventDispatcher.updatePlugin(7);//图片广告消失，启动前插广告事件
            track.onFirstFrameRendered();
            track.getPlayTimeTrack().onImgAdEnd();
        }
    }

    /**
     * Both failure overloads clear the SDK's image-ad-showing flag for type 5, so isImageAdShowing
     * turns false again.
     */
    @Override
    public void onAdFail(int adType) {
        adEventDispatcher.onAdFail(adType, 0, 0, null);
        if (adType == 5) {
            adSdkManager.setImageAdShowing(false);
        }
    }

    @Override
    public void onAdFail(int adType, int streamType, int extra, AdvInfo adinfo) {
        adEventDispatcher.onAdFail(adType, streamType, extra, adinfo);
        track.getAdTrack().onAdSDKError(adType, streamType, extra, adinfo, getPlayerData().getAdvInfo(), mPlayer.getVideoInfo());
        if (adType == 5) {
            adSdkManager.setImageAdShowing(false);
        }
    }

    @Override
    public void onAdClicked(int adType) {
        adEventDispatcher.onAdClicked(adType);
    }

    @Override
    public void onAdPluginUpdate(int adType) {
    }

    /**
     * The SDK may call this off the main thread, so the player start is posted to the UI thread.
     */
    @Override
    public void startByInteractiveAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayer.start();
            }
        });
    }

    /**
     * Pauses through pausePlayerForAd so no pause ad appears, and marks the pause so
     * onActivityResume restarts playback.
     */
    @Override
    public void pauseByInteractiveAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pausePlayerForAd();
                resumeAfterInteractive = true;
            }
        });
    }

    /**
     * When the interactive frame is fixed and the player state is 10 or 11, a bus request asks for
     * playback. Otherwise the ad break is closed in the track and all ads are skipped. Interactive
     * flags are cleared afterwards in both cases.
     */
    @Override
    public void playVideoWhenADOverTime() {
        boolean isReleased = mPlayer.getCurrentState() == 10 || mPlayer.getCurrentState() == 11;
        if (adFixFrame && isReleased) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/play_video_when_ad_over_time"));
        } else {
            track.onAdBreakEnd(mPlayer.getVideoInfo());

            mPlayer.skipAllAd();
        }
        //互动广告
        if (isAdInteracting) {
            isAdInteracting = false;
            adFixFrame = false;
        }
    }

    @Override
    public void setMidADDataSource(String adUrl) {
        // An empty or null URL is ignored.
        if (!TextUtils.isEmpty(adUrl))
            mPlayer.setMidADDataSource(adUrl);
    }

    /**
     * The track keeps the position where the mid ad was prepared; playMidADConfirm resets it to 0
     * once confirmed.
     */
    @Override
    public void prepareMidAD() {
        track.setMidADPoint(mPlayer.getCurrentPosition());

        mPlayer.prepareMidAD();
    }

    @Override
    public void playMidADConfirm(int delayTime, int postion) {
        mPlayer.playMidADConfirm(delayTime, postion);

        track.setMidADPoint(0);
    }

    /**
     * Returns without action when the URL or any part of the ad info chain is missing. Otherwise
     * the first creative's CDN URL and AL are replaced with the backup values, so later reads of
     * PlayerData see the backup, and then the player switches.
     */
    @Override
    public void playBackupAD(final String backupUrl, final int backDuration) {
        PlayerData playerData = getPlayerData();
        if (TextUtils.isEmpty(backupUrl) || playerData == null || playerData.getAdvInfo() == null ||
                playerData.getAdvInfo().VAL == null || playerData.getAdvInfo().VAL.get(0) == null)
            return;

        playerData.getAdvInfo().VAL.get(0).cdnUrl = backupUrl;
        playerData.getAdvInfo().VAL.get(0).AL = backDuration;
        mPlayer.playBackupAD(backupUrl, backDuration);
    }

    @Override
    public void onAdInteract() {
        isAdInteracting = true;
        mPlayer.onAdInteract();
    }

    @Override
    public boolean isPlayingAudio() {
        boolean isPlayingAudio = false;
        Event event = new Event("kubus://audio/request/is_playing_audio");
        try {
			Response response = mPlayerContext.getEventBus().request(event, null);
			if (response.code == 200) {
                isPlayingAudio = (boolean) response.body;
            }
		} catch (Exception e) {
			Log.e("AdPlugin", Log.getStackTraceString(e));
		}
        return isPlayingAudio;
    }

    @Override
    public boolean isVideoRecordShow() {
        return isScreenshotMode(mPlayerContext);
    }

    /**
     * Reads the last sticky screenshot-mode event; false if none was ever posted.
     */
    public static boolean isScreenshotMode(PlayerContext playerContext) {
        boolean isScreenshotModel = false;
        Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screenshot_mode_change");
        if (event != null) {
            isScreenshotModel = (boolean) event.data;
        }
        return isScreenshotModel;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen here means PlayerStateManager is in its secondary play state, not
        // ModeManager's mode.
        return PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState();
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
        return adPausedPosition;
    }

    @Override
    public void setAdPausedPosition(int adPausedPosition) {
        PlayerData playerData = getPlayerData();
        playerData.setAdPausedPosition(adPausedPosition);
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_ad_showing", threadMode = ThreadMode.POSTING, priority = 1)
    public void isADShowing(Event event) {
        mPlayerContext.getEventBus().response(event, isADShowing());
    }

    @Override
    public boolean isADShowing() {
        return adState == AdState.MIDAD || adState == AdState.FULLAD || adState == AdState.PREAD || adState == AdState.IMAGEAD;
    }

    @Override
    public void adForwardToVideoPage(String videoActionId) {
        Intent intent = new Intent();
        intent.setAction("JUMP_TO_VIDEO");
        intent.putExtra("action_id", videoActionId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void goTrueviewADPage(String url, int adPos) {
        Intent intent = new Intent();
        String activity = mActivity.getPackageName();
        intent.setClassName(activity, PlayerConfig.getInstance().getDetailActivityName());
        intent.putExtra("video_id", url);
        intent.putExtra("point", adPos);
        mActivity.startActivity(intent);
    }

    @Override
    public Fragment getCornerAdWebViewFragment(String url, String corlor) {
        Fragment cornerAdWebViewFragment = null;
        Event event = new Event("get_fullscreen_h5_fragment");
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("corlor", corlor);
		Response response = mPlayerContext.getEventBus().request(event, data);
		if (response.code == 200) {
            adSdkManager.hideCornerAd();
            cornerAdWebViewFragment = (Fragment) response.body;
        }
        return cornerAdWebViewFragment;
    }

    @Override
    public void showWebView(int landscape, Fragment fragment) {

    }

    @Override
    public void showH5FullView(String url) {
        // Asks another plugin to show the page by posting the URL under "value".
        Event event = new Event("request_small_h5_show");
        Map<String, String> data = new HashMap<>();
        data.put("value", url);
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public boolean isShowPluginFullScreenBottomView() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean controlShow = event != null && (boolean) event.data;
        return controlShow && ModeManager.isFullScreen(mPlayerContext);
    }

    @Override
    public boolean isShowPluginSmallBottomView() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean controlShow = event != null && (boolean) event.data;
        return controlShow && !ModeManager.isFullScreen(mPlayerContext);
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
    public void interactiveMethod(String method) {
        Event interactiveEvent = new Event("kubus//detail/request/red_packets_show");
        Map<String, String> interactiveEventMap = new HashMap<>();
        interactiveEventMap.put("method", "show_hongbao_Plugin");
        interactiveEventMap.put("param", method);
        interactiveEvent.data = interactiveEventMap;
        mPlayerContext.getEventBus().post(interactiveEvent);

    }

    @Override
    public void onClickBackButton() {
        Event event = new Event("kubus://series/notification/on_full_title_back_click");
        mPlayerContext.getEventBus().post(event);
        adSdkManager.setFullScreenButtonVisible(true);
        adSdkManager.setBackButtonVisible(false);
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
    public void onClickSkipButton(String vid) {
        if (Util.hasInternet()) {
            PlayerData playerData = getPlayerData();
            if (playerData.getAdvInfo() != null) {
                track.getAdTrack().onSkipAd(1, mPlayer.getCurrentPosition(), playerData.getAdvInfo(), playerData.getCurrentAdvInfo(), playerData.getSdkVideoInfo(), false, playerData.isCached());
                Event event = new Event("kubus://advertisement/notification/ad_skip_click");
                event.data = vid;
                mPlayerContext.getEventBus().post(event);
                adEventDispatcher.onSkipAdClicked(vid);
            }
        } else {
            ToastUtils.showToast("当前无网络连接");
        }
        trackSkipAd(mContext, mPlayer.getVideoInfo().getVid(), ModeManager.isFullScreen(mPlayerContext));
        // The spm differs by whether PlayerStateManager is in its secondary play state.
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            trackClick("a2h08.8165823.fullplayer.skipad", "splayerskipadClick");
        } else {
            trackClick("a2h08.8165823.smallplayer.skipad", "splayerskipadClick");
        }
    }

    /**
     * Sends nothing when the player has no video info.
     */
    public void trackClick(String spm, String event) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> pams = new HashMap<String, String>();
            pams.put("", spm);
            pams.put("", getPlayerContext().getPlayer().getVideoInfo().getVid());
            pams.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", event, pams);
        }
    }

    /**
     * The vid is added only when non-empty. The full-screen flag chooses between the player and
     * detail skip-ad codes.
     */
    public static void trackSkipAd(Context context, String vid, boolean isFullScreenMode) {
        HashMap<String, String> props = new HashMap<String, String>();
        if (!TextUtils.isEmpty(vid)) {
            props.put("", vid);
        }
        AnalyticsApi.sendLegacyEventShort(context, "点击跳过广告", isFullScreenMode ? "" : "", null, isFullScreenMode ? "y1.player.skipad" : "y1.detail.skipad", UserHelper.getNumUserID(), props);
    }

    @Override
    public void onClickSwitchButton(Boolean isPlayPage) {
        Event event = new Event("kubus://series/notification/on_go_fullscreen_click");
        mPlayerContext.getEventBus().post(event);
        adSdkManager.setFullScreenButtonVisible(false);
        adSdkManager.setBackButtonVisible(true);
    }

    @Override
    public void interuptAD() {

    }

    @Override
    public void skipCurPreAd() {
        track.onAdBreakEnd(mPlayer.getVideoInfo());

        mPlayer.skipCurPreAd();
        getPlayerData().setAdPausedPosition(0);
    }

    @Override
    public void enablePauseAdVoice(boolean value) {
        if (pauseAdPlayer != null) {
            pauseAdPlayer.enableVoice(value ? 1 : 0);
        }
    }

    @Override
    public void enableVoice(int mode) {
        mPlayer.enableVoice(mode);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void startPlay() {
        if (mPlayer.getVideoInfo() != null && getPlayerData().isUrlOK()) {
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
        PlayerData playerData = getPlayerData();
        if (mPlayer.getVideoInfo() != null && playerData.getAdvInfo() != null && playerData.getAdvInfo().VAL != null &&
                playerData.getAdvInfo().VAL.size() > 0 && playerData.getAdvInfo().VAL.get(0).VDT != null
                && playerData.getAdvInfo().VAL.get(0).VDT.equals("")) {
            return true;
        }

        if (mPlayer.getVideoInfo() != null) {
            return mPlayer.getVideoInfo().isPanorama();
        }
        return false;
    }

    @Override
    public void switchPlayerMode(int mode) {
        mPlayer.switchPlayerMode(mode, 0);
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

    @Override
    public void getChinaUnicomMidAdADVInfo(final VideoAdvInfo advInfo, final IAdvInfoCallback callback) {
        if (callback != null) {
            if (advInfo == null || advInfo.VAL == null || advInfo.VAL.isEmpty() || !Player3gFlowUtil.isCarrierFlowOnMobile(mContext)) {
                callback.onGotAdvInfo(advInfo);
                return;
            }
            //设置handler
            final Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            callback.onGotAdvInfo(advInfo);
                            loadedAdCount = 0;
                            break;
                        case 1:
                            callback.onGotAdvInfo(advInfo);
                            loadedAdCount = 0;
                            break;
                    }
                }
            };


            for (int i = 0; i < advInfo.VAL.size(); i++) {
                final String originalUrl = advInfo.VAL.get(i).RS;
                String title = "";
                // The video title goes into the free-flow URL; it is empty when the player has
                // none.
                if (mPlayer.getVideoInfo().getTitle() != null) {
                    title = mPlayer.getVideoInfo().getTitle();
                }
                requestFreeFlowUrl(originalUrl, title, advInfo, i, mHandler);
            }
            loadedAdCount = 0;
        }
    }

    /**
     * An empty built URL sends no request, and so that creative never adds to the count. A
     * successful reply with a non-empty "url" replaces the creative's RS; other replies keep the
     * original.
     */
    private void requestFreeFlowUrl(String originalUrl, String title, final VideoAdvInfo adInfo, final int urlIndex,
                                    final Handler handler) {
        final String url = UrlUtils.buildFreeFlowUrl(originalUrl, title);
        if (!TextUtils.isEmpty(url)) {
            final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            httpRequest.request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager manager) {
                    try {
                        String result = httpRequest.getDataString();
                        if (result != null && !result.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))) {
                                String videoUrl = jsonObject.getString("url");
                                adInfo.VAL.get(urlIndex).RS = videoUrl;
                            }
                        }
                        // The check runs before the increment. With 3 creatives, the replies see
                        // counts 0, 1 and 2, and only the one seeing 2 sends the message.
                        if (loadedAdCount == adInfo.VAL.size() - 1 && adInfo != null && !isDestroyed) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                        loadedAdCount++;
                    } catch (Exception e) {
                        Logger.e(PlayerConstants.TAG_AD, e.toString());
                        // Failure paths compare and then increment in one expression, with the
                        // same last-reply rule as the success path.
                        if (adInfo != null && loadedAdCount++ == adInfo.VAL.size() - 1) {
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailed(String info) {
                    if (adInfo != null && loadedAdCount++ == adInfo.VAL.size() - 1) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }

            });
        }
    }

    @Override
    public void initPluginGestureVR(Context context) {

    }

    @Override
    public void panGuesture(int dx, float distanceX, float distanceY) {
        mGyroController.panGuesture(dx, distanceX, distanceY);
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
    public void quitGyroscopeReaderThread(boolean isAdShow) {
        mGyroController.quitGyroscopeReaderThread(isAdShow);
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
        if (pauseAdPlayer != null) {
            if (pauseAdPlayer.isPlaying())
                pauseAdPlayer.stop();
            pauseAdPlayer.release();
            pauseAdPlayer = null;
        }
    }

    @Override
    public void stopPauseAdVdieo() {
        if (pauseAdPlayer != null && pauseAdPlayer.isPlaying()) {
            pauseAdPlayer.stop();
            pauseAdPlayer.release();
            pauseAdPlayer = null;
        }
    }

    @Override
    public void playPauseAdVideo(SurfaceHolder surfaceHolder, String videoResource, final MediaPlayer.OnPreparedListener preparedlistener, final MediaPlayer.OnCompletionListener completionlistener) {
        if (pauseAdPlayer != null) {
            releasePauseAdVidoe();
        }
        pauseAdPlayer = MediaplayerProxyCreater.createMediaplayerProxy();
        pauseAdPlayer.setDisplay(surfaceHolder);
        pauseAdPlayer.setScreenOnWhilePlaying(true);
        pauseAdPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        pauseAdPlayer.switchPlayerMode(1, 0);
        String videoPath = videoResource;
        try {
            pauseAdPlayer.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pauseAdPlayer.prepareAsync();


        // When prepared, the caller's listener is told with a null player, and then playback
        // starts.
        pauseAdPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerProxy mediaplayerProxy) {
                if (preparedlistener != null) {
                    preparedlistener.onPrepared(null);
                }
                mediaplayerProxy.start();

            }
        });
        pauseAdPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayerProxy) {
                if (completionlistener != null) {
                    completionlistener.onCompletion(mediaplayerProxy);
                }
            }
        });
    }

    @Override
    public boolean isUrlEmpty() {
        return mPlayer.getVideoInfo() == null || !getPlayerData().isUrlOK();
    }

    @Override
    public void playVideo() {
        mPlayer.playVideo(mPlayer.getPlayVideoInfo());
    }

    @Override
    public boolean isAdvShowFinished() {
        return !(isADShowing() || isImageAdShowing()) && getPlayerData().isAdvEmpty();
    }

    @Subscribe(eventType = "kubus://advertisement/request/hide_scene_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void hideSceneAd(Event e) {
        if (adSdkManager != null) {
            adSdkManager.hideSceneAd();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/quality_ad_show_able", threadMode = ThreadMode.POSTING, priority = 1)
    public void canShowQualityAd(Event e) {
        // Answers with the SDK's answer, or false without a manager.
        mPlayerContext.getEventBus().response(e, adSdkManager != null && adSdkManager.canShowOppo());
    }

    @Override
    public void startPlayByAdButton() {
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
        pauseNoAd(null);
    }

    @Override
    public void sceneAdDlgClosed() {
        mPlayer.start();
    }

    @Override
    public boolean canShowSceneAd() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://quality/notification/quality_tip_visible_changed");
        if (event != null && event.data != null) {
            Map<String, Object> data = (Map<String, Object>) event.data;
            Boolean visible = (Boolean) data.get("visible");
            if (visible != null && visible) {
                return false;
            }
        }
        return true;

    }

    @Override
    public boolean canClickSceneAd() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://function/notification/func_show_visible_changed");
        if (event != null && event.data != null) {
            Map<String, Object> data = (Map<String, Object>) event.data;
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
    public boolean isADFileSaved(String fileName) {
        return AdCacheManager.getInstance().isFileSaved(fileName);
    }

    @Override
    public void startShowCornerAd() {
        adView.show();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_create", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityCreate(Event e) {
        
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityPause(Event e) {
        isPause = true;
        if (adSdkManager != null)
            adSdkManager.onPause();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityResume(Event e) {
        isPause = false;
        if (adSdkManager != null && isAdViewsInitialized) {
            adSdkManager.doOnResumeOperation();
            adSdkManager.doOnResumeDelayedOperation();
        }
        if(resumeAfterInteractive){
            mPlayer.start();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_stop", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityStop(Event e) {
        adSdkManager.dismissPauseAD();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityDestroy(Event e) {
        try {
			if (adSdkManager != null) {
				adSdkManager.destroy();
			}
		} catch (Exception | Error ex) {
			Log.getStackTraceString(ex);
		}
    }

    public void onPrepared() {
        // The SDK's prepared hook is used only for mid ads.
        if (isMidAdShowing()) {
            adSdkManager.OnUplayerPrepared();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_content_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void isContentAd(Event e) {
        Event event = new Event("kubus://advertisement/request/is_content_ad_result");
        Map<String, Object> data = new HashMap<>();
        data.put("result", isContentAd());
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * True only when the mid-ad model's content type is "contentad".
     */
    private boolean isContentAd() {
        if (adSdkManager != null && adSdkManager.getMidAdModel() != null) {
            if ("contentad".equals(adSdkManager.getMidAdModel().getContentType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does what onStart does, then, during a mid ad, hands the SDK's current mid-ad URL to the
     * player when it has one.
     */
    public void onPreparing() {
        onStart();
        if (isMidAdShowing()) {
            String adUrl = adSdkManager.getCurrentMidAdUrl();
            if (adUrl != null) {
                mPlayer.setMidAdUrl(adUrl);
            }
        }
    }


    public void onRelease() {
        if (adSdkManager != null) {
            adSdkManager.releasePlayer();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onDestroy(Event e) {
        isDestroyed = true;
        pendingStartInterceptor.onDestroy();
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGetVideoInfoSuccess(Event e) {
        Map<String, Object> hashMap = (Map<String, Object>) e.data;
        PlayerData playerData = (PlayerData) hashMap.get("video_url_info");
        handleVideoInfo(playerData);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onGetVideoInfoFailed(Event e) {
        Map<String, Object> hashMap = (Map<String, Object>) e.data;
        PlayResult playResult = (PlayResult) hashMap.get("go_play_exception");
        onGetVideoInfoFailed(playResult);
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayAD(Event event) {
        if (mPlayer.getVideoInfo().getPreVideoInfo() == null) {
            Map<String, Object> data = (Map<String, Object>) event.data;
            int index = (int) data.get("index");
            onStartPlayAD(index);
            PlayerStateManager.getInstance().setPlayingAd(true);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onEndPlayAD(Event event) {
        if (mPlayer.getVideoInfo().getPreVideoInfo() == null) {
            Map<String, Object> data = (Map<String, Object>) event.data;
            int index = (int) data.get("index");
            onEndPlayAD(index);

            PlayerStateManager.getInstance().setPlayingAd(false);
            mPlayer.enableVoice(1);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayMidAD(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int index = (int) data.get("index");
        onStartPlayMidAD(index);
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onEndPlayMidAD(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int index = (int) data.get("index");
        onEndPlayMidAD(index);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_count_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCountUpdate(Event event) {
        if (mPlayer.getVideoInfo().hasPreVideo() || mPlayer.getVideoInfo().hasAfterVideo()) {
            return;
        }
        Map<String, Integer> data = (Map<String, Integer>) event.data;
        int cacheInfo = data.get("count");
        onCountUpdate(cacheInfo);
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartLoading(Event event) {
        onStartLoading();
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onEndLoading(Event event) {
        onEndLoading();
    }

    @Subscribe(eventType = "kubus://advertisement/notification/on_play_ad_error", threadMode = ThreadMode.POSTING, priority = 1)
    public void onAdError(Event event) {
        if (mPlayer.getVideoInfo().hasPreVideo() || mPlayer.getVideoInfo().hasAfterVideo()) {
            return;
        }
        Map<String, Object> data = (Map<String, Object>) event.data;
        int errorCode = (int) data.get("what");
        int subExtraCode = (int) data.get("extra");
        onError(null, errorCode, subExtraCode);
    }

    /**
     * Requests the current player data synchronously through the bus on each call; nothing is
     * cached here.
     */
    private PlayerData getPlayerData() {
        return (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPlayError(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int errorCode = (int) data.get("what");
        int subExtraCode = (int) data.get("extra");
        adSdkManager.onPlayerError(errorCode, subExtraCode);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onStart(Event event) {
        onStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPause(Event event) {
        if (isFullScreen() && !pausedByNoAd) {
            adView.show();
            adSdkManager.pause(true, false);
        }
        pausedByNoAd = false;
    }

    /**
     * Sticky, so a new-request event posted before registration is still delivered. It returns the
     * plugin to INITIALIZE and releases SDK state only when views exist. It clears the flags that
     * allow pre-ad playback again and end interactive mode.
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, sticky = true, priority = 1)
    public void onNewRequest(Event event) {
        setAdState(AdState.INITIALIZE);
        adPausedPosition = 0;
        if (isAdViewsInitialized) {
            adSdkManager.dismissImageAD();
            adSdkManager.dismissPauseAD();
            adSdkManager.releasePlayer();
            adSdkManager.resetVideoInfoAndRelease();
            adSdkManager.onVideoChange();
        }
        adView.hide();

        isAdInfoRequested = false;
        isAdInteracting = false;
        adFixFrame = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_prepared", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPrepared(Event e) {
        onPrepared();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event e) {
        onRelease();
    }

    @Subscribe(eventType = "kubus://advertisement/request/pause_no_ad", threadMode = ThreadMode.POSTING, priority = 1)
    public void pauseNoAd(Event e) {
        pausePlayerForAd();
    }

    /**
     * The flag is set before pausing so the pause notification handled in onPause sees it.
     */
    private void pausePlayerForAd() {
        pausedByNoAd = true;
        mPlayer.pause();
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCurrentPositionUpdate(Event event) {
        // Ignored when the event carries no data; the "buffer" value goes into the duration
        // parameter.
        Map<String, Integer> data = null;
        data = (Map<String, Integer>) event.data;
        if (data != null) {
            onCurrentPositionUpdate(data.get("currentPosition"), data.get("buffer"));
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPreParing(Event e) {
        onPreparing();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event e) {
        if (!isAdViewsInitialized) {
            return;
        }
        Integer state = (Integer) e.data;
        if (state != null) {
            switch (state) {
                case 0:
                    setBackButtonVisibility(false);
                    break;
                case 1:
                case 2:
                    setBackButtonVisibility(true);
                    break;
            }
            if (adSdkManager != null)
                adSdkManager.changeConfiguration();
        }

    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenStatusChange(Event e) {
        if (!isAdViewsInitialized) {
            return;
        }
        // In the secondary play state the back button shows and the full-screen button hides;
        // otherwise the reverse.
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            setBackButtonVisibility(true);
            adSdkManager.setFullScreenButtonVisible(false);
        } else {
            setBackButtonVisibility(false);
            adSdkManager.setFullScreenButtonVisible(true);
        }
        if (adSdkManager != null)
            adSdkManager.changeConfiguration();
    }

    private void setBackButtonVisibility(boolean visibility) {
        adSdkManager.setBackButtonVisible(visibility);
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onControlShowChange(Event e) {
        boolean controlShow = (boolean) e.data;
        if (controlShow) {
            adSdkManager.onShowUi();
            adSdkManager.hideCornerAd();
        } else {
            adSdkManager.showCornerAd();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_replay", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRePlay(Event e) {
        adSdkManager.replayVideo();
    }


    /**
     * Does nothing, and never calls back, when there is no SDK manager. A null ad result and an
     * SDK error both reach the callback as onFailed(null).
     */
    public void loadPreAd(final IHttpCallback<VideoAdvInfo> callback) {
        if (adSdkManager != null) {
            track.getAdTrack().onRequest(0, false);
            AdRequestParams adRequestParams = createAdRequest(7);
            adSdkManager.loadPreAd(adRequestParams, new IGetAdDataCallback() {
                @Override
                public void onSuccess(VideoAdvInfo videoAdvInfo) {
                    if (videoAdvInfo != null)
                        callback.onSuccess(videoAdvInfo);
                    else
                        callback.onFailed(null);
                }

                @Override
                public void onFailed(AdError adError) {
                    callback.onFailed(null);
                }
            });
        }
    }

    @Subscribe(eventType = "kubus://flow/notification/play_3g_tip_pending", threadMode = ThreadMode.POSTING, priority = 1)
    public void on3gTipPending(Event e) {
        if (adView != null) {
            adView.hide();
        }
    }

    @Subscribe(eventType = "kubus://advertisement/request/request_ad_visibility", threadMode = ThreadMode.POSTING, priority = 1)
    public void setVisibility(Event e) {
        boolean isVisibility = (boolean) e.data;
        if (isVisibility) {
            adView.show();
        } else {
            adView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCompletion(Event e) {
        adSdkManager.onCompletionListener();
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_slice_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onVideoSliceStart(Event e) {
        // For online video, the slice index is mapped to its segment's own index and falls back to
        // 0 when out of range; for example, index 2 in a 3-segment list gives
        // list.get(2).getIndex(). For cached video the SDK gets 1 for a local segment and 0
        // otherwise, and nothing when the segment is unknown.
        Map<String, Object> data = (Map<String, Object>) e.data;
        int index = (int) data.get("index");
        int currentPosition = (int) data.get("currentPosition");
        if (!mPlayer.getVideoInfo().isCached() && mPlayer.getVideoInfo().getCurrentBitStream() != null) {
            List<VideoSegment> list = mPlayer.getVideoInfo().getCurrentBitStream().getSegments();
            if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
                int currentIndex = list.get(index).getIndex();
                adSdkManager.onStreamItemBegin(currentIndex, currentPosition);
            } else {
                adSdkManager.onStreamItemBegin(0, currentPosition);
            }
        } else if (mPlayer.getVideoInfo().isCached()) {
            DownloadInfo.SegmentInfo segmentInfo = getCachedSegmentInfo(index);
            if (segmentInfo != null) {
                adSdkManager.onStreamItemBegin(segmentInfo.isLocal ? 1 : 0, currentPosition);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_slice_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onVideoSliceEnd(Event e) {
        Map<String, Object> data = (Map<String, Object>) e.data;
        int index = (int) data.get("index");
        int currentPosition = (int) data.get("currentPosition");
        // Unlike the start handler, an out-of-range online index sends no end event.
        if (!mPlayer.getVideoInfo().isCached() && mPlayer.getVideoInfo().getCurrentBitStream() != null) {
            List<VideoSegment> list = mPlayer.getVideoInfo().getCurrentBitStream().getSegments();
            if (list != null && !list.isEmpty()) {
                if (index >= 0 && index < list.size()) {
                    int currentIndex = list.get(index).getIndex();
                    adSdkManager.onStreamItemEnd(currentIndex, currentPosition);
                }
            }
        } else if (mPlayer.getVideoInfo().isCached()) {
            DownloadInfo.SegmentInfo segmentInfo = getCachedSegmentInfo(index);
            if (segmentInfo != null) {
                adSdkManager.onStreamItemEnd(segmentInfo.isLocal ? 1 : 0, currentPosition);
            }
        }
    }

    /**
     * Null unless the video is cached, the cache holds info for this vid, and the index lies
     * within its segment list.
     */
    private DownloadInfo.SegmentInfo getCachedSegmentInfo(int index) {
        if (mPlayer.getVideoInfo().isCached() && getPlayerData() != null && getPlayerData().getVideoCache() != null) {
            VideoCacheInfo cacheInfo = getPlayerData().getVideoCache().getCacheInfo(mPlayer.getVideoInfo().getVid());
            if (cacheInfo != null && cacheInfo.segInfos != null) {
                if (index >= 0 && index < cacheInfo.segInfos.size()) {
                    return cacheInfo.segInfos.get(index);
                }
            }
        }
        return null;
    }

}
