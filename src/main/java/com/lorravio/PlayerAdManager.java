/*
 * Drives the ad layer of a video player. It owns three FrameLayout holders, builds one plugin
 * object per ad kind on first use, and changes which overlay is visible by posting work to a
 * main-thread Handler. Player lifecycle and playback callbacks go from here to those plugins and
 * to a mid-roll MidAdModel built from the video's points. Ad data comes from requestAd or from
 * setPreAdModel/setPostAdModel and is kept in mVideoAdvInfo for reports, VIP text and
 * isAdvShowFinished. mAdType, set by onAdBegin and reset by onAdEnd, routes countdown and resume
 * calls to the pre, mid or post plugin.
 */
package com.lorravio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.task.Coordinator;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.api.ISDKAdControl;
import com.lorravio.base.adtype.AdTypeUtils;
import com.lorravio.base.model.MidAdModel;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.SceneStyleInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.model.video.Point;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.lorravio.forward.AdClickProcessor;
import com.lorravio.imagead.PluginImageAD;
import com.lorravio.pausead.PluginFullScreenPauseAD;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.param.AdRequestUrlBuilder;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.track.DisposeStatsUtils;
import com.lorravio.util.DetailMessage;
import com.lorravio.view.InteractionWebView;
import com.lorravio.view.PluginADPlay;
import com.lorravio.view.PluginBottomFloaterAd;
import com.lorravio.view.PluginCornerAd;
import com.lorravio.view.PluginCustomAd;
import com.lorravio.view.PluginMidADPlay;
import com.lorravio.view.PluginOverlay;
import com.lorravio.view.PluginOverlayManager;
import com.lorravio.view.PressFlowAdManager;
import com.lorravio.view.widget.PluginSceneAd;
import com.lorravio.request.error.AdError;
import com.lorravio.lorravio.AdStateHolder;
import com.lorravio.lorravio.IGetAdCallback;
import com.lorravio.lorravio.IGetAdDataCallback;
import com.youku.xadsdk.adp.RecommendAdManager;
import com.youku.xadsdk.base.preload.AdPreloadManager;
import com.youku.xadsdk.base.download.RsDownloader;
import com.youku.lorravio.base.net.EmsAdRequest;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.state.SessionState;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.config.AdEnableConfig;
import com.youku.lorravio.pluginad.playerstate.PlayerState;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements both the player-facing and the SDK-facing control interfaces, so player callbacks and
 * external SDK calls such as updateSDKPlugin act on the same plugin instances and state fields.
 */
public class PlayerAdManager implements IPlayerAdControl, ISDKAdControl, DetailMessage {
    private Context mContext;
    private AdEnableConfig adEnableConfig;
    private PluginOverlayManager pluginManager;
    private FrameLayout sdkHolder;// SDK顶层的广告容器
    private FrameLayout sceneHolder;// 场景广告容器
    /**
     * Third holder, for the bottom floater (plugin 31) and custom (plugin 24) overlays;
     * addPluginsCloseToVideo attaches it directly to the view the caller supplies.
     */
    private FrameLayout closeToVideoHolder;
    /**
     * Stored by addScenePlugins; changeConfiguration moves sceneHolder under this view when the
     * player is not full screen. While it is null, sceneHolder is only detached from its old
     * parent.
     */
    public FrameLayout normalSceneParent;
    /**
     * Stored by addScenePluginsFullscreen and used by changeConfiguration as sceneHolder's parent
     * when playerListener reports full screen.
     */
    public FrameLayout fullscreenSceneParent;
    /*普通广告类型*/
    private PluginImageAD imageAdPlugin;// 贴图广告
    private PluginFullScreenPauseAD pauseAdPlugin;// 全屏暂停广告
    private PluginADPlay preAdPlugin;// 前贴片
    private PluginADPlay postAdPlugin;// 后贴片
    /*以下是场景广告类型*/
    public List<AdvInfo> pressFlowAdList;
    private PluginBottomFloaterAd bottomFloaterPlugin;
    private PluginCornerAd cornerAdPlugin;
    private PluginSceneAd sceneAdPlugin;
    private PluginCustomAd customAdPlugin;
    private EmsAdRequest noAdRequest;
    /* 播放器监听 */
    private IMediaPlayerDListener playerListener = null;
    private PlayerState adPluginListener;
    private VideoUrlInfo videoUrlInfo;
    public VideoAdvInfo mVideoAdvInfo;
    /**
     * True between pause() and the next startPlay(); it is public and not read anywhere else in
     * this class.
     */
    public boolean paused = false;
    /**
     * Set by onError so that the next onRealVideoStart skips its start report once;
     * onRealVideoStart clears it again right after the check.
     */
    private boolean playErrorFlag = false;
    /**
     * Playback position in whole seconds, refreshed on every onADCountUpdate and reset to 0 when a
     * pre, mid or post ad ends; passed to the loss and mid-ad reports.
     */
    private int mCurrentPosition = 0;
    /*以下是压屏广告类型*/
    private PressFlowAdManager pressFlowPlugin;
    public List<AdvInfo> advInfoList;
    /**
     * Mode read by canShowOppo: 1 blocks, 2 blocks while a player ad or a mid ad shows, anything
     * else allows. Copied from the ad's FG in applyAdModel or set through setFG.
     */
    private int oppoControlMode = 0;
    /**
     * Holds 7, 8 or 9 from onAdBegin and -1 after onAdEnd; it starts at 0. isMidAdShowing,
     * onADCountUpdate and doOnResumeDelayedOperation all branch on it.
     */
    private int mAdType;// 表征现在正在播放哪种广告；包含片头、片中、片尾

    /**
     * First EMBED entry of the current ad data, chosen in prepareAndStartPlayVideo;
     * onCurrentPositionChange passes it to the embed tracking on every position tick while it is
     * non-null.
     */
    private AdvInfo embedInfo;// 嵌入式广告信息

    /**
     * Elapsed-realtime timestamp of the last ad request, or -1 once sendCacheTimeStats has used
     * it; any value at or below zero suppresses that report.
     */
    private long requestStartTime = -1;
    private PluginMidADPlay midAdPlugin = null;
    /**
     * Set to img or video from AdTypeUtils.isVideoAd whenever a new ad model arrives, and to img
     * by showImageAD.
     */
    public String currentAdKind = "video";// 当前显示的是视频广告还是图片广告。
    private InteractionWebView interactionWebView = null;// 互动广告展示插件
    private VipErrorInfo vipErrorInfo;
    private MidAdModel midAdModel = null;// 片中广告信息
    /**
     * Bound to the main Looper, so overlay switching and the show/hide requests posted through it
     * touch views on the UI thread whatever thread the caller is on.
     */
    private Handler mHandler;// 主线程Handler

    /**
     * Calls changeConfiguration whenever sdkHolder is laid out with a new non-zero width; this is
     * how sceneHolder first gets a parent and how plugins learn about resizes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int containerViewWidth = sdkHolder.getMeasuredWidth();
            int containerViewHeight = sdkHolder.getMeasuredHeight();
            AdLog.debug("", "onGlobalLayout: mContainerView = " + sdkHolder
                    + ", mContainerViewWidth = " + containerWidth
                    + ", containerViewWidth = " + containerViewWidth
                    + ", containerViewHeight = " + containerViewHeight);
            // 宽度非0且发生变化时才改变
            if (containerViewWidth != 0 && containerViewWidth != containerWidth) {
                containerWidth = containerViewWidth;
                containerHeight = containerViewHeight;
                changeConfiguration();
            }
        }

    };
    /**
     * Last width seen by the layout listener, 0 until the first non-zero measurement; the height
     * is only stored together with a width change.
     */
    private int containerWidth = 0;
    private int containerHeight = 0;
    private boolean imageAdShowing = false;// 该贴图当前是否在展示中
    public boolean networkChanged = false;// 网络是否发生变化


    /**
     * Builds the holders, the enable config and the Handler but attaches nothing; the add*Plugins
     * methods later place the holders into the caller's views. adState must be non-null because
     * its source and type are read immediately.
     */
    public PlayerAdManager(Context context, IMediaPlayerDListener PlayerListener, AdStateHolder adState) {
        this.mContext = context;
        // Global settings are applied from adState before AdEnableConfig is built from the same
        // object.
        AdManager.getInstance().applyConfig(adState);// 基本全局属性设置
        this.adEnableConfig = new AdEnableConfig(adState.getAdSource(), adState.getAdType());// 配置广告显示类型
        pluginManager = new PluginOverlayManager(mContext);
        playerListener = PlayerListener;// 播放器事件
        // Wraps the same player listener; it is handed out through getAdPluginListener.
        adPluginListener = new PlayerState(playerListener);
        sdkHolder = new FrameLayout(mContext);// 全部广告的容器，各自广告插件添加到当前页面之中
        sdkHolder.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sceneHolder = new FrameLayout(mContext);
        sceneHolder.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeToVideoHolder = new FrameLayout(mContext);
        closeToVideoHolder.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHandler = new Handler(Looper.getMainLooper());
        // Registered here and removed in destroy; the listener triggers changeConfiguration, so
        // without the removal it would keep running layout work on a destroyed manager.
        sdkHolder.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public VideoUrlInfo getVideoUrlInfo() {
        if (videoUrlInfo == null) {
            videoUrlInfo = new VideoUrlInfo();
        }
        return videoUrlInfo;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }


    @Override
    public View getContainerView() {
        return sdkHolder;
    }

    @Override
    public PluginOverlayManager getPluginManager() {
        return pluginManager;
    }


// ---------------------------对应各个插件广告---------------------------------------------

    @Override
    public void startPlay() {
        // Runs when playback starts or resumes: clears the image and pause overlays, restarts
        // mid-ad and floater timers, closes the scene dialog, then marks video as playing for the
        // downloader and the recommend manager.
        paused = false;
        AdLog.debug("", "startPlay");
        dismissImageAD();
        dismissPauseAD();

        // 开始片中广告计时
        if (getMidAdModel() != null) {
            getMidAdModel().timerStart();
        }
        // 关闭式样广告弹窗
        closeSceneAdDlg();

        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.startTimer();
        }

        // While playing, deletion in RecommendAdManager is blocked; destroy reverses this through
        // setPlayingState(false).
        setPlayingState(true);
    }

