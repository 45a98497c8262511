/*
 * Builds and runs the player core for a plugin. The constructor creates the player layer and view,
 * sets up the player from the shared player config, and attaches its interceptors, listeners,
 * quality control, statistics track, preloader and resizer, then posts sticky init events. After
 * that the instance reacts to event bus messages. It keeps the latest video info in videoData and
 * fills in start progress and local cache details when info arrives. It also fetches a bitstream
 * list on demand for cached or downloading videos, with a timeout, and manages audio focus,
 * headset state, view masks, resizing and subtitles. The bus registration runs after initPlayer,
 * so no event reaches the handlers before the player exists.
 */
package com.youku.player2.plugin.baseplayer;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.base.util.AdValidator;
import com.youku.config.YoukuConfig;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.util.LogUtil;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.AccsChangeQualityStrategy;
import com.youku.player2.GoPlayCacheManager;
import com.youku.player2.M3u8UrlProcessor;
import com.youku.player2.NextVideoPreloader;
import com.youku.player2.PlayerImpl;
import com.youku.player2.SdStartPlayInterceptor;
import com.youku.player2.VideoQualityController;
import com.youku.player2.plugin.baseplayer.AdPlaybackController;
import com.youku.player2.api.IVideoCache;
import com.youku.player2.audio.AudioFocusHelper;
import com.youku.player2.audio.HeadSetManager;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleContract;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitlePresenter;
import com.youku.player2.plugin.lifecycle.PlayerLifecycleHandler;
import com.youku.player2.plugin.playerbuffer.PlayBufferMonitor;
import com.youku.player2.plugin.resize.ViewResizer;
import com.youku.player2.plugin.resume.AutoResumeController;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.PlayerUtils;
import com.youku.player2.videoinfo.PlayerVideoInfoInterceptor;
import com.youku.player2.view.PlayerView;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.util.PlayUtils;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.NetCacheSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Once initPlayer has run, mHolderView is the player view, so attachment and layout of this plugin
 * follow that view.
 */
public class PlayerCorePlugin extends AbsPlugin {

    /**
     * Delay in milliseconds after which a bitstream request posts a failure, unless a success or
     * failure callback has already set bitstreamRequested.
     */
    private static int bitstreamTimeoutMs = 1500;
    /**
     * Error code on the failure result when a bitstream response has no streams, or when the
     * timeout fires before any callback.
     */
    public static int errorCodeNoBitstream = 99999;
    /**
     * Same value as the literal checked in the player interceptor: a chain result carrying this
     * code lets a finished download play from local cache even when the play info is already
     * marked as cached.
     */
    public static int errorCodeNotCached = -3007;


    /**
     * False until the first onNewRequest, which only flips it, so the black background and mask
     * are shown from the second request on.
     */
    private boolean mNeedBlackView = false;
    private HeadSetManager headSetManager;
    /**
     * Shared by the success, failure and timeout paths of one bitstream request: whichever runs
     * first sets it, and the others then do nothing. It is cleared again at the start of each
     * request.
     */
    private boolean bitstreamRequested = false;
    /**
     * Pushes headset changes to the player as "2" when plugged and "1" otherwise, both as playback
     * parameter 81 and stored property 81, the same key and values initPlayer writes at start-up.
     */
    private HeadSetManager.HeadSetListener headSetListener = new HeadSetManager.HeadSetListener() {
        @Override
        public void onHeadSetState(boolean plug) {
            String plugValue = "1";
            if (plug) {
                plugValue = "2";
            }
            player.setPlaybackParam(81, plugValue);
            player.addProperty(81, plugValue);
        }
    };
    private AudioFocusHelper audioFocusManager;
    private ViewResizer resizeManager;
    private PlayerLayer playerLayer;
    private PlayerView playerView;
    private AutoResumeController resumeManager;


    private SdStartPlayInterceptor qualityController;
    private AccsChangeQualityStrategy accsQualityStrategy;
    private PlayerStatisticsPlugin statisticsPlugin;
    private PlayerImpl player;
    /**
     * Latest video info, empty until the first info result. It is replaced on every info success
     * or failure and is what get-video-info requests receive.
     */
    private PlayerData videoData = new PlayerData();
    private SubtitleContract.Presenter subtitlePresenter;

    /**
     * Set only when a transient focus loss pauses playing video. A later focus gain restarts the
     * player only while this is true, and every new focus request clears it.
     */
    private boolean audioFocusLost = false;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * plugin. It is used only for the bitstream timeout.
     */
    private Handler mHandler;

    public PlayerCorePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The layer must exist before initPlayer, which takes both the player view and the holder
        // view from it.
        playerLayer = new PlayerLayer(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        mAttachToParent = true;

        initPlayer();

        // Both helpers get only the player context, and no reference to them is kept here.
        new PlayerVideoInfoInterceptor(playerContext);
        new AdPlaybackController(playerContext);

        playerContext.getEventBus().register(this);

        mHandler = new Handler();
    }

    @Override
    public boolean isAttached() {
        return mHolderView.getParent() != null;
    }

    private void initPlayer() {
        // Start time for track.initializeDuration, which spans player creation and the setup up to
        // the tracking lines below.
        long time = System.currentTimeMillis();
        playerView = playerLayer.getPlayerView();
        mHolderView = playerLayer.getPlayerView();

        PlayerConfig config = mPlayerContext.getPlayerConfig();
        // Without a shared config, one is built and stored on the context so later readers see the
        // same object. An existing config only gets a token provider when it has none.
        if (config == null) {
            config = PlayerUtils.buildAnalyticsInfo(mContext);
            mPlayerContext.setPlayerConfig(config);
        } else {
            if (config.getTokenProvider() == null) {
                config.setTokenProvider(PlayerUtils.getTokenCallable());
            }
        }

        player = (PlayerImpl) playerView.initialize(config, mPlayerContext.getContext());


        // Success goes through onGetVideoInfoSuccess, which also applies ads, progress and cache
        // data. Failure only rebuilds videoData from the info inside the result, so requests made
        // after a failure still describe that video.
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onGetVideoInfoSuccess(com.youku.playerservice.data.SdkVideoInfo sdkVideoInfo) {
                PlayerCorePlugin.this.onGetVideoInfoSuccess(sdkVideoInfo);
            }

            @Override
            public void onGetVideoInfoFailed(PlayResult playResult) {
                com.youku.playerservice.data.SdkVideoInfo sdkVideoInfo = playResult.getVideoInfo();
                videoData = new PlayerData(sdkVideoInfo);
            }
        });
        // Runs before each video info request. When the video is fully downloaded and has cache
        // info, it skips the request and reports a bare info with only the vid set, and
        // chain.proceed is not called. The shortcut needs the play info not to be cached, or the
        // chain param to carry -3007. Example: isCache true with a param code of -3007 takes the
        // shortcut, while isCache true with no param proceeds.
        player.addInterceptor(new Interceptor<PlayResult>() {
            @Override
            public void intercept(Chain<PlayResult> chain) {
                PlayVideoInfo2 info = player.getPlayVideoInfo();

                // 已下载完成的视频直接使用本地缓存，不再请求视频信息
                if (player.getVideoCache() != null &&
                        player.getVideoCache().isDownloadFinished(info.vid) &&
                        (!info.isCache || (chain.getParam() != null && chain.getParam().getErrorCode() == -3007)) &&
                        player.getVideoCache().getCacheInfo(info.vid) != null) {
                    com.youku.playerservice.data.SdkVideoInfo sdkVideoInfo = new com.youku.playerservice.data.SdkVideoInfo();
                    sdkVideoInfo.setVid(info.vid);
                    player.onGetVideoInfoSuccess(sdkVideoInfo);
                } else {
                    chain.proceed();
                }
            }
        });

        // Registers the player on the context and adds the event poster as a listener, so player
        // events are also posted on the bus.
        if (playerView != null && player != null) {
            mPlayerContext.setPlayer(player);
            player.addPlayEventListener(mPlayerContext.getEventPoster());

            // This one track is shared by the player, the m3u8 processor, the preloader, the
            // request factory and later bitstream requests.
            statisticsPlugin = new PlayerStatisticsPlugin(mPlayerContext);
            Track track = statisticsPlugin.getTrack();
            player.setTrack(track);

            M3u8UrlProcessor m3u8UrlProcessor = new M3u8UrlProcessor(mPlayerContext);
            m3u8UrlProcessor.setPlayTimeTrack(statisticsPlugin.getTrack().getPlayTimeTrack());
            player.setDataSourceProcessor(m3u8UrlProcessor);
            // initializeDuration closes the timing that began at the top of this method, and
            // initializeCallbackStart marks where the rest of the setup begins.
            track.initializeDuration = System.currentTimeMillis() - time;
            track.initializeCallbackStart = System.currentTimeMillis();

            // The resume controller is both a window focus listener and a pending-start
            // interceptor, so it can hold back a start.
            resumeManager = new AutoResumeController(mPlayerContext);
            mPlayerContext.getActivityCallbackManager().addWindowFocusChangeListener(resumeManager);
            player.addPendingStartInterceptor(resumeManager);

            // The preloader serves as the preload strategy and also hears play events.
            NextVideoPreloader preloader = new NextVideoPreloader(mPlayerContext, track);
            player.setPreloadStrategy(preloader);
            player.addPlayEventListener(preloader);

            mPlayerContext.getActivityCallbackManager().addActivityLifeCycleListener(
                    new PlayerLifecycleHandler(player, mPlayerContext));

            // 指定如何请求视频
            player.setRequestFactory(new UpsVideoInfoRequest.UpsVideoInfoRequestFactory(mContext, config, track));

            // The quality manager is published as the "video_quality_manager" service, and its
            // quality changes reach both the event poster and the statistics plugin. The start
            // interceptor built on it also listens to play events.
            VideoQualityController qualityManager = new VideoQualityController(mPlayerContext);
            qualityManager.addQualityListener(mPlayerContext.getEventPoster());
            qualityManager.addQualityListener(statisticsPlugin);
            mPlayerContext.setServices("video_quality_manager", qualityManager);
            qualityController = new SdStartPlayInterceptor(mPlayerContext, player, qualityManager);
            player.addPendingStartInterceptor(qualityController);
            player.addPlayEventListener(qualityController);

            // Buffer state reported by the statistics plugin feeds the quality strategy.
            accsQualityStrategy = new AccsChangeQualityStrategy(mPlayerContext);
            statisticsPlugin.setBufferStateListener(accsQualityStrategy);

            new PlayBufferMonitor(mPlayerContext);

            mPlayerContext.setVideoView(playerView.getVideoView());
            mPlayerContext.setPlayerTrack(statisticsPlugin);

            // Posted sticky, so subscribers that register after this point still receive the
            // player and the view.
            Event playerInitEvent = new Event("kubus://player/notification/init_player");
            playerInitEvent.data = player;
            mPlayerContext.getEventBus().postSticky(playerInitEvent);

            Event playerViewInitEvent = new Event("kubus://player/notification/init_player_view");
            playerViewInitEvent.data = playerView;
            mPlayerContext.getEventBus().postSticky(playerViewInitEvent);

            resizeManager = new ViewResizer(mPlayerContext, playerView.getVideoView());

            headSetManager = new HeadSetManager(mContext).setHeadSetListener(headSetListener);
            // Initial headset property, using the same key and values as headSetListener.
            player.addProperty(81, headSetManager.isWiredHeadsetOn() ? "2" : "1");

            // Property 80 is "0" when the audio effect check in PlayerUtils returns true, and "1"
            // otherwise.
            if (PlayerUtils.hasDolbyAudioEffect()) {
                player.addProperty(80, "0");
            } else {
                player.addProperty(80, "1");
            }
        }

        // The returned instance is discarded, so only the singleton's creation matters here.
        NetCacheSource.getInstance();
    }

    @Override
    public void release() {
        // The go-play cache singleton is released before the base plugin release.
        GoPlayCacheManager.getInstance().release();
        super.release();
    }

    /**
     * Does nothing while the playing info already has streams. Otherwise, for a cached play or a
     * downloading video only, it sends a separate request with subtitles off. One bitstream event
     * then follows, from a callback or from the timeout, whichever runs first.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_request_bitstream_list"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void requestBitStreamList(Event event) {
        if (player.getVideoInfo().getBitStreams() != null && !player.getVideoInfo().getBitStreams().isEmpty()) {
            Logger2.e("PlayerCorePlugin", "当前包含码流列表，不再请求ups");
            return;
        }

        UpsVideoInfoRequest upsVideoInfoRequest = new UpsVideoInfoRequest(mContext, mPlayerContext.getPlayerConfig(), statisticsPlugin.getTrack());
        upsVideoInfoRequest.setSupportSubtitle(false);

        PlayVideoInfo2 vi = player.getPlayVideoInfo();
        // complaintSource and the bitstream flag are set on the play info held by the player
        // before it is passed to the request.
        vi.complaintSource = "01010101";

        vi.setBitStreamRequest(true);
        // Cleared before sending, so a flag left set by an earlier request cannot suppress this
        // request's result.
        bitstreamRequested = false;

        // Other videos get no request, no timeout and no event, only a log line.
        if (vi.isCache() || videoData.getSdkVideoInfo().isDownloading()) {
            upsVideoInfoRequest.request(vi, new VideoInfoRequest.Callback() {

                @Override
                public void onSuccess(com.youku.playerservice.data.SdkVideoInfo sdkVideoInfo) {
                    if (!bitstreamRequested) {
                        bitstreamRequested = true;

                        // A response for a vid other than the one playing is dropped. The flag is
                        // already set, so the timeout will not post a failure for it either.
                        if (!player.getVideoInfo().getVid().equals(sdkVideoInfo.getVid())) {
                            return;
                        }

                        // An empty stream list counts as failure, built on the playing info with
                        // errorCodeNoBitstream.
                        if (sdkVideoInfo.getBitStreams() == null || sdkVideoInfo.getBitStreams().isEmpty()) {
                            Event event = new Event("kubus://player/notification/on_get_bitstream_list_failed");
                            com.youku.playerservice.error.PlayResult PlayResult = new com.youku.playerservice.error.PlayResult(player.getVideoInfo());
                            PlayResult.setErrorCode(errorCodeNoBitstream);
                            event.data = PlayResult;
                            mPlayerContext.getEventBus().post(event);

                        } else {
                            // The response is merged into the playing info. The stream that was
                            // playing before the merge then replaces its match in the new list,
                            // matched by equal height and equal HLS URL, first hit only. Example:
                            // playing 720/u with a new list of 480/a, 720/u, 1080/b gives 480/a,
                            // 1080/b, and the original 720/u object.
                            SdkVideoInfo playingInfo = player.getVideoInfo();
                            VideoStream playingStream = playingInfo.getCurrentBitStream();
                            playingInfo.applyVideoInfoWithContext(mContext, sdkVideoInfo.getVideoInfo());
                            if (playingStream != null) {
                                VideoStream videoStream = null;
                                List<VideoStream> videoStreamList = playingInfo.getBitStreams();
                                for (VideoStream stream : videoStreamList) {
                                    if (stream.getHeight() == playingStream.getHeight() && stream.getHlsUrl().equals(playingStream.getHlsUrl())) {
                                        videoStream = stream;
                                        break;
                                    }
                                }
                                if (videoStream != null) {
                                    // The swap runs after the loop breaks, so the list is not
                                    // changed while it is being iterated. The original stream ends
                                    // up last in the list.
                                    videoStreamList.remove(videoStream);
                                    videoStreamList.add(playingStream);
                                }
                            }

                            mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_get_bitstream_list_success"));
                        }
                    }
                }

                @Override
                public void onFailure(com.youku.playerservice.error.PlayResult error) {
                    // Failure passes on the request's own error result rather than
                    // errorCodeNoBitstream.
                    if (!bitstreamRequested) {
                        bitstreamRequested = true;
                        Event event = new Event("kubus://player/notification/on_get_bitstream_list_failed");
                        event.data = error;
                        mPlayerContext.getEventBus().post(event);
                    }
                }

                // Stat callbacks are ignored here.
                @Override
                public void onStat(com.youku.upsplayer.stat.PlayResult statInfo) {

                }
            });
            // The runnable stays queued even after a callback has answered. The shared flag turns
            // it into a no-op in that case.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!bitstreamRequested) {
                        Logger2.e("PlayerCorePlugin", "request bitstream timeout!");
                        bitstreamRequested = true;
                        Event event = new Event("kubus://player/notification/on_get_bitstream_list_failed");
                        com.youku.playerservice.error.PlayResult PlayResult = new com.youku.playerservice.error.PlayResult(player.getVideoInfo());
                        PlayResult.setErrorCode(errorCodeNoBitstream);
                        event.data = PlayResult;
                        mPlayerContext.getEventBus().post(event);
                    }
                }
            }, bitstreamTimeoutMs);
        } else {
            Logger2.e("PlayerCorePlugin", "Video is not cached, can't request bitstream list!");
        }


    }

    @Subscribe(eventType = {"kubus://player/request/real_video_view_width"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewWidth(Event event) {
        // Replies with the video view's current width in pixels, which is 0 until the view has
        // been laid out.
        mPlayerContext.getEventBus().response(event, playerView.getVideoView().getWidth());
    }

    @Subscribe(eventType = {"kubus://player/request/real_video_view_height"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewHeight(Event event) {
        mPlayerContext.getEventBus().response(event, playerView.getVideoView().getHeight());
    }

    /**
     * Highest priority, so the mask is hidden and the background set before other subscribers run.
     * Headset broadcasts start only once real video plays and stop on release.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        playerLayer.hideMask();
        playerView.setBackgroundColor(Color.BLACK);

        registerHeadSetBroadcast();

    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        String key = "play_video_info";
        // The event data must be a HashMap holding the PlayVideoInfo2 under "play_video_info".
        PlayVideoInfo2 item = (PlayVideoInfo2) ((HashMap<String, Object>) event.data).get(key);

        // 每月第一次播放时使用杜比
        if (GoPlayConfig.preferredQuality == 99
                && CommonUtils.checkAndSaveMonth("firstTimeOfThisMonthForDolby")) {
            item.mRequestQuality = 4;
        } else {
            item.mRequestQuality = GoPlayConfig.preferredQuality;
        }

        if (mNeedBlackView) {
            playerView.setBackgroundColor(Color.BLACK);
            playerLayer.showMask();
        } else {
            mNeedBlackView = true;
        }

        // Orientation goes back to 0 for every new request.
        resizeManager.setVideoOrientation(0);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreAdStart(Event event) {
        playerLayer.hideMask();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onMidAdStart(Event event) {
        playerLayer.hideMask();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_preparing"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreparing(Event event) {
        requestAudioFocus();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        requestAudioFocus();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        stopAudioFocus();
        unregisterHeadSetBroadcast();

        if (subtitlePresenter != null) {
            subtitlePresenter.reset();
            subtitlePresenter = null;
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_change_video_cut_mode"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCutModeChange(Event event) {
        // The map must hold an Integer under "value"; a missing value throws NullPointerException
        // when unboxed.
        Map<String, Object> map = (Map<String, Object>) event.data;
        int cutMode = (Integer) map.get("value");
        resizeManager.setViewCutMode(cutMode);
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_change_video_orientation"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoOrientationChange(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        int orientation = (Integer) map.get("value");
        // The player and the resizer both get the new orientation, and the view is resized at
        // once.
        player.setInterfaceOrientation(orientation);
        resizeManager.setVideoOrientation(orientation);
        resizeManager.resize();
    }

    private void registerHeadSetBroadcast() {
        // headSetManager stays null when initPlayer skipped its setup block, so both helpers check
        // it.
        if (headSetManager != null) {
            headSetManager.registerHeadSetBroadcast();
        }
    }

    private void unregisterHeadSetBroadcast() {
        if (headSetManager != null) {
            headSetManager.unregisterHeadSetBroadcast();
        }
    }

    /**
     * Skipped when the play info asks to play without focus, or when preferred quality is 9, the
     * same value stopAudioFocus skips on. The helper and its listener are built once and reused
     * until stopAudioFocus clears them.
     */
    private void requestAudioFocus() {
        LogUtil.log("PlayerCorePlugin requestAudioFocus");
        PlayVideoInfo2 mVideo = player.getPlayVideoInfo();
        if (mVideo != null && mVideo.playWithoutAudioFocus) {
            return;
        }
        if (GoPlayConfig.preferredQuality == 9) {
            return;
        }
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusHelper(new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtil.log("PlayerCorePlugin:focusChange:" + focusChange + " / mIsAudioFocusLoss :" + audioFocusLost);
                    // A transient loss pauses playing video, sets the flag and posts a
                    // resume-play-change request. A permanent loss pauses and drops focus without
                    // setting the flag, so a later gain will not restart playback. A gain restarts
                    // the player only when the flag is set and nothing is playing.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (player.isPlaying()) {
                                audioFocusLost = true;
                                postPauseNoAd();
                                postResumePlayChange();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (player.isPlaying()) {
                                postPauseNoAd();
                            }
                            stopAudioFocus();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (audioFocusLost && !player.isPlaying()) {
                                audioFocusLost = false;
                                player.start();
                            }
                            break;
                        default:
                            break;
                    }
                }

            });
        }

        // The flag is cleared after each start, so a gain restarts playback only after a loss that
        // follows this request.
        if (mContext != null) {
            audioFocusManager.start(mContext);
            audioFocusLost = false;// 已申请音频焦点，重置失去焦点标志
        }
    }

    private void postPauseNoAd() {
        // Pause is requested over the bus rather than called on the player directly.
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
    }

    public void stopAudioFocus() {
        LogUtil.log("PlayerCorePlugin stopAudioFocus");
        if (GoPlayConfig.preferredQuality == 9) {
            return;
        }
        // The helper is set to null, so the next requestAudioFocus builds a new one.
        if (audioFocusManager != null && mContext != null) {
            audioFocusManager.stop(mContext);
            audioFocusManager = null;
        }
    }

    private void postResumePlayChange() {
        // Posts the resume-play-change request with "value" set to true.
        Event event = new Event("kubus://player/request/request_player_resume_play_change");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", true);
        event.data = map;
        mPlayerContext.getEventBus().post(event);
    }

    @Subscribe(eventType = {"kubus://player/request/getyouku_video_info"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetYoukuVideoInfo(Event event) {
        // Replies with the current videoData, which is an empty PlayerData until the first info
        // result.
        mPlayerContext.getEventBus().response(event, videoData);
    }

    /**
     * The order matters: videoData is replaced and handed to the track first, then ads are
     * replaced, then progress and cache data are applied, and only then is the sticky success
     * event posted. Ads are replaced only when VAL is non-empty and the validator accepts them.
     */
    private void onGetVideoInfoSuccess(com.youku.playerservice.data.SdkVideoInfo sdkVideoInfo) {
        videoData = new PlayerData(sdkVideoInfo);
        statisticsPlugin.getTrack().setPlayData(videoData);
        VideoAdvInfo advInfo = videoData.getAdvInfo();

        if (advInfo != null
                && advInfo.VAL != null
                && advInfo.VAL.size() != 0
                && AdValidator.isValid(advInfo)) {
            // Final copy so the callback can reach the ad info.
            final VideoAdvInfo adinfo = advInfo;
            // 联通免流广告处理
            if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                UnicomVideoUrlLoader.getInstance().replaceAdvUrls(advInfo, sdkVideoInfo.getTitle(),
                        new Runnable() {
                            @Override
                            public void run() {
                                AdCacheManager.getInstance().replaceAdv(adinfo);
                            }
                        });
            } else {
                AdCacheManager.getInstance().replaceAdv(advInfo);
            }
        }
        applyProgress(videoData);
        // Posted sticky under "video_url_info" after progress and cache data are applied, so every
        // subscriber, including late ones, sees the finished data.
        Event event = new Event("kubus://player/notification/on_get_youku_video_info_success");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("video_url_info", videoData);
        event.data = map;
        getPlayerContext().getEventBus().postSticky(event);

    }


    /**
     * A start progress of 0 or more is used unchanged, and adjustProgress is not called. Otherwise
     * a history entry's playTime is multiplied by 1000 (90 becomes 90000) before adjustProgress.
     * Without history, adjustProgress runs on whatever progress is already there.
     */
    private void applyProgress(PlayerData playerData) {
        if (player.getPlayVideoInfo().getStartProgress() >= 0) {
            playerData.getSdkVideoInfo().setProgress(player.getPlayVideoInfo().getStartProgress());
        } else {
            if (player.getVideoHistory() != null) {
                VideoHistoryInfo videoHistoryInfo = player.getVideoHistory().getVideoHistoryInfo(playerData.getSdkVideoInfo().getVid());
                if (videoHistoryInfo != null) {
                    playerData.getSdkVideoInfo().setProgress(videoHistoryInfo.playTime * 1000);
                }
            }

            playerData.getSdkVideoInfo().adjustProgress();
        }


        // Cache data is applied on both branches.
        applyCacheInfo(playerData);

    }

    /**
     * Sets the cache on the videoData field but reads and writes the playerData argument. The only
     * caller passes videoData, so both are the same object. A finished download not yet marked
     * cached is switched to local play. A download record that is not finished gets only language
     * and quality. An already cached video gets the full offline data. Each branch needs non-null
     * cache info.
     */
    private void applyCacheInfo(PlayerData playerData) {
        IVideoCache videoCache = player.getVideoCache();
        if (videoData != null) {
            videoData.setVideoCache(videoCache);
        }
        if (videoCache != null) {
            if (videoCache.isDownloadFinished((playerData.getVid()))
                    && !playerData.isCached()) {
                VideoCacheInfo cacheInfo = videoCache.getCacheInfo(playerData.getVid());
                if (cacheInfo != null) {
                    playerData.getSdkVideoInfo().setPlayType("local");
                    playerData.getSdkVideoInfo().setCached(true);
                    // The file name is chosen by YoukuConfig.isHighEnd: savePath "/d/v" becomes
                    // "/d/v/youku.m3u8" when it is true and "/d/v/1.3gp" otherwise.
                    String path = cacheInfo.savePath + (YoukuConfig.isHighEnd ? "/youku.m3u8" : "/1.3gp");
                    playerData.setCachePath(PlayUtils.formatLocalPath(path));
                    playerData.setUseCache(cacheInfo.isHaveWaterMark);

                    PlayerUtils.applyCacheInfo(cacheInfo, playerData);

                    // Existing video info is kept; cached info fills in only when there is none.
                    if (cacheInfo.videoinfo != null && playerData.getVideoInfo() == null) {
                        playerData.getSdkVideoInfo().setVideoInfo(cacheInfo.videoinfo);
                    }

                    // Auto quality is turned off so the cached file's quality is not replaced.
                    GoPlayConfig.setAutoQuality(false);
                    playerData.getSdkVideoInfo().setCurrentQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setRequestQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setCacheVideoQuality(cacheInfo.quality);
                }
            } else if (ServiceLocator.getService(IDownload.class).existsDownloadInfo(playerData.getSdkVideoInfo().getVid())
                    && !playerData.isCached()) {
                VideoCacheInfo cacheInfo = videoCache.getCacheInfo(playerData.getVid());
                if (cacheInfo != null) {
                    playerData.setCacheVideoLanguage(cacheInfo.language);
                    playerData.getSdkVideoInfo().setCurrentQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setRequestQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setCacheVideoQuality(cacheInfo.quality);
                }
            } else if (playerData.isCached()) {//离线播放
                VideoCacheInfo cacheInfo = videoCache.getCacheInfo(playerData.getVid());
                if (cacheInfo != null) {
                    String path = cacheInfo.savePath + (YoukuConfig.isHighEnd ? "/youku.m3u8" : "/1.3gp");
                    playerData.setCachePath(PlayUtils.formatLocalPath(path));
                    // The raw path is kept as the local path beside the formatted cache path.
                    playerData.setLocalPath(path);

                    playerData.setUseCache(cacheInfo.isHaveWaterMark);
                    playerData.setCacheVideoLanguage(cacheInfo.language);
                    playerData.setLogo(cacheInfo.picUrl);
                    playerData.setAdPoints(cacheInfo.getAdPoints());
                    playerData.setQuality(cacheInfo.advance_cache);
                    // Backup ad fields come from the cached ad text. They are skipped when the
                    // text is empty or parsing returns null.
                    if (cacheInfo.ad != null && !TextUtils.isEmpty(cacheInfo.ad.toString())) {
                        VideoAdvInfo backVideoAdvInfo = PlayerAdManager.parseAd(cacheInfo.ad.toString());
                        if (backVideoAdvInfo != null) {
                            playerData.setBackupVal(backVideoAdvInfo.BFVAL);
                            playerData.setBackupStream(backVideoAdvInfo.BFSTREAM);
                        }
                    }
                    playerData.setDownloadSegInfos(cacheInfo.segInfos);
                    playerData.setLocalSegState(cacheInfo.getSegState());
                    // Downloaded duration is set only while the video is still downloading.
                    if (playerData.getSdkVideoInfo().isDownloading()) {
                        playerData.setDownloadedDuration(cacheInfo.getDownloadedDuration());
                    }
                    playerData.getSdkVideoInfo().setCurrentQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setRequestQuality(cacheInfo.quality);
                    playerData.getSdkVideoInfo().setCacheVideoQuality(cacheInfo.quality);

                    GoPlayConfig.setAutoQuality(false);
                }
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_stop"}, priority = 10, threadMode = ThreadMode.POSTING)
    public void OnSeekStop(Event event) {
        // In DLNA mode the local player is not sought. Priority 10 puts this ahead of priority-1
        // subscribers.
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }

        // The progress must be an Integer under "progress"; it is unboxed for seekTo.
        Integer progress = (Integer) (((Map<String, Object>) event.data).get("progress"));
        player.seekTo(progress);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_subtitle_update"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSubtitleUpdate(Event event) {
        // A missing "subtitle_switch" preference counts as 1, meaning shown. The presenter is
        // built and attached to the layer's parent on first use, and its enabled state is read
        // again from the preference on every update.
        int showSubtitle = PreferenceUtil.getPreferenceInt("subtitle_switch", 1);
        if (subtitlePresenter == null) {
            subtitlePresenter = new SubtitlePresenter(mContext, mPlayerContext);
            subtitlePresenter.addSubtitleViewToParent(playerLayer.getParent());
        }
        subtitlePresenter.enableSubtitle(showSubtitle == 1);
        AssSubtitle assSubtitle = (AssSubtitle) event.data;
        subtitlePresenter.constructSubtitle(assSubtitle);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_subtitle_switch_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSubtitleSwitchChanged(Event event) {
        // Only an existing presenter is updated. The preference itself is not written here.
        Map data = (Map) event.data;
        if (data != null) {
            boolean enable = (Boolean) data.get("value");
            if (subtitlePresenter != null) {
                subtitlePresenter.enableSubtitle(enable);
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/get_subtitle_shot"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void getSubtitleShot(Event event) {
        // Replies with null while no presenter exists.
        mPlayerContext.getEventBus().response(event, subtitlePresenter != null ? subtitlePresenter.getSubtitleShot() : null);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Modes 0 and 2 pass false and mode 1 passes true. Other modes, a null mode or a missing
        // presenter change nothing.
        if (subtitlePresenter != null) {
            Integer mode = (Integer) event.data;
            if (mode != null) {
                switch (mode) {
                    case 0:
                    case 2:
                        subtitlePresenter.onScreenModeChange(false);
                        break;
                    case 1:
                        subtitlePresenter.onScreenModeChange(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