    /**
     * isUserInteraction is unboxed, so a null value throws; immediateShow is unboxed only on the
     * non-user path. A user pause shows the pause ad in full screen or video media type without
     * touching timers; any other pause also pauses the mid and floater timers and shows the ad
     * only when immediateShow is true and the player is not loading.
     */
    @Override
    public void pause(Boolean immediateShow, Boolean isUserInteraction) {
        paused = true;

        AdLog.debug("", "pause: showAd = " + immediateShow + "" + isUserInteraction);
        if (isUserInteraction) {
            if (playerListener.isFullScreen() || adEnableConfig.isVideoMediaType()) {
                showPauseAD();
            }
        } else {
            // 片中广告暂停计时
            if (getMidAdModel() != null) {
                getMidAdModel().timerPause();
            }

            // 全屏时展示暂停广告
            if (immediateShow && (playerListener.isFullScreen() || adEnableConfig.isVideoMediaType())
                    && !playerListener.isLoading()// 且非加载中;
                    ) {
                showPauseAD();
            }

            if (bottomFloaterPlugin != null) {
                bottomFloaterPlugin.pauseTimer();
            }
        }
    }

    @Override
    public void onPause() {
        AdLog.debug("", "onPause()");
        if (pluginManager != null) {
            pluginManager.onPause();
        }
    }

    @Override
    public void doOnResumeOperation() {
        AdLog.debug("", "doOnResumeOperation()");
        if (imageAdPlugin != null) {
            imageAdPlugin.onBaseResume();
        }
    }

    @Override
    public void onStop() {
        AdLog.debug("", "onStop()");
        dismissPauseAD();// 移除全屏暂停广告;
    }

    /**
     * Tears down in a fixed order: preload release, layout-listener removal, the final loss,
     * mid-ad and no-ad reports (reason 601), then release of every plugin and the mid model, and
     * finally the playing-state change.
     */
    @Override
    public void destroy() {
        AdLog.debug("", "destroy: sdk_holder = " + sdkHolder);

        // 资源清理
        AdPreloadManager.getInstance().release();

        if (sdkHolder != null) {
            sdkHolder.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // These reports read mVideoAdvInfo, midAdModel and noAdRequest, so they must run before
        // clearMidAD and the plugin releases below.
        sendUtEvent(7, "1", null);
        sendMidAdEvent("1", null);
        sendNoAdRequest("601");

        // 前、后插件停止播放
        if (preAdPlugin != null) {
            preAdPlugin.onDestroy();
        }
        if (postAdPlugin != null) {
            postAdPlugin.onDestroy();
        }

        if (imageAdPlugin != null) {
            imageAdPlugin.release();
            imageAdPlugin = null;
        }
        if (pauseAdPlugin != null) {
            pauseAdPlugin.release();
            pauseAdPlugin = null;
        }
        if (cornerAdPlugin != null) {
            cornerAdPlugin.release();// 处理角标广告关闭
            cornerAdPlugin = null;
        }
        if (sceneAdPlugin != null) {
            sceneAdPlugin.release();
            sceneAdPlugin = null;
        }
        if (customAdPlugin != null) {
            customAdPlugin.release();
            customAdPlugin = null;
        }
        if (pressFlowPlugin != null) {
            pressFlowPlugin.release();
            pressFlowPlugin = null;
        }
        // clearMidAD clears and drops the model, which is why sendMidAdEvent above has to come
        // first.
        clearMidAD();

        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.release();
            bottomFloaterPlugin = null;
        }

        // The last step runs as a tagged Coordinator task: playback is marked stopped, which
        // allows deletion in RecommendAdManager, and then a recommend-ad request is made if that
        // manager decides one is needed.
        Coordinator.execute(new Coordinator.TaggedRunnable("ad-loadRecommendAd") {
            @Override
            public void run() {
                setPlayingState(false);
                RecommendAdManager.getInstance().requestRecommendAdIfNeeded();
            }
        });
    }

    @Override
    public void onNewIntent() {
        // 什么都不做;
    }

    @Override
    public Map<String, String> getAdReqestParameter(Map<String, String> map) {
        AdLog.debug("", "getAdReqestParameter()");
        return AdRequestUrlBuilder.getAdReqestParameter(map);
    }

    /**
     * 获得广告数据模型
     *
     * @param videoAdvInfo
     * @return
     */
    public static VideoAdvInfo parseAd(String videoAdvInfo) {
        // Static helper: blocks deletion in RecommendAdManager, parses the raw string with AdUtils
        // and reports the result with is_live=0. Integer.parseInt(adInfo.P) throws
        // NumberFormatException when P is not a decimal integer; a null parse result skips the
        // report and is returned as is.
        AdLog.debug("", "parseAd");
        RecommendAdManager.getInstance().setDeleteAllowed(false);
        VideoAdvInfo adInfo = AdUtils.parseVideoAdvInfo(videoAdvInfo);
        if (adInfo != null) {
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("is_live", String.valueOf(0));
            AdUtUtils.reportVideoAdvWithExtra("", adInfo, Integer.parseInt(adInfo.P), params);
        }
        return adInfo;
    }

    /**
     * Live variant of parseAd. When REQID equals SessionState.lastReqId the same response is still
     * running, so the ads already played are stripped and the offset into the current ad is
     * computed; otherwise lastReqId is advanced and the ad starts from zero. Both paths report
     * with is_live=1.
     */
    public static VideoAdvInfo parseLiveAd(String videoAdvInfo, int currentPlayTime) {
        int currentAdPlayTime = 0;// 当前广告播放时间
        RecommendAdManager.getInstance().setDeleteAllowed(false);
        VideoAdvInfo adInfo = AdUtils.parseVideoAdvInfo(videoAdvInfo);
        if (adInfo != null) {
            if (TextUtils.equals(SessionState.lastReqId, adInfo.REQID)) {// 广告还在播放中，不更换为新广告
                int totalAdPlayTime = 0;// 总共已播放的广告时间
                // Runs playedAdCount times on the head of VAL: each pass but the last adds the
                // first ad's AL in seconds and removes it; the last pass keeps the current ad and
                // clears its SUS list. Example: playedAdCount=3 with AL 15 and 10 removes two ads,
                // totalAdPlayTime becomes 25, and the third ad's SUS is cleared. With
                // playedAdCount 0 nothing changes.
                for (int i = 1; i <= SessionState.playedAdCount; i++) {// 计算已经播放过的广告时长
                    if (adInfo.VAL != null && adInfo.VAL.size() > 0) {
                        if (i == SessionState.playedAdCount) {// 当前广告，则清空监测数据
                            adInfo.VAL.get(0).SUS.clear();
                        } else {
                            totalAdPlayTime += adInfo.VAL.get(0).AL;
                            adInfo.VAL.remove(0);
                        }
                    }
                }
                // currentPlayTime is in ms and AL in seconds. Example: 30000 - 25*1000 = 5000,
                // which is at least 2000, so currentAdPlayTime = 3000; an elapsed 1500 stays 1500;
                // a negative value leaves 0.
                int elapsedTime = currentPlayTime - totalAdPlayTime * 1000;// 当前广告播放的时间
                if (elapsedTime >= 2000) {// 补偿2s
                    currentAdPlayTime = elapsedTime - 2000;
                } else if (elapsedTime >= 0) {// 当前广告播放时间小于2s,则不补偿
                    currentAdPlayTime = elapsedTime;
                }
                AdLog.debug("", "parseAd: currentAdPlayTime = " + currentAdPlayTime);
                adInfo.setLiveAdPlayTime(currentAdPlayTime);
            } else {// 广告已结束，广告切新广告
                SessionState.lastReqId = adInfo.REQID;
            }
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("is_live", String.valueOf(1));
            AdUtUtils.reportVideoAdvWithExtra("", adInfo, Integer.parseInt(adInfo.P), params);
        }
        return adInfo;
    }

    @Override
    public void loadPreAd(AdRequestParams adParams, IGetAdDataCallback adCallback) {
        AdLog.debug("", "");
        requestAd(7, adParams, adCallback);
    }

    @Override
    public void loadPostAd(AdRequestParams adParams, IGetAdDataCallback adCallback) {
        AdLog.debug("", "loadPostAd");
        requestAd(9, adParams, adCallback);
    }

    /**
     * Shared by loadPreAd (7) and loadPostAd (9). It records timing, writes the full-screen state
     * into adParams, stores the params on the current VideoUrlInfo and clears VIP tips before
     * AdManager.requestAd; the anonymous callback then fills mVideoAdvInfo and calls the caller's
     * callback.
     */
    private void requestAd(final int position, AdRequestParams adParams, final IGetAdDataCallback callback) {
        requestStartTime = SystemClock.elapsedRealtime();// 开始请求广告时刻
        final int adType = position;
        // adParams is written to, so it must be non-null; the same object is later attached to
        // mVideoAdvInfo and read in onFailed for the position passed to onAdFail.
        adParams.isFullscreen = playerListener.isFullScreen();
        getVideoUrlInfo().setAdRequestParams(adParams);
        // Passing null writes an empty label and link into AdSettings, so tips from an earlier
        // response are not kept while this request is pending.
        applyVipTips(null);
        // Separate from requestStartTime: this local timestamp measures response latency for
        // xad_req_time, while requestStartTime feeds sendCacheTimeStats later.
        final long requestTime = SystemClock.elapsedRealtime();

        AdManager.getInstance().requestAd(adParams, new IGetAdCallback() {
            @Override
            public void onSuccess(Object obj, Boolean isCache) {
                // The cast assumes AdManager delivers a VideoAdvInfo; any other type throws
                // ClassCastException here. isCache is passed on but handleAdvInfo does not use it.
                this.handleAdvInfo((VideoAdvInfo) obj, isCache);
            }

            @Override
            public void onFailed(HttpRequestConfig config) {
                AdLog.verbose("", "loadAd: onFailed errorCode = " + config.getErrorCode());
                // An offline-type request failure goes to the player as 62003 and every other
                // failure as 62004; in both cases the caller's callback then receives the request.
                if (config.getRequest() != null && config.getRequest().getType().equals(AdError.OFFLINE_FAILED.getType())) {
                    playerListener.onAdFail(adParams.position, 62003, 3, null);
                } else {
                    playerListener.onAdFail(adParams.position, 62004, 3, null);
                }
                callback.onFailed(config.getRequest());
            }

            public void handleAdvInfo(VideoAdvInfo result, Boolean isCache) {
                long requestDiff = SystemClock.elapsedRealtime() - requestTime;
                AdLog.verbose("", "loadAd: onSuccess adType = " + adType + ", adLoadTime = " + requestDiff);
                AdUtAnalytics.getInstance().sendUtSimple(
                        "xad_req_time", String.valueOf(adType), String.valueOf(requestDiff));
                if (result != null) {
                    // lastReqId is updated so that a later parseLiveAd with the same REQID treats
                    // the ad as still running.
                    SessionState.lastReqId = result.REQID;
                    // An empty VAL triggers onAdFail with 62003, but handling continues: the
                    // result is still stored, numbered, reported and passed to callback.onSuccess.
                    if (result.VAL == null || result.VAL.size() == 0) {// 无物料信息；
                        AdLog.verbose("", "loadAd: error = 62003");
                        playerListener.onAdFail(adParams.position, 62003, 3, null);
                    }
                    // VIP flag for the loss report: "3" when the player reports a VIP user,
                    // otherwise "2"; applyAdModel and resetVideoInfoAndRelease use the same rule.
                    String isVip = "2";
                    if (playerListener.isVip()) {
                        isVip = "3";
                    }
                    sendUtEvent(adType, isVip, null);
                    mVideoAdvInfo = result;
                    mVideoAdvInfo.setAdRequestParams(adParams);
                    AdInfoManager.getInstance().setInfo(mVideoAdvInfo.P, mVideoAdvInfo);//请求广告后，当前vid的广告，填充广告信息
                    /**
                     * 图片 or 视频 类型
                     */
                    boolean isImgAd = !AdTypeUtils.isVideoAd(result);
                    if (isImgAd) {
                        currentAdKind = "img";
                    } else {
                        currentAdKind = "video";
                    }
                    /**
                     *  广告播放次序
                     */
                    if (mVideoAdvInfo.VAL != null) {
                        // Each entry gets the response's P and a 1-based INDEX, so three entries
                        // get 1, 2 and 3; a null entry is skipped but keeps its slot, leaving a
                        // gap in the numbering.
                        for (int i = 0; i < mVideoAdvInfo.VAL.size(); i++) {
                            if (mVideoAdvInfo.VAL.get(i) != null) {
                                mVideoAdvInfo.VAL.get(i).POSITION = mVideoAdvInfo.P;
                                mVideoAdvInfo.VAL.get(i).INDEX = i + 1;
                            }
                        }
                    }
                    // Applied again with the real response: a non-empty label and link push new
                    // tips and reset the skip text on the playback plugins that already exist.
                    applyVipTips(mVideoAdvInfo);

                    // 在广告请求成功时，清除已点击过的可跳过广告的点击记录
                    if (preAdPlugin != null) {
                        preAdPlugin.clearSkipableAd();
                    }
                    if (postAdPlugin != null) {
                        postAdPlugin.clearSkipableAd();
                    }
                    // The caller's success handling runs before the analytics report below.
                    callback.onSuccess(result);

                    Map<String, String> params = new HashMap<String, String>(16);
                    params.put("is_live",
                            String.valueOf(adEnableConfig.getMediaType()));
                    AdUtUtils.reportVideoAdvWithExtra("", mVideoAdvInfo, adType, params);
                }

            }
        });
    }

// ----------------------------------页面切换的接口----------------------------------------------

    @Override
    public void prepareAndStartPlayVideo(VideoUrlInfo info) {
        prepareAndStartPlayVideo(info, 0);
    }

    /**
     * Called for each new video. mCurrentPosition here is a parameter in ms that shadows the
     * field; it is turned into whole seconds for the corner and scene setup. The given
     * VideoUrlInfo replaces any placeholder, and the first EMBED entry of the current ad data
     * becomes the tracked embed.
     */
    @Override
    public void prepareAndStartPlayVideo(VideoUrlInfo info, int mCurrentPosition) {
        AdLog.debug("", "prepareAndStartPlayVideo====>prepareAndStartPlayVideo");
        AdLog.debug("", "prepareAndStartPlayVideo: lastWatchTime = " + mCurrentPosition
                + ", sdk_holder = " + sdkHolder + ",sdk_holder_scene = " + sceneHolder);// 转成s
        int lastWatchTime = 0;
        // Example: 65432 ms gives 65 s; anything below 1000, including negative values, gives 0.
        if (mCurrentPosition >= 1000) {
            lastWatchTime = mCurrentPosition / 1000;
        }
        videoUrlInfo = info;
        // info must be non-null, since its statInfo is written when the media type is video.
        if (adEnableConfig.isVideoMediaType()) {
            videoUrlInfo.statInfo.mediaType = 1;
        }
        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.resetHasBottomFloaterAd();
        }
        if (mVideoAdvInfo != null && mVideoAdvInfo.EMBED != null
                && mVideoAdvInfo.EMBED.size() > 0) {
            AdLog.debug("", "videoInfo set embed info ----> success!");
            // The embed entry gets the response's P, as VAL entries do in requestAd; with no ad
            // data or no EMBED entry, embed tracking is turned off by storing null.
            mVideoAdvInfo.EMBED.get(0).POSITION = mVideoAdvInfo.P;
            setEmbedInfo(mVideoAdvInfo.EMBED.get(0));
        } else {
            setEmbedInfo(null);
            AdLog.debug("", "videoInfo set embed info ----> false!");
        }
        /** 角标、场景广告 初始化 */
        initCornerAdData(lastWatchTime);
        initSceneAdData(lastWatchTime);
    }

    @Override
    public void setPreAdModel(AdRequestParams params, VideoAdvInfo adInfo) {
        AdLog.debug("", "setPreAdModel");
        applyAdModel(7, params, adInfo);
    }

    @Override
    public void setPostAdModel(AdRequestParams adParams, VideoAdvInfo adInfo) {
        AdLog.debug("", "setPostAdModel");
        applyAdModel(9, adParams, adInfo);
    }

    /**
     * The same bookkeeping as requestAd's success path, for data the player supplies: VIP loss
     * report, storing the model, copying FG into oppoControlMode, the AdInfoManager update, ad
     * kind, skip reset and analytics. Unlike requestAd it neither numbers VAL nor updates
     * SessionState.lastReqId.
     */
    private void applyAdModel(int adType, AdRequestParams adParams, VideoAdvInfo adInfo) {
        if (adInfo != null) {
            String isVip = "2";
            if (playerListener.isVip()) {
                isVip = "3";
            }
            sendUtEvent(adType, isVip, null);
            mVideoAdvInfo = adInfo;
            oppoControlMode = mVideoAdvInfo.FG;
            mVideoAdvInfo.setAdRequestParams(adParams);
            // 领取广告后，当前vid的广告，填充广告信息
            AdInfoManager.getInstance().setInfo(mVideoAdvInfo.P, mVideoAdvInfo);
            /**
             * 图片 or 视频 类型
             */
            boolean isImgAd = !AdTypeUtils.isVideoAd(adInfo);
            if (isImgAd) {
                currentAdKind = "img";
            } else {
                currentAdKind = "video";
            }
            // 清除已点击过的可跳过广告的点击记录
            if (preAdPlugin != null) {
                preAdPlugin.clearSkipableAd();
            }
            if (postAdPlugin != null) {
                postAdPlugin.clearSkipableAd();
            }

            Map<String, String> params = new HashMap<String, String>(16);
            params.put("is_live",
                    String.valueOf(adEnableConfig.getMediaType()));
            AdUtUtils.reportVideoAdvWithExtra("", mVideoAdvInfo, adType, params);
        }
        // Runs even when adInfo is null, which clears the VIP tips.
        applyVipTips(adInfo);
    }

//--------------------------------------	广告界面切换	--------------------------------------------------

    @Override
    public void onRealVideoStart() {
        // 计时
        sendCacheTimeStats(7, "real");
        // Marks the start of the main video: sends the cache-time stat with type real if no
        // earlier call consumed it, sends the start report unless an error came first, empties the
        // pre-roll list, hides all overlays, restarts mid-ad timing and makes sure a no-ad
        // reporter exists.
        AdLog.debug("", "onRealVideoStart()");

        if (!playErrorFlag) {
            sendUtEvent(7, "0", null);// 正片真正开始播放才上报
        }
        // Cleared after the check, so one onError suppresses exactly one start report.
        playErrorFlag = false;
        // 视频播放时，清空片前所有广告信息
        if (mVideoAdvInfo != null) {
            if (mVideoAdvInfo.VAL != null) {
                // Emptying VAL makes isAdvEmpty true, so from now on isAdvShowFinished treats the
                // ads as done unless a player or image ad is showing.
                mVideoAdvInfo.VAL.clear();
            }
        }
        // updatePlugin(7) posts a hideAll to the main thread and then tells the player about
        // plugin id 7.
        updatePlugin(7);

        // 视频正片开始播放后，开始计时
        if (getMidAdModel() != null) {
            // The model is marked inactive before its timer starts, so midAdisAfterEndNoSeek
            // returns true until the model becomes active again.
            getMidAdModel().active = false;
            getMidAdModel().startTimer();// 起始计时
            getMidAdModel().onRealVideoStart();
        }

        if (midAdPlugin != null) {// 数据刷新
            midAdPlugin.reset();
        }

        // The reporter created here is used by sendNoAdRequest on video change or destroy, and
        // dropped by onCompletionListener.
        ensureNoAdRequest();// 创建无广告上报请求
    }

    @Override
    public void onCurrentPositionChange(int time) {

        // time is in ms and floor gives whole seconds, for example 2999 becomes 2 and 3000 becomes
        // 3. Plugins and embed tracking get seconds, while the mid-ad model gets the raw ms.
        int currentPosition = (int) (Math.floor(time / 1000.0));

        if (pluginManager != null) {
            pluginManager.onCurrentPositionChange(currentPosition);
        }

        //	嵌入式 url监控
        if ((videoUrlInfo != null) && (embedInfo != null)) {
            DisposeStatsUtils.disposeEmbedSu(mContext, embedInfo, currentPosition, videoUrlInfo.trackInfo);
        }
        // 底部浮层广告需要特殊处理
        if (!isHasBottomFloaterAd() && (getMidAdModel() != null)) {
            if (videoUrlInfo != null && !videoUrlInfo.noMid) {
                getMidAdModel().onPositionUpdate(time);
            }
        }
    }

    /**
     * Moves sceneHolder to the parent for the current screen mode and lets each plugin re-layout.
     * It is called by the layout listener on width changes and by the player on configuration
     * changes. The holder is always detached first, because Android's addView throws
     * IllegalStateException for a view that still has a parent.
     */
    @Override
    public void changeConfiguration() {
        AdLog.debug("", "changeConfiguration()");
        // 把第二层的广告 放进去
        if (playerListener.isFullScreen()) {
            AdLog.debug("", "removeView==" + playerListener.isFullScreen());
            AdLog.debug("", "sdk_holder_scene.getParent()==" + sceneHolder.getParent());
            // sdk_holder_scene是作为容纳二层广告容器存在
            FrameLayout hasUsed = (FrameLayout) sceneHolder.getParent();
            if (hasUsed != null) {
                hasUsed.removeView(sceneHolder);
            }
            if (fullscreenSceneParent != null) {
                fullscreenSceneParent.addView(sceneHolder);
            }
        } else {
            FrameLayout hasUsed = (FrameLayout) sceneHolder.getParent();
            if (hasUsed != null) {
                hasUsed.removeView(sceneHolder);
            }
            if (normalSceneParent != null) {
                normalSceneParent.addView(sceneHolder);
            }
        }
        // 本地化插件 均采用更新视图方法
        if (imageAdPlugin != null) {
            imageAdPlugin.onBaseConfigurationChanged();
        }
        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.updateLayout();
        }

        if (cornerAdPlugin != null) {
            cornerAdPlugin.updateLayout();
        }

        if (sceneAdPlugin != null) {
            sceneAdPlugin.updateLayout();
        }

        if (customAdPlugin != null)
            customAdPlugin.updateLayout();

        // Outside the video media type, the pause plugin is hidden on every configuration change.
        if (pauseAdPlugin != null) {
            if (!adEnableConfig.isVideoMediaType()) {
                pauseAdPlugin.setVisible(false);
            }
        }

        // Only playback plugins that are visible get the orientation change, each with the current
        // full-screen flag.
        if (preAdPlugin != null && preAdPlugin.isVisible()) {
            preAdPlugin.onChangeOrientation(playerListener.isFullScreen());
        }
        if (midAdPlugin != null && midAdPlugin.isVisible()) {
            midAdPlugin.onChangeOrientation(playerListener.isFullScreen());
        }
        if (postAdPlugin != null && postAdPlugin.isVisible()) {
            postAdPlugin.onChangeOrientation(playerListener.isFullScreen());
        }
    }

    /**
     * While ads are unfinished and no image ad shows, the pre or post plugin chosen by mAdType
     * resumes. Once ads are finished, a mid ad that is showing and unfinished gets its overlay
     * back through updatePlugin(8) and resumes; otherwise the mid model is made inactive and all
     * overlays are hidden. The floater timer restarts in both cases.
     */
    @Override
    public void doOnResumeDelayedOperation() {
        AdLog.debug("", "doOnResumeDelayedOperation()");
        if (!isAdvShowFinished() && !isImageAdShowing()) {
            if (preAdPlugin != null
                    && mAdType == 7) {
                preAdPlugin.onBaseResume();
            } else if (postAdPlugin != null && mAdType == 9) {
                postAdPlugin.onBaseResume();
            }
        }

        if (isAdvShowFinished()) {
            if (isMidAdShowing() && midAdModel != null && !midAdModel.isFinished()) {
                updatePlugin(8);
                if (midAdPlugin != null) {
                    midAdPlugin.onBaseResume();
                }
            } else {
                if (midAdModel != null) {
                    midAdModel.active = false;
                }
                updatePlugin(7);
            }
        }

        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.startTimer();
        }
    }

    /**
     * The image ad is dismissed only when it is about to show; the pause ad is hidden every time.
     */
    @Override
    public void onNewPlayRequest() {
        AdLog.debug("", "onNewPlayRequest()");
        if (isImageAdStartToShow()) {
            dismissImageAD();
        }
        dismissPauseAD();
    }

    @Override
    public void releasePlayer() {
        if (getMidAdModel() != null) {
            getMidAdModel().onReleasePlayer();
        }
    }

    /**
     * Per-video reset: sends the mid-ad loss report while the model still exists, then drops the
     * model, clears the image-ad flag and the network-changed override, and resets the three
     * playback plugins.
     */
    @Override
    public void resetVideoInfoAndRelease() {
        AdLog.debug("", "resetVideoInfoAndRelease()");
        String isVip = "2";
        if (playerListener.isVip()) {
            isVip = "3";
        }
        sendMidAdEvent(isVip, null);

        clearMidAD();

        setImageAdShowing(false);

        // Clearing networkChanged brings back the normal checks in isAdvShowFinished for the next
        // video.
        networkChanged = false;
        if (preAdPlugin != null) {
            preAdPlugin.reset();
        }
        if (midAdPlugin != null) {
            midAdPlugin.reset();
        }
        if (postAdPlugin != null) {
            postAdPlugin.reset();
        }
    }


//-------------------------------------------------------------------------------------------------

    @Override
    public void networkChange() {
        // From here until resetVideoInfoAndRelease, isAdvShowFinished returns true whatever the ad
        // state.
        networkChanged = true;
    }

    /**
     * When the player is prepared during an unfinished mid ad, the model resumes at the paused
     * position the player reports.
     */
    @Override
    public void OnUplayerPrepared() {
        if (isMidAdShowing() && getMidAdModel() != null && !getMidAdModel().isFinished()) {
            getMidAdModel().resumeAt(playerListener.getAdPausedPosition());
        }

    }

    /**
     * The mid model is stopped and made inactive only while a mid ad is showing.
     */
    @Override
    public void onHwPlayError() {
        // 停止片中广告播放
        if (isMidAdShowing() && getMidAdModel() != null) {
            getMidAdModel().stop();
            getMidAdModel().active = false;
        }
    }

    /**
     * After a retry the corner and scene plugins restart from position 0; only the corner plugin
     * also records the retry.
     */
    @Override
    public void videoRetry() {
        AdLog.verbose("", "videoRetry");
        if (cornerAdPlugin != null) {
            cornerAdPlugin.initCornerAdData(0);
            cornerAdPlugin.setRetryTime();
        }
        if (sceneAdPlugin != null) {
            sceneAdPlugin.initSceneAdData(0);
        }
    }

    @Override
    public void replayVideo() {
        AdLog.verbose("", "replayVideo");
        if (cornerAdPlugin != null) {
            cornerAdPlugin.initCornerAdData(0);
        }
        if (sceneAdPlugin != null) {
            sceneAdPlugin.initSceneAdData(0);
        }
    }

//----------------------------------------------- others ------------------------------------------------

    /**
     * 错误处理
     */
    @Override
    public boolean onError(int errorType, int extra) {
        // Every error first sends loss reports with extra "4", error_code and extra, for the main
        // and mid ads, and sets playErrorFlag. Errors 1007 and -2 go straight to pluginManager.
        // Other errors make the mid model inactive; 2201 outside a mid ad only restarts mid timing
        // and returns true, and the rest hide the H5 view and return pluginManager's result.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("error_code", String.valueOf(errorType));
        params.put("extra", String.valueOf(extra));
        sendUtEvent(7, "4", params);
        sendMidAdEvent("4", params);
        playErrorFlag = true;
        if (errorType != 1007
                && errorType != -2) {
            if (getMidAdModel() != null) {
                getMidAdModel().active = false;
            }
            // 2201 异常忽略，继续播放片中广告
            if (errorType == 2201 && !isMidAdShowing()) {
                if (getMidAdModel() != null) {
                    getMidAdModel().active = false;
                    getMidAdModel().startTimer();
                }
            } else {
                hideWebView();// 隐藏H5 webview
                return this.pluginManager.onError(errorType, extra);
            }
        } else {
            return this.pluginManager.onError(errorType, extra);
        }
        return true;
    }

    /**
     * 播放错误的处理
     */
    @Override
    public boolean onPlayerError(int errorCode, int extra) {
        // Forwarded only to the floater, corner, scene and custom plugins; the method returns
        // false whatever they do.
        if (bottomFloaterPlugin != null) {
            bottomFloaterPlugin.onPlayerError(errorCode, extra);
        }
        if (cornerAdPlugin != null) {
            cornerAdPlugin.onPlayerError(errorCode, extra);
        }
        if (sceneAdPlugin != null) {
            sceneAdPlugin.onPlayerError(errorCode, extra);
        }
        if (customAdPlugin != null) {
            customAdPlugin.onPlayerError(errorCode, extra);
        }

        return false;
    }

    @Override
    public void onHideUi() {
        if (pluginManager != null) {
            pluginManager.onHideUi();
        }
    }

    @Override
    public void onShowUi() {
        AdLog.debug("", "");
        // In full screen, showing the player UI first removes the H5 interaction view.
        if (playerListener.isFullScreen() && isWebViewShown()) {
            hideWebView();
        }
        if (pluginManager != null) {
            pluginManager.onShowUi();
        }
    }

    @Override
    public void onGetUiState(boolean isUiShown) {
        if (pluginManager != null) {
            pluginManager.onGetUiState(isUiShown);
        }
    }


//---------------------------------贴图广告 方法区------------------------------------------

    @Override
    public void showImageAD() {
        // currentAdKind becomes img even when nothing is shown; the plugin is asked only when no
        // image ad is flagged as showing and the plugin exists, which requires splash ads to be
        // enabled.
        AdLog.debug("", "showImageAD()");
        currentAdKind = "img";
        if (!imageAdShowing && imageAdPlugin != null) {
            imageAdPlugin.showAD(mVideoAdvInfo);
        }
    }

    @Override
    public void dismissImageAD() {
        AdLog.debug("", "dismissImageAD()");
        if (imageAdPlugin != null) {
            imageAdPlugin.dismissImageAD();
        }
    }

    @Override
    public boolean isImageAdShowing() {
        return imageAdShowing;
    }


//----------------------------全屏暂停广告显示----------------------------------------------------

    @Override
    public void showPauseAD() {
        // 浮层广告出现时不展示暂停广告
        if (isHasBottomFloaterAd()) {
            return;
        }
        if (isSceneAdShowing())// 式样广告出现时不展示暂停广告
            return;

        // The pause ad is skipped while a bottom floater ad exists, while a scene ad shows, or
        // when the video info sets noPause.
        AdLog.debug("", "showPauseAD()");

        if (videoUrlInfo != null && videoUrlInfo.noPause) {
            return;
        }


        // dispatchPlugin only posts its work to the main Handler, so getAd below runs without
        // waiting for that dispatch; getPauseAdPlugin creates the plugin if it does not exist yet.
        dispatchPlugin(9, false);// 添加全屏暂停钩子

        getPauseAdPlugin().getAd();
    }

    @Override
    public void dismissPauseAD() {
        AdLog.debug("", "dismissPauseAD()");
        if (pauseAdPlugin != null) {
            pauseAdPlugin.setVisible(false);
        }
    }

    @Override
    public void setPauseTestAd(String str) {
        AdLog.debug("", "setPauseTestAd()" + str);
    }

    @Override
    public boolean isPauseAdVisible() {
        return pauseAdPlugin != null ? pauseAdPlugin.isVisible() : false;
    }

    public boolean isAutoPlayAfterClick() {
        return imageAdPlugin != null ? imageAdPlugin.isAutoPlayAfterClick() : false;
    }

    public void setAutoPlayAfterClick(boolean isAutoPlayAfterClick) {
        if (imageAdPlugin != null) {
            imageAdPlugin.setAutoPlayAfterClick(isAutoPlayAfterClick);
        }
    }

//---------------------------------场景广告[角标/压屏式样]--------------------------------------------------

    public void initBottomAdData(VideoAdvInfo vInfo) {

        // Each init method here is gated by its own AdEnableConfig switch and creates its plugin
        // on first use; with the switch off nothing is created, and later show, hide and query
        // calls find null.
        if (adEnableConfig.isPatchAdEnabled()) {
            getBottomFloaterPlugin().initBottomAdData(vInfo);// 底部浮层广告
        }
    }

    /**
     * 场景广告定时
     *
     * @param list
     */
    public void setSceneTimePoints(ArrayList<SceneStyleInfo> list) {
        if (adEnableConfig.isSceneAdEnabled()) {
            getSceneAdPlugin().setTimePoints(list);
        }
    }

    /**
     * 初始化角标广告数据
     */
    private void initCornerAdData(int currentPosition) {
        if (adEnableConfig.isCornerAdEnabled()) {
            getCornerAdPlugin().initCornerAdData(currentPosition);
        }
    }

    /**
     * 场景广告初始化
     *
     * @param currentPosition
     */
    private void initSceneAdData(int currentPosition) {
        if (adEnableConfig.isSceneAdEnabled()) {
            getSceneAdPlugin().initSceneAdData(currentPosition);
        }
    }

    private void initCustomData() {
        // The custom plugin is gated by the pause-ad switch, the same switch
        // addPluginsCloseToVideo uses for plugin 24.
        if (adEnableConfig.isPauseAdEnabled()) {
            getCustomAdPlugin().initCustomData();
        }
    }

    public int getUserPlayTime() {
        // Returns 0 until the corner plugin exists.
        return cornerAdPlugin != null ? cornerAdPlugin.getUserPlayTime() : 0;
    }

    /**
     * 显示角标广告
     */
    @Override
    public void showCornerAd() {
        // Posted to the main thread so callers on other threads can use it; the null check runs
        // when the Runnable executes, so a plugin released by destroy in the meantime is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cornerAdPlugin != null) {
                    cornerAdPlugin.unHide();
                }
            }
        });
    }

    /**
     * 隐藏角标广告
     */
    @Override
    public void hideCornerAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cornerAdPlugin != null) {
                    cornerAdPlugin.hide();
                }
            }
        });
    }

    /**
     * 关闭角标广告
     */
    public void closeCornerAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cornerAdPlugin != null) {
                    cornerAdPlugin.close();
                }
            }
        });
    }

    @Override
    public synchronized boolean isCornerAdOpen() {
        return cornerAdPlugin != null ? cornerAdPlugin.isOpen() : false;
    }

    /**
     * 显示压屏式样广告
     */
    @Override
    public void showSceneAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sceneAdPlugin != null) {
                    sceneAdPlugin.unHidePlayer();
                }
            }
        });
    }

    /**
     * 隐藏压屏式样
     */
    @Override
    public void hideSceneAd() {
        // hideSceneAd and hideSceneAdPlugin call different plugin methods, hideByPlayer and hide;
        // only this player-facing variant is logged.
        AdLog.verbose("PluginSceneAd", "hideSceneAd() , by player");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sceneAdPlugin != null) {
                    sceneAdPlugin.hideByPlayer();
                }
            }
        });
    }

    public void hideSceneAdPlugin() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sceneAdPlugin != null) {
                    sceneAdPlugin.hide();
                }
            }
        });
    }

    public void hideCustomAdPlugin() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (customAdPlugin != null) {
                    customAdPlugin.hide();
                }
            }
        });
    }

    /**
     * 关闭压屏式样广告
     */
    public void closeSceneAdPlugin() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sceneAdPlugin != null) {
                    sceneAdPlugin.close();
                }
            }
        });
    }

    public void unhideSceneAdPlugin() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sceneAdPlugin != null) {
                    sceneAdPlugin.unHide();
                }
            }
        });

    }

    @Override
    public synchronized boolean isSceneAdOpen() {
        return sceneAdPlugin != null ? sceneAdPlugin.isOpen() : false;
    }

    /**
     * False until the floater plugin exists; the result gates showPauseAD and the mid-ad position
     * updates.
     */
    public boolean isHasBottomFloaterAd() {
        return bottomFloaterPlugin != null ? bottomFloaterPlugin.isHasBottomFloaterAd() : false;
    }

    @Override
    public void closeSceneAdDlg() {
        if (sceneAdPlugin != null) {
            sceneAdPlugin.closeDialog();// 隐藏式样广告列表
        }
    }

    public boolean isSceneAdShowing() {
        return sceneAdPlugin != null ? sceneAdPlugin.isShowing() : false;
    }

    public boolean isCustomAdShowing() {
        return customAdPlugin != null ? customAdPlugin.isShowing() : false;
    }


//-----------------------------------广告清单和上报设置-----------------------------------------

    @Override
    public boolean isMidAdShowing() {
        // True only between onAdBegin(8, ...) and the next onAdEnd.
        return mAdType == 8;
    }


//--------------------------------插件管理方法区------------------------------------------------------------

    @Override
    public void addPlugins(FrameLayout view) {
        // Call once, before playback: registers the enabled plugins under sdkHolder, posts a
        // hide-all so they start hidden, then attaches sdkHolder to the given view. A second call
        // would try to add sdkHolder while it already has a parent, which addView rejects.
        if (sdkHolder != null && pluginManager != null) {
            AdLog.debug("", "addPlugins()");
            if (adEnableConfig.isSplashAdEnabled()) {
                pluginManager.showOverlay(getPlugin(5), sdkHolder);// 贴图广告
            }

            if (adEnableConfig.isLivePauseAdEnabled()) {
                // The pause plugin goes through addOverlay, unlike the other plugins here, which
                // use showOverlay.
                pluginManager.addOverlay(getPlugin(9), sdkHolder);// 暂停广告
            }

            if (adEnableConfig.isLivePreAdEnabled()) {
                pluginManager.showOverlay(getPlugin(1), sdkHolder);
            }
            if (adEnableConfig.isLivePostAdEnabled()) {
                pluginManager.showOverlay(getPlugin(2), sdkHolder);
            }
            // The hide-all is posted, so it runs later on the main thread, not before this method
            // continues.
            dispatchPlugin(7, false);// hide all

            view.addView(sdkHolder);// 最后一次性添加广告
        } else {
            AdLog.error("", "sdk_holder == null");
        }
    }

    @Override
    public void addScenePlugins(FrameLayout view) {
        if (sceneHolder != null && pluginManager != null) {
            AdLog.debug("", "addScenePlugins()");
            if (adEnableConfig.isSceneAdEnabled()) {
                pluginManager.showOverlay(getPlugin(23), sceneHolder);
            }
            if (adEnableConfig.isCornerAdEnabled()) {
                pluginManager.showOverlay(getPlugin(10), sceneHolder);
            }
            // sceneHolder is not attached here; it gets a parent only when changeConfiguration
            // runs, for example from the layout listener once sdkHolder has a non-zero width.
            normalSceneParent = view;
        } else {
            AdLog.error("", "sdk_holder_scene == null");
        }
    }


    @Override
    public void addScenePluginsFullscreen(FrameLayout view) {
        if (sceneHolder != null && pluginManager != null) {
            AdLog.debug("", "addScenePlugins()");
            // Only stores the full-screen parent; no plugin is registered here.
            fullscreenSceneParent = view;
        } else {
            AdLog.error("", "addScenePluginsFullscreen == null");
        }

    }

    @Override
    public void addPluginsCloseToVideo(FrameLayout view) {
        if (closeToVideoHolder != null && pluginManager != null) {
            AdLog.debug("", "addPluginsCloseToVideo()");
            // 底部浮层
            if (adEnableConfig.isPatchAdEnabled()) {
                pluginManager.showOverlay(getPlugin(31), closeToVideoHolder);
            }
            if (adEnableConfig.isPauseAdEnabled()) {
                pluginManager.showOverlay(getPlugin(24), closeToVideoHolder);
            }

            // Unlike sceneHolder, this holder is attached to the given view right away.
            view.addView(closeToVideoHolder);
        } else {
            AdLog.error("", "sdk_holder_close2Video == null");
        }

    }


    /**
     * Dispatches the plugin and then notifies the player through onAdPluginUpdate; updateSDKPlugin
     * does the same without the notification.
     */
    @Override
    public void updatePlugin(final int pluginID) {
        dispatchPlugin(pluginID, true);
    }


    /**
     * 从pluginManager中，把插入的插件交给相应的sdk_holder负责展示
     *
     * @param pluginID      要显示的plugin的id
     * @param ifNotifyOuter 是否要通知播放器刷新UI
     */
    private void dispatchPlugin(final int pluginID, final boolean ifNotifyOuter) {
        // All work runs on the main Handler, so this returns before any overlay changes. Ids map
        // to plugins as in getPlugin; sdkHolder takes ids 1, 2, 5, 8 and 9, sceneHolder takes 10
        // and 23, and closeToVideoHolder takes 24 and 31.
        AdLog.debug("", "updatePlugin() " + pluginID);
        AdLog.debug("PluginBottomFloaterAd", "pluginID ==" + pluginID + "  ;   dispatchToPlayer==" + ifNotifyOuter);
        if (pluginManager != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (pluginID) {
                        case 1:
                            pluginManager.showOverlay(getPlugin(1), sdkHolder);
                            break;
                        case 2:
                            pluginManager.showOverlay(getPlugin(2), sdkHolder);
                            break;
                        case 5:
                            // Plugin 5 can be null, because the image plugin is only built when
                            // splash ads are enabled.
                            if (getPlugin(5) != null)
                                pluginManager.showOverlay(getPlugin(5), sdkHolder);
                            break;
                        case 6:
                            if (getPlugin(6) != null)
                                pluginManager.addOverlayNoShow(getPlugin(6), sdkHolder);
                            break;
                        // 7 hides every overlay instead of showing one; the default branch does
                        // the same for ids without a case, such as 3.
                        case 7:
                            pluginManager.hideAll();
                            break;
                        case 8:
                            pluginManager.showOverlay(getPlugin(8), sdkHolder);
                            break;
                        case 9:
                            pluginManager.showOverlay(getPlugin(9), sdkHolder);
                            break;
                        case 10:
                            // The corner plugin is added through addOverlaySilently, while the
                            // scene plugin below goes through showOverlay.
                            if (getPlugin(10) != null)
                                pluginManager.addOverlaySilently(getPlugin(10), sceneHolder);
                            break;
                        case 23:
                            if (getPlugin(23) != null)
                                pluginManager.showOverlay(getPlugin(23), sceneHolder);
                            break;
                        case 24:
                            pluginManager.showOverlay(getPlugin(24), closeToVideoHolder);
                            break;
                        case 31:
                            pluginManager.showOverlay(getPlugin(31), closeToVideoHolder);
                            break;

                        default:
                            pluginManager.hideAll();// 隐藏所有组件
                            break;

                    }
                    // The player is notified after the overlay change, on the main thread, with
                    // the same id.
                    if (ifNotifyOuter && playerListener != null) {// 通知播放器刷新UI
                        playerListener.onAdPluginUpdate(pluginID);
                    }

                }
            });

        }
    }

    /*外部广告SDK调度唤起使用*/
    @Override
    public void updateSDKPlugin(int pluginID) {
        dispatchPlugin(pluginID, false);
    }

    private PluginImageAD getImageAdPlugin() {
        // Returns null while splash ads are disabled, and the check is repeated on every call.
        if (imageAdPlugin == null) {
            if (adEnableConfig.isSplashAdEnabled()) {
                imageAdPlugin = new PluginImageAD(mContext, playerListener, this);
            }
        }
        return imageAdPlugin;
    }

    private PressFlowAdManager getPressFlowPlugin() {
        if (pressFlowPlugin == null) {
            pressFlowPlugin = new PressFlowAdManager(mContext, this);
        }
        return pressFlowPlugin;
    }

    private PluginMidADPlay getMidAdPlugin() {
        if (midAdPlugin == null) {
            midAdPlugin = new PluginMidADPlay(mContext, playerListener, this);
        }
        return midAdPlugin;
    }

    private PluginFullScreenPauseAD getPauseAdPlugin() {
        if (pauseAdPlugin == null) {
            pauseAdPlugin = new PluginFullScreenPauseAD(mContext, playerListener, this);
        }
        return pauseAdPlugin;
    }


    private PluginADPlay getPreAdPlugin() {
        if (preAdPlugin == null) {
            preAdPlugin = new PluginADPlay(mContext, playerListener, 7, this);
        }
        return preAdPlugin;
    }

    private PluginADPlay getPostAdPlugin() {
        if (postAdPlugin == null) {
            postAdPlugin = new PluginADPlay(mContext, playerListener, 9, this);
        }
        return postAdPlugin;
    }

    private PluginBottomFloaterAd getBottomFloaterPlugin() {
        if (bottomFloaterPlugin == null) {
            bottomFloaterPlugin = new PluginBottomFloaterAd(mContext, playerListener, this);
        }
        return bottomFloaterPlugin;
    }

    private PluginCornerAd getCornerAdPlugin() {
        if (cornerAdPlugin == null) {// LazyLoad
            cornerAdPlugin = new PluginCornerAd(mContext, playerListener, this);
        }
        return cornerAdPlugin;
    }

    private PluginSceneAd getSceneAdPlugin() {
        if (sceneAdPlugin == null) {
            sceneAdPlugin = new PluginSceneAd(mContext, playerListener, this);
        }
        return sceneAdPlugin;
    }

    private PluginCustomAd getCustomAdPlugin() {
        if (customAdPlugin == null) {// LazyLoad
            customAdPlugin = new PluginCustomAd(mContext, playerListener, this);
        }
        return customAdPlugin;
    }

    /**
     * Maps a plugin id to its plugin, creating it on first use; ids without a case give null.
     */
    private PluginOverlay getPlugin(int pluginID) {
        AdLog.debug("", "getPlugin()" + pluginID);
        PluginOverlay plugin = null;
        switch (pluginID) {
            case 1:
                plugin = getPreAdPlugin();
                break;
            case 2:
                plugin = getPostAdPlugin();
                break;

            case 5:
                plugin = getImageAdPlugin();// 贴图广告插件
                break;
            case 8:
                plugin = getMidAdPlugin();// 片中广告插件
                break;

            case 9:
                plugin = getPauseAdPlugin();// 全屏暂停广告插件
                break;
            case 10:
                plugin = getCornerAdPlugin();
                break;
            case 23:
                plugin = getSceneAdPlugin();
                break;
            case 24:
                plugin = getCustomAdPlugin();
                break;
            case 31:
                plugin = getBottomFloaterPlugin();
                break;
        }
        return plugin;
    }


//------------------------------跳转界面方法区---------------------------------------------

    @Override
    public void onMoreInfoClicked(String url, AdvInfo info) {
        AdLog.debug("", "onMoreInfoClicked()");
        // Each click gets a new AdClickProcessor, with this manager passed in.
        new AdClickProcessor().processClick(this, mContext, url, info);
    }

    @Override
    @Deprecated
    public void onDownloadDialogShow(AdvInfo info) {
    }

    @Override
    public void setPluginHolderPaddingZero() {
        if (sdkHolder != null) {
            sdkHolder.setPadding(0, 0, 0, 0);
        }
    }

    public void adForwardToVideoPage(String url) {
        AdLog.debug("", "adForwardToVideoPage()" + url);
        if (playerListener != null) {
            playerListener.adForwardToVideoPage(url);
        }
    }

    /**
     * 判断贴图是否将要播放
     */
    @Override
    public boolean isImageAdStartToShow() {
        AdLog.debug("", "isImageAdStartToShow()");
        return imageAdPlugin != null ? imageAdPlugin.isStartToShow() : false;
    }

    @Override
    public void setImageAdShowing(boolean isShowing) {
        this.imageAdShowing = isShowing;
    }


//--------------------------------上报数据设置区--------------------------------------------------------


    private void setEmbedInfo(AdvInfo embedInfo) {
        this.embedInfo = embedInfo;
    }

// -------------------------------------- UI业务 --------------------------------------------------

    @Override
    public boolean isAdvShowFinished() {
        // Checked in order: a network change since the last reset forces true; a player ad or an
        // image ad flagged as showing forces false; otherwise ads count as finished when there is
        // no video info or no ad entry. Example: after onRealVideoStart empties VAL and no ad
        // shows, the result is true.
        if (networkChanged) {
            return true;
        }
        if (playerListener.isADShowing() || isImageAdShowing()) {
            return false;
        }
        return videoUrlInfo == null || isAdvEmpty();
    }

    public boolean isAdvEmpty() {
        // A null mVideoAdvInfo, a null VAL and an empty VAL all count as empty.
        return mVideoAdvInfo == null || mVideoAdvInfo.VAL == null || mVideoAdvInfo.VAL.size() == 0;
    }


    @Override
    public void setPressFlowAdInfo(String adInfo) {
        AdLog.verbose("", "json:" + adInfo);
        // Empty input or a disabled overlay switch skips the press-flow list, but initCustomData
        // runs in either case; JSONObject.parseArray throws on malformed JSON before
        // initCustomData is reached.
        if (!TextUtils.isEmpty(adInfo) && adEnableConfig.isOverlayAdEnabled()) {
            pressFlowAdList = JSONObject.parseArray(adInfo, AdvInfo.class);
            List<AdvInfo> list = JSONObject.parseArray(adInfo, AdvInfo.class);
            getPressFlowPlugin().initAdList(list);
        }
        initCustomData();
    }

//------------------------------------片中广告处理事件区（设置 、暂停、关闭）-----------------------------------------

    public MidAdModel getMidAdModel() {
        return midAdModel;
    }


    @Override
    public void setMidADInfo(String adInfo) {
        AdLog.debug("", "setMidADInfo---->adTest :" + adInfo);
        AdLog.debug("", "setMidADInfo---->mVideoUrlInfo :" + videoUrlInfo);
        // Needs a VideoUrlInfo and the player-ad switch. The old model is cleared and skip records
        // reset before the points are read; when getPoints returns null the old model is gone and
        // no new one is built, so this video has no mid ads.
        if (videoUrlInfo != null && adEnableConfig.isPlayerAdEnabled()) {
            clearMidAD();
            getMidAdPlugin().clearSkipableAd();
            List<Point> dataNetPoints = videoUrlInfo.getPoints();
            AdLog.debug("", "setMidADInfo---->list :" + dataNetPoints);
            if (dataNetPoints != null) {
                midAdModel = new MidAdModel(mContext, playerListener, this, adInfo);

                for (int i = 0; i < dataNetPoints.size(); i++) {
                    // Only points with start > 0 are registered, after casting start to int; each
                    // kept point also stores its type under the same start value.
                    if (dataNetPoints.get(i).start > 0) {
                        AdLog.debug("", "PlayerAdControl ---> setMidAdInfo() ,timesTamp :" + dataNetPoints.get(i).start
                                + "ms / type :" + dataNetPoints.get(i).type);
                        getMidAdModel().addPoint((int) dataNetPoints.get(i).start);
                        getMidAdModel().addPointType((int) dataNetPoints.get(i).start, dataNetPoints.get(i).type);
                    }
                }
            }
        }
    }

    /**
     * 片中广告模型不存在或未处于活动状态时返回true
     */
    @Override
    public boolean midAdisAfterEndNoSeek() {
        return midAdModel == null ? true : !midAdModel.active;
    }

    /**
     * 获得当前显示片中广告的url
     *
     * @return 当前显示片中广告的url
     */
    @Override
    public String getCurrentMidAdUrl() {
        return midAdModel != null ? midAdModel.getCurrentMidAdUrl() : null;
    }

    /**
     * The model is cleared before the reference is dropped; callers that still need a mid-ad
     * report send it before calling this.
     */
    private void clearMidAD() {
        if (midAdModel != null) {
            midAdModel.clear();
            midAdModel = null;
        }
    }


    /**
     * 展示互动广告WebView，h5容纳层
     */
    public void showWebView(int dpWidth, Fragment fragmentBaseAdWebViewFragment) {
        // Nothing is shown while the pause ad is visible. An existing view is removed first, so
        // sdkHolder holds at most one interaction view; a negative width or a null fragment leaves
        // nothing shown after that removal.
        if (!isPauseAdVisible())// 暂停广告时不再展示H5互动广告的层级
        {
            if (interactionWebView != null) {
                hideWebView();
            }

            if (dpWidth >= 0 && fragmentBaseAdWebViewFragment != null && sdkHolder != null) {
                // 互动广告插件
                interactionWebView = new InteractionWebView(mContext, dpWidth, fragmentBaseAdWebViewFragment);
                interactionWebView.addInteractionFragment();
                sdkHolder.addView(interactionWebView);
                if (!interactionWebView.isWebViewShown()) {
                    interactionWebView.setVisiable();
                }
            }
        }
    }

    /**
     * 压屏平面展示
     *
     * @return
     */
    public boolean isPressFlowShowing() {
        return pressFlowPlugin != null ? pressFlowPlugin.isShowing() : false;
    }

    public boolean isWebViewShown() {
        return interactionWebView == null ? false : interactionWebView.isWebViewShown();
    }

    /**
     * 隐藏并释放互动广告WebView
     */
    public void hideWebView() {
        // Removing and nulling the view makes isWebViewShown false and lets showWebView build a
        // new one next time.
        if (interactionWebView != null && sdkHolder != null) {
            interactionWebView.hideWebView();
            sdkHolder.removeView(interactionWebView);
            interactionWebView = null;
        }
    }


    @Override
    public void onAdBegin(final int adType, final int position) {
        AdLog.verbose("", "onAdBegin-->adType===" + adType + "; position==" + position);
        // mAdType is set before the plugin checks, so isMidAdShowing and countdown routing change
        // even when the plugin does not exist yet.
        this.mAdType = adType;
        if (7 == adType) {
            if (preAdPlugin != null) {
                // The cache-time stat is sent with an empty type only for pre-rolls whose plugin
                // exists; because it is one-shot, onRealVideoStart then sends nothing until the
                // next request.
                sendCacheTimeStats(adType, "");
                preAdPlugin.onAdStart(position);
            }
        } else if (8 == adType) {
            if (midAdPlugin != null) {
                midAdPlugin.onAdStart(position);
            }
        } else if (9 == adType) {
            if (postAdPlugin != null) {
                postAdPlugin.onAdStart(position);
            }
        }
    }

    @Override
    public void onAdEnd(int adType, int position) {
        AdLog.verbose("", "" + adType + "; position==" + position);
        if (7 == adType) {
            mCurrentPosition = 0;
            if (preAdPlugin != null) {
                preAdPlugin.onAdEnd(position);
            }
        } else if (8 == adType) {// 片中广告
            mCurrentPosition = 0;
            if (midAdPlugin != null) {
                midAdPlugin.onAdEnd(position);
            }
        } else if (9 == adType) {// 片尾广告
            mCurrentPosition = 0;
            if (postAdPlugin != null) {
                postAdPlugin.onAdEnd(position);
            }
        }
        // -1 matches no ad type, so after any end isMidAdShowing is false and onADCountUpdate
        // forwards nothing.
        mAdType = -1;
    }

    @Override
    public void onADCountUpdate(int leftTime) {
        // The position is read from the player in whole seconds on every countdown tick, even when
        // no ad is active.
        mCurrentPosition = playerListener.getVideoCurrentPosition() / 1000;
        // Unlike onAdBegin, these calls create the plugin when it is missing.
        if (7 == mAdType) {
            getPreAdPlugin().onADCountUpdate(leftTime);
        } else if (8 == mAdType) {// 片中广告
            getMidAdPlugin().onADCountUpdate(leftTime);
        } else if (9 == mAdType) {// 片尾广告
            getPostAdPlugin().onADCountUpdate(leftTime);
        }
    }

    @Override
    public void onStreamItemBegin(int adType, int index) {
        getPressFlowPlugin().onStreamItemStart(adType, index);
    }

    @Override
    public void onStreamItemEnd(int adType, int index) {
        getPressFlowPlugin().onStreamItemEnd(adType, index);
    }

    @Override
    public void onLoadedListener() {
        if (pluginManager != null) {
            pluginManager.onLoaded();
        }
    }

    @Override
    public void onLoadingListener() {
        if (pluginManager != null) {
            pluginManager.onLoading();
        }
    }

    @Override
    public void onVideoChange() {
        // Order matters: plugins learn of the change, per-video state is reset, then the pending
        // no-ad report is sent with reason 600 and dropped.
        AdLog.debug("", "onVideoChange");
        if (pluginManager != null) {
            pluginManager.notifyVideoChange();
        }
        resetVideoInfoAndRelease();
        sendNoAdRequest("600");
    }

    @Override
    public void onVideoInfoGetting() {
        // 不做处理
    }

    @Override
    public void onPositionUpdate(int time) {
        // 不做处理
    }

    @Override
    public void onCompletionListener() {
        if (pluginManager != null) {
            pluginManager.onCompletionListener();
        }

        // Dropping the reporter means a following onVideoChange or destroy sends no no-ad report
        // for this video.
        noAdRequest = null;
    }

    @Override
    public void onRelease() {
        if (pluginManager != null) {
            pluginManager.onRelease();
        }
    }

    @Override
    public void notifyUpdate(int notifyID) {
    }

    @Override
    public void onBaseResume(boolean isNetworkAvail) {
    }

    @Override
    public void onChangeOrientation(boolean isFull) {
    }

    @Override
    public void onBaseConfigurationChanged() {
    }

    @Override
    public void onPreparedListener() {
        AdLog.debug("", "onPreparedListener");
    }


    public static void setDebugMode(boolean debugMode) {
        AdRequestUrlBuilder.setDebugMode(debugMode);
    }


    public void setCornerAdEnabled(boolean isEnable) {
        if (cornerAdPlugin != null) {
            cornerAdPlugin.setCornerAdEnabled(isEnable);
        }

    }

    public boolean hasSceneAdInit() {
        return sceneAdPlugin != null ? sceneAdPlugin.hasSceneAdInit() : false;
    }

    public void setFullScreenButtonVisible(boolean visible) {
        if (preAdPlugin != null) {
            preAdPlugin.setFullScreenButtonVisible(visible);
        }
        if (midAdPlugin != null) {
            midAdPlugin.setFullScreenButtonVisible(visible);
        }
        if (postAdPlugin != null) {
            postAdPlugin.setFullScreenButtonVisible(visible);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        if (preAdPlugin != null) {
            preAdPlugin.setBackButtonVisible(visible);
        }
        if (midAdPlugin != null) {
            midAdPlugin.setBackButtonVisible(visible);
        }
        if (imageAdPlugin != null) {
            imageAdPlugin.setBackButtonVisible(visible);
        }
        if (postAdPlugin != null) {
            postAdPlugin.setBackButtonVisible(visible);
        }
    }


    @Override
    public boolean hasAdShowing() {
        // Only the pause plugin is checked; other overlays do not count.
        boolean hasAdShowing = false;
        if (pauseAdPlugin != null) {
            hasAdShowing = pauseAdPlugin.isShowing();
        }
        return hasAdShowing;
    }

    @Override
    public void setFG(int fg) {
        oppoControlMode = fg;
    }

    @Override
    public AdEnableConfig getAdEnableConfig() {
        return adEnableConfig;
    }

    /**
     * Example: mode 2 while mAdType is 8 gives false; mode 2 with no ad showing gives true; mode 1
     * always gives false.
     */
    @Override
    public boolean canShowOppo() {
        boolean canShowOppo = true;
        if (oppoControlMode == 0) {
            // 默认展现
        } else if (oppoControlMode == 1) {// 不展现
            canShowOppo = false;
        } else if (oppoControlMode == 2) {// 片前或片中广告展示中时不展现OPPO广告
            boolean adShowing = playerListener.isADShowing() || isMidAdShowing();
            if (adShowing) {
                canShowOppo = false;
            }
        }
        return canShowOppo;
    }

    /**
     * Tips need a non-empty label and link; the new-customer flag is true only for one specific
     * tag value. Any other input, including null, writes empty strings and false into AdSettings.
     */
    private void applyVipTips(VideoAdvInfo result) {
        // 设置会员vip广告跳过提示信息
        if (result != null && result.vip_tips != null
                && !TextUtils.isEmpty(result.vip_tips.label)
                && !TextUtils.isEmpty(result.vip_tips.link)) {
            boolean isNewVip = result.vip_tips.tag != null ? result.vip_tips.tag.equals("alipay_adv_newcust") : false;
            AdLog.debug("", String.format("setVipUserInfo %s, %s", result.vip_tips.label, result.vip_tips.link));
            AdSettings.setConfig(result.vip_tips.label, result.vip_tips.link, isNewVip);
            // Skip text is refreshed only on playback plugins that already exist.
            if (preAdPlugin != null) {
                preAdPlugin.resetSkipText();
            }
            if (midAdPlugin != null) {
                midAdPlugin.resetSkipText();
            }
            if (postAdPlugin != null) {
                postAdPlugin.resetSkipText();
            }
        } else {
            AdSettings.setConfig("", "", false);
        }
    }

    public void setAdvInfoList(List<AdvInfo> list) {
        advInfoList = list;
    }

    public List<AdvInfo> getAdvInfoList() {
        return advInfoList;
    }

    /**
     * Reports against whatever mVideoAdvInfo and mCurrentPosition hold at call time; before any ad
     * data that is null and 0.
     */
    public void sendUtEvent(int eventType, String extra, Map<String, String> params) {
        AdUtUtils.reportVideoLoss(mVideoAdvInfo, eventType, extra, params, mCurrentPosition);
    }

    public void sendMidAdEvent(String extra, Map<String, String> params) {
        // Does nothing when there is no mid model.
        if (midAdModel != null) {
            midAdModel.sendUtEvent(extra, params, mCurrentPosition);
        }
    }

    /**
     * 设置当前是否为播放状态
     *
     * @param isPlaying 当前是否正在播放
     */
    private void setPlayingState(boolean isPlaying) {
        // Playing tells the downloader that video plays and blocks deletion in RecommendAdManager;
        // stopped reverses both.
        if (isPlaying) {
            RsDownloader.getInstance().setVideoPlaying(true);
            RecommendAdManager.getInstance().setDeleteAllowed(false);
        } else {
            RsDownloader.getInstance().setVideoPlaying(false);
            RecommendAdManager.getInstance().setDeleteAllowed(true);
        }
    }

    private void ensureNoAdRequest() {
        // Keeps at most one reporter per video; repeated onRealVideoStart calls reuse the existing
        // one.
        if (noAdRequest == null) {
            noAdRequest = new EmsAdRequest();
            AdLog.debug("", "create NoAdRequest");
        }
    }

    private void sendNoAdRequest(String d6Reason) {
        // Sent only with a reporter, ad data and a non-empty REQID; the vid comes from the request
        // params stored on the VideoUrlInfo. The reporter is dropped afterwards whether or not
        // anything was sent.
        if (noAdRequest != null && mVideoAdvInfo != null
                && !TextUtils.isEmpty(mVideoAdvInfo.REQID)) {
            noAdRequest.reportActive(d6Reason, getVideoUrlInfo().getAdRequestParams().vid,
                    mVideoAdvInfo.REQID, "");
            AdLog.debug("", "send NoAdRequest");
        }
        noAdRequest = null;
    }

    /**
     * 获取广告播放状态统一管理类
     *
     * @return PlayerState
     */
    public PlayerState getAdPluginListener() {
        return adPluginListener;
    }

    /**
     * 获取Vip状态管理类
     *
     * @return VipErrorInfo
     */
    public VipErrorInfo getVipErrorInfo() {
        return vipErrorInfo;
    }

    @Override
    public void setVipErrorInfo(VipErrorInfo vipErrorInfo) {
        this.vipErrorInfo = vipErrorInfo;
    }

    /**
     * Created on first setShowIdStatus; ConcurrentHashMap rejects null keys and values, so showId
     * must be non-null.
     */
    private Map<String, Boolean> showIdStatusMap;// 记录showId的收藏状态

    /**
     * 收藏状态
     *
     * @param showId
     * @param isFavorite
     */
    public void setShowIdStatus(String showId, boolean isFavorite) {// 设置showId-收藏状态map
        AdLog.debug("", "setShowIdStatus: showId = " + showId + ", isFavorite = " + isFavorite);
        if (showIdStatusMap == null) {
            showIdStatusMap = new ConcurrentHashMap<String, Boolean>(16);
        }
        showIdStatusMap.put(showId, isFavorite);
    }

    /**
     * An unknown showId or a map not yet created both give false; once the map exists, a null
     * showId makes get throw.
     */
    public boolean getShowIdStatus(String showId) {// 依据showId获取收藏状态
        Boolean isFavorite = null;
        if (showIdStatusMap != null) {
            isFavorite = showIdStatusMap.get(showId);
        }
        AdLog.debug("", "getShowIdStatus: showId = " + showId + ", isFavorite = " + isFavorite);
        return isFavorite != null ? isFavorite : false;
    }

    /**
     * One-shot: reports the ms since the last ad request and resets the start time to -1, so
     * whichever of onAdBegin(7) and onRealVideoStart comes first after a request sends it.
     * Example: a request at 1000 and a call at 3500 report 2500.
     */
    private void sendCacheTimeStats(int adType, String videoType) {
        if (requestStartTime > 0) {
            Map<String, String> params = new HashMap<String, String>(16);
            long cacheTime = SystemClock.elapsedRealtime() - requestStartTime;// 距开始请求广告的时长
            params.put("video_type", videoType);
            AdUtAnalytics.getInstance().sendUtWithArgs("xad_cache_time", String.valueOf(adType), String.valueOf
                    (cacheTime), params);
            requestStartTime = -1;
        }
    }

}
