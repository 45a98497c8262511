/*
 * Wraps one BaseMediaPlayer and drives playback through an integer state machine held in
 * mCurrentState and mTargetState. playVideo stops current play, then builds the video info from
 * the request or fetches it through a VideoInfoRequest, and onGetVideoInfoSuccess configures the
 * player and calls start. Player callbacks land on this object, which updates state and progress
 * and forwards each event to the registered PlayEventListener or PlayStatisticListener lists.
 * Start, seek, errors, loading, completion, requests and source switches each pass through an
 * interceptor chain whose final link does the built-in work. applyPlayerTimeouts feeds the player
 * a property map built from remote config and a device bucket.
 */
package com.youku.playerservice;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.ut.device.UTDevice;
import com.youku.config.PlayerProfile;
import com.youku.player.util.ConfigKeys;
import com.youku.player.util.Logger2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.playerservice.util.ErrorReporter;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.VideoDefinitions;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.upsplayer.module.PreVideoSegs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the player's own listener for every native callback it implements. The state codes it
 * sets are 1 on a new request, 2 after info arrives, 3 on info failure, 4 on start from 2, 10 or
 * 11, 5 and 7 when ads begin, 6 when the real video starts or resumes, 8 while loading, 9 in
 * pause, 10 in release and 11 in stop; 0 is the initial value. isPlaying, isPlaybackActive and the
 * guard in each control method test these codes.
 */
public class YoukuPlayerImpl implements PlayEventListener, PlayStatisticListener, Player {
    public static String TAG = YoukuPlayerImpl.class.getSimpleName();
    private int requestTimeout;
    private int playTimeout;
    protected VideoInfoRequest videoInfoRequest;
    /**
     * Notified in insertion order. addFirstPlayEventListener inserts at index 0 to go ahead of
     * earlier ones, and onPlayerDestroy empties both lists after its final broadcast.
     */
    private List<PlayEventListener> playEventListeners = new ArrayList<PlayEventListener>();
    private List<PlayStatisticListener> playStatisticListeners = new ArrayList<PlayStatisticListener>();
    /**
     * Starts as an empty SdkVideoInfo rather than null, so getDuration, getDefinition and position
     * updates can run before the first request completes. onGetVideoInfoSuccess, the direct-play
     * path and a failure result carrying info replace it.
     */
    private SdkVideoInfo videoInfo = new SdkVideoInfo();
    protected PlayVideoInfo2 playVideoInfo;
    /**
     * Bound to the main looper. changeSurface posts its delayed surfaceCreated here, and destroy
     * drops anything still pending.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each interceptor list is copied per call and the built-in action is appended to the copy.
     * The registered lists therefore never hold those actions, and interceptors added while a
     * chain runs only affect later calls.
     */
    private List<Interceptor<Void>> pendingStartInterceptors = new ArrayList<Interceptor<Void>>();
    private List<Interceptor<Void>> startInterceptors = new ArrayList<Interceptor<Void>>();
    private List<Interceptor<Integer>> seekInterceptors = new ArrayList<Interceptor<Integer>>();
    private List<Interceptor<PlayerMessage>> errorInterceptors = new ArrayList<Interceptor<PlayerMessage>>();
    private List<Interceptor<PlayerMessage>> networkErrorInterceptors = new ArrayList<Interceptor<PlayerMessage>>();
    private List<Interceptor<Void>> startLoadingInterceptors = new ArrayList<Interceptor<Void>>();
    private List<Interceptor<Integer>> switchDataSourceInterceptors = new ArrayList<Interceptor<Integer>>();
    private List<Interceptor<PlayVideoInfo2>> requestInterceptors = new ArrayList<Interceptor<PlayVideoInfo2>>();
    private List<Interceptor<Void>> completeInterceptors = new ArrayList<Interceptor<Void>>();
    /**
     * Optional. When it is unset or returns null for a request, createVideoInfoRequest falls back
     * to UpsVideoInfoRequest.
     */
    private VideoInfoRequest.Factory requestFactory;
    private List<String> definitions = null;
    private boolean realStarted;
    /**
     * Where playback is now. onEndLoading copies mTargetState back into it, so a loading spell (8)
     * ends at whatever code the last control call or onRealVideoStart aimed for.
     */
    private int mCurrentState = 0;
    private int mTargetState = 0;
    /**
     * Set only when stop or release runs in state 8: 1 if a seek was still pending, 2 otherwise.
     * It is read back through getReleaseState.
     */
    public int releaseReason = 0;
    /**
     * True from a seek request until onSeekComplete, onRealVideoStart, stop or release. While it
     * is true, position updates are dropped and do not move the progress.
     */
    private boolean seeking;
    private BaseMediaPlayer mediaPlayer;

    private Context mContext;
    private PlayerConfig mPlayerConfig;

    /**
     * Shared property map handed to the player by applyPlayerTimeouts. Keys 1 to 3 are cleared and
     * refilled on each call, while 62, 63 and 91 are overwritten. As a ConcurrentHashMap it
     * rejects null values, so every value stored must be a non-null string.
     */
    private Map<Integer, String> mPlayerTimeout = new ConcurrentHashMap<Integer, String>();

    protected ITrack track;

    private OnScreenShotFinishListener mOnScreenShotFinishListener;
    private OnCombineVideoListener mOnCombineVideoListener;

    private String mLanguage;
    /**
     * 0 means no speed was ever stored. onQualityChangeSuccess reapplies any non-zero value to the
     * player.
     */
    private double playSpeed;

    /**
     * Creates the BaseMediaPlayer and configures it in this order: player config, then the global
     * profile with the config's user agent, then listener registration, the
     * M3u8DataSourceProcessor, and the buffer level as player mode. setDataSourceProcessor can
     * later replace the processor. setTrack must still be called before playVideo, because the
     * direct-play path and createVideoInfoRequest dereference track directly.
     */
    public YoukuPlayerImpl(Context context, PlayerConfig playerCfg) {
        mContext = context;
        this.mPlayerConfig = playerCfg;

        mediaPlayer = new BaseMediaPlayer();
        mediaPlayer.setPlayerConfig(this.mPlayerConfig);

        PlayerProfile.initProfile("YoukuNativePlayer", playerCfg.getUserAgent(), context);

        registerPlayerListeners();
        mediaPlayer.setDataSourceProcessor(new M3u8DataSourceProcessor());
        mediaPlayer.setPlayerMode(playerCfg.getBufferLevel());
    }

    /**
     * Registers this object for every native callback, so the overrides below are the entry points
     * from the player. Two callbacks use adapters instead. The no-track loading pair maps to
     * onNoTrackStartLoading and onNoTrackEndLoading. The per-minute network reports go only to the
     * statistic listeners.
     */
    private void registerPlayerListeners() {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnRealVideoCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCurrentPositionUpdateListener(this);
        mediaPlayer.setOnScreenShotFinishListener(this);
        mediaPlayer.setOnCombineVideoListener(this);
        mediaPlayer.setOnADPlayListener(this);
        mediaPlayer.setOnPostADPlayListener(this);
        mediaPlayer.setOnADCountListener(this);
        mediaPlayer.setOnMidADPlayListener(this);
        mediaPlayer.setOnRealVideoStartListener(this);
        mediaPlayer.setOnLoadingStatusListener(this);
        mediaPlayer.setOnLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {
            @Override
            public void onStartLoading() {
                onNoTrackStartLoading();
            }

            @Override
            public void onEndLoading() {
                onNoTrackEndLoading();
            }
        });
        mediaPlayer.setOnTimeOutListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnNetworkSpeedListener(this);
        // Re-expresses each per-minute report as an onInfo call on the statistic listeners, using
        // the fixed what codes 2300, 60001 and 60002 and carrying the value in extra or obj.
        mediaPlayer.setOnNetworkSpeedPerMinute(new OnNetworkSpeedPerMinute() {

            @Override
            public void onSpeedUpdate(int speed) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(2300, speed, 0, null, 0L);
                }
            }

            @Override
            public void onNetWorkIncome(int incomeCount) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(60001, incomeCount, 0, null, 0L);
                }
            }

            @Override
            public void onNetWorkSpeed(Object obj) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(60002, 0, 0, obj, 0L);
                }
            }
        });
        mediaPlayer.setOnPlayHeartListener(this);
        mediaPlayer.setOnVideoIndexUpdateListener(this);
        mediaPlayer.setOnVideoRealIpUpdateListener(this);
        mediaPlayer.setOnConnectDelayListener(this);
        mediaPlayer.setOnQualityChangeListener(this);
        mediaPlayer.setOnHttp302DelayListener(this);
        mediaPlayer.setOnIsInitialListener(this);
        mediaPlayer.setOnDropVideoFramesListener(this);
        mediaPlayer.setOnVideoRealIpUpdateListener(this);
        mediaPlayer.setOnNetworkErrorListener(this);
        mediaPlayer.setOnPreLoadPlayListener(this);
        mediaPlayer.setOnVideoCurrentIndexUpdateListener(this);
        mediaPlayer.setOnCdnSwitchListener(this);
        mediaPlayer.setOnCpuUsageListener(this);
        mediaPlayer.setOnSliceUpdateListener(this);
        mediaPlayer.setOnSubtitleListener(this);
    }

    /**
     * Rejects a null request or an empty vid with IllegalArgumentException before touching any
     * state. An empty languageCode takes the last code passed to changeLanguage, which may itself
     * be null. stop() runs first, so listeners see the old session's onRelease before the new
     * onNewRequest. stop does nothing in states 0 to 3, 10 and 11.
     */
    @Override
    public void playVideo(PlayVideoInfo2 playVideoInfo) {
        if (playVideoInfo == null || TextUtils.isEmpty(playVideoInfo.vid)) {
            throw new IllegalArgumentException("Invalid playVideoInfo");
        }
        if (TextUtils.isEmpty(playVideoInfo.languageCode)) {
            playVideoInfo.setLanguage(mLanguage);
        }
        stop();
        startPlayback(playVideoInfo);
    }

    /**
     * Resets to state 1 with realStarted false, records the request, and cancels the previous
     * VideoInfoRequest before listeners hear onNewRequest. Then one of two paths runs. A
     * direct-play request builds SdkVideoInfo locally and calls the success or failure handler
     * synchronously. Otherwise a request object is created and possibly sent.
     */
    protected void startPlayback(final PlayVideoInfo2 playVideoInfo) {
        Logger2.d(LogTag.TAG_PLAYER, "playVideo:" + playVideoInfo.vid);
        ErrorReporter.report("playVideo:" + playVideoInfo.vid);
        StartupTrace.start();
        mCurrentState = 1;
        mTargetState = 1;
        realStarted = false;
        this.playVideoInfo = playVideoInfo;
        if (videoInfoRequest != null) {
            videoInfoRequest.cancel();
        }
        StartupTrace.mark("ADControlRelease");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onNewRequest(playVideoInfo);
        }
        StartupTrace.mark("VideoInfoGettingDone");
        // On the direct path a URL wins over segments. If both are null, the previous videoInfo
        // object is reused and only the fields set below are overwritten on it.
        if (playVideoInfo.isPlayDirectly()) {
            if (playVideoInfo.getUrl() != null) {
                videoInfo = new SdkVideoInfo(playVideoInfo.getUrl());
                videoInfo.antiTheaftBean.antiTheftKey = playVideoInfo.getAntiTheftKey();
                videoInfo.antiTheaftBean.psid = playVideoInfo.getPsid();
                videoInfo.setCurrentQuality(playVideoInfo.getRequestQuality());
            } else if (playVideoInfo.getSegments() != null) {
                videoInfo = new SdkVideoInfo(playVideoInfo.getSegments(), playVideoInfo.getTotalLength(),
                        playVideoInfo.getStartTime());
                videoInfo.setCurrentQuality(playVideoInfo.getRequestQuality());
            }
            // A negative progress is ignored, which leaves the info's own progress in place; 0 and
            // above are copied.
            if (playVideoInfo.getProgress() >= 0) {
                videoInfo.setProgress(playVideoInfo.getProgress());
            }
            videoInfo.setTitle(playVideoInfo.getTitle());
            videoInfo.setVid(playVideoInfo.getVid());
            videoInfo.setShowId(playVideoInfo.getShowId());
            // Only stream type 4 sets the HLS flag. The flag later chooses the config namespace in
            // applyPlayerTimeouts and is passed to setDataSource.
            videoInfo.setHLS(playVideoInfo.getStreamType() == 4);
            videoInfo.setIsPanorama(playVideoInfo.panorama);

            // This path makes no info request, so the start and end of the request stage are
            // marked back to back on the play-time track.
            track.getPlayTimeTrack().onStartReqUps();
            track.getPlayTimeTrack().onEndReqUps();

            // Without connectivity only a cached request may proceed. Any other request goes to
            // the failure handler with error code 400, leaving state 3. The info is built before
            // this check, so the failure result still carries it.
            if (!NetworkUtil2.hasInternet(mContext) && !playVideoInfo.isCache) {
                com.youku.playerservice.error.PlayResult playResult = new com.youku.playerservice.error.PlayResult(
                        videoInfo);
                playResult.setErrorCode(400);
                onGetVideoInfoFailed(playResult);
            } else {
                onGetVideoInfoSuccess(videoInfo);
            }
        } else {
            // The request object is created and stored even when it is skipped or deferred, so
            // getVideoInfoRequest returns it and the next startPlayback can cancel it. It is sent
            // only when shouldSkipRequest is false and the request is either cached or not
            // deferred. Both hooks return false in this class, so here every such call sends.
            onPrepareRequest(playVideoInfo);
            videoInfoRequest = createVideoInfoRequest(playVideoInfo);
            if (!shouldSkipRequest(playVideoInfo)) {
                StartupTrace.mark("startRequest");
                if (playVideoInfo.isCache() || !shouldDeferRequest(playVideoInfo)) {
                    track.getPlayTimeTrack().onRequestVideo();
                    requestVideoInfo(videoInfoRequest, playVideoInfo);
                }
            }
        }
    }

    /**
     * Runs the request interceptors with playVideoInfo as the chain value, then sends the request
     * as the final link. Success and failure go to onGetVideoInfoSuccess and onGetVideoInfoFailed;
     * onStat only stores the stage timings on the play-time track. The request and info are the
     * captured parameters, not the fields, so a later startPlayback does not change what this
     * chain sends.
     */
    protected void requestVideoInfo(final VideoInfoRequest request, final PlayVideoInfo2 playVideoInfo) {
        List<Interceptor<PlayVideoInfo2>> interceptors = new ArrayList<>(requestInterceptors);
        interceptors.add(new Interceptor<PlayVideoInfo2>() {
            @Override
            public void intercept(Chain<PlayVideoInfo2> chain) {
                request.request(playVideoInfo, new VideoInfoRequest.Callback() {

                    @Override
                    public void onSuccess(SdkVideoInfo videoInfo) {
                        onGetVideoInfoSuccess(videoInfo);
                    }

                    @Override
                    public void onFailure(com.youku.playerservice.error.PlayResult playResult) {
                        onGetVideoInfoFailed(playResult);
                    }

                    @Override
                    public void onStat(com.youku.upsplayer.stat.PlayResult playResult) {
                        track.getPlayTimeTrack().upsCostInfo = playResult.stageTimer;
                    }
                });
            }
        });

        RealInterceptorChain<PlayVideoInfo2> interceptorChain = new RealInterceptorChain<PlayVideoInfo2>(interceptors,
                0, playVideoInfo);
        interceptorChain.proceed();
    }

    /**
     * Prefers the factory's request; a missing factory or a null result yields an
     * UpsVideoInfoRequest. That default casts track to AbstractTrack, so a track of any other
     * ITrack type throws ClassCastException here.
     */
    protected VideoInfoRequest createVideoInfoRequest(PlayVideoInfo2 playVideoInfo) {
        VideoInfoRequest rq = null;
        if (requestFactory != null) {
            rq = requestFactory.createVideoInfoRequest(playVideoInfo);
            if (rq != null)
                return rq;
        }
        rq = new UpsVideoInfoRequest(mContext, mPlayerConfig, (AbstractTrack) track);
        return rq;
    }

    /**
     * Hook for subclasses, called on the fetch path just before the request object is created.
     */
    protected void onPrepareRequest(PlayVideoInfo2 playVideoInfo) {
        // do nothing
    }

    /**
     * Hook for subclasses. Returning true holds back a non-cached request after it has been
     * created and stored; cached requests are sent regardless.
     */
    protected boolean shouldDeferRequest(PlayVideoInfo2 playVideoInfo) {
        return false;
    }

    @Override
    public void start() {
        startInternal();
    }

    /**
     * Runs the start chain. Its final link moves state 9 to 6 with onStart, or states 2, 10 and 11
     * to 4 with onPreparing, and then calls mediaPlayer.start. Any other state only logs, so start
     * during a request (1) or after a failure (3) leaves the player untouched.
     */
    private void startInternal() {
        List<Interceptor<Void>> interceptors = new ArrayList<>(startInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger2.d(LogTag.TAG_PLAYER, "start");
                ErrorReporter.report("start");
                // Both codes are set and listeners notified before the native start, so callbacks
                // fired from inside mediaPlayer.start already see the new state.
                if (mCurrentState == 9) {
                    mCurrentState = 6;
                    mTargetState = 6;
                    onStart();
                    mediaPlayer.start();
                } else if (mCurrentState == 2 || mCurrentState == 10 || mCurrentState == 11) {
                    mCurrentState = 4;
                    mTargetState = 4;
                    onPreparing();
                    mediaPlayer.start();
                } else {
                    Logger2.e(LogTag.TAG_PLAYER,
                            "start in wrong state, mCurrentState=" + mCurrentState + " mTargetState=" + mTargetState);
                }
            }
        });
        RealInterceptorChain<Void> interceptorChain = new RealInterceptorChain<Void>(interceptors, 0);
        interceptorChain.proceed();
    }

    /**
     * Picks the after-video segment for the current quality and passes its URL and its length in
     * seconds to the player. Example: total_milliseconds_video 125400 stores afterVideoDuration
     * 125 (rounded), while the player gets 125.4. Nothing happens without an after video or
     * without a segment for that quality.
     */
    public void updateAfterVideoUrl(final int timeOut) {
        if (videoInfo != null && videoInfo.hasAfterVideo()) {
            PreVideoSegs streamSeg = videoInfo.getAfterVideoStreamSeg(videoInfo.getCurrentQuality());
            if (streamSeg != null) {
                videoInfo.afterVideoDuration = Math.round(streamSeg.total_milliseconds_video / 1000.0f);
                mediaPlayer.setAfterVideoUrl(getAfterVideoUrl(streamSeg),
                        streamSeg.total_milliseconds_video / 1000.0f, timeOut);
            }
        }
    }

    /**
     * Prefers cdn_url and falls back to rtmp_url whenever cdn_url is null or empty. The fallback
     * is returned as is, so it may itself be null or empty. A null segment gives the empty string.
     */
    private String getAfterVideoUrl(PreVideoSegs streamSeg) {
        String url = "";
        if (streamSeg != null) {
            if (!TextUtils.isEmpty(streamSeg.cdn_url)) {
                url = streamSeg.cdn_url;
            } else {
                url = streamSeg.rtmp_url;
            }
        }
        return url;
    }

    @Override
    public void pause() {
        pauseInternal();
    }

    /**
     * States 0 to 3, 10 and 11 only log. In state 4 the player is released instead of paused,
     * which leaves state 10, so a later start goes back through preparation. States 5 to 9 become
     * 9, with onPause sent before the native pause.
     */
    private void pauseInternal() {
        Logger2.d(LogTag.TAG_PLAYER, "pause");
        ErrorReporter.report("pause");
        if (mCurrentState == 10 || mCurrentState == 11 || mCurrentState == 0 || mCurrentState == 1
                || mCurrentState == 3 || mCurrentState == 2) {
            Logger2.e(LogTag.TAG_PLAYER, "pause in wrong state, mCurrentState=" + mCurrentState);
        } else if (mCurrentState == 4) {
            release();
        } else {
            mCurrentState = 9;
            mTargetState = 9;
            onPause();
            mediaPlayer.pause();
        }
    }

    /**
     * Records the release reason when called in state 8 and clears the seek flag in every state.
     * Only from states 4 to 9 does it notify onRelease, set 11 and stop the native player. From 0
     * to 3, 10 or 11 nothing further happens, so repeated stops have no extra effect.
     */
    @Override
    public void stop() {
        Logger2.d(LogTag.TAG_PLAYER, "stop");
        ErrorReporter.report("stop");
        if (mCurrentState == 8) {
            if (seeking) {
                releaseReason = 1;
            } else {
                releaseReason = 2;
            }
        }
        seeking = false;
        if (mCurrentState != 11 && mCurrentState != 10 && mCurrentState != 0 && mCurrentState != 2
                && mCurrentState != 1 && mCurrentState != 3) {
            onRelease();
            mCurrentState = 11;
            mTargetState = 11;
            mediaPlayer.stop();
        }
    }

    @Override
    public void release() {
        releaseInternal();
    }

    /**
     * Works like stop, except that it targets code 10 and calls the native release. State 11 is
     * not excluded here, so a stopped player can still be released. After release, start()
     * restarts from state 4 through preparation.
     */
    private void releaseInternal() {
        Logger2.d(LogTag.TAG_PLAYER, "release");
        ErrorReporter.report("release");
        if (mCurrentState == 8) {
            if (seeking) {
                releaseReason = 1;
            } else {
                releaseReason = 2;
            }
        }
        seeking = false;
        if (mCurrentState != 10 && mCurrentState != 0 && mCurrentState != 2 && mCurrentState != 1
                && mCurrentState != 3) {
            onRelease();
            mCurrentState = 10;
            mTargetState = 10;
            mediaPlayer.release();
        }
    }

    @Override
    public void seekTo(int msec) {
        seekToInternal(msec);
    }

    /**
     * A seek in states 0, 1 or 3 is logged but still runs the chain. The seek interceptors see the
     * requested position as the chain value.
     */
    private void seekToInternal(final int seekPosition) {
        Logger2.d(LogTag.TAG_PLAYER, "seekTo " + seekPosition);
        ErrorReporter.report("seekTo " + seekPosition);
        if (mCurrentState == 0 || mCurrentState == 1 || mCurrentState == 3) {
            Logger2.e(LogTag.TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + mCurrentState);
        }
        List<Interceptor<Integer>> interceptors = new ArrayList<>(seekInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                // A target at or past the duration counts as reaching the end, and the progress is
                // pinned to the duration. Then a post-roll plays if one exists and the quality is
                // not 9; otherwise completion runs with a null player. Example: with duration 600,
                // seekTo(700) completes without any native seek.
                if (getVideoInfo() != null) {
                    if (seekPosition >= getVideoInfo().getDuration()) {
                        getVideoInfo().setProgress(getVideoInfo().getDuration());
                        if (getVideoInfo().hasAfterVideo() && videoInfo.getCurrentQuality() != 9) {
                            mediaPlayer.playPostAD();
                        } else {
                            onCompletion(null);
                        }
                    } else {
                        // The progress is set to the target and seeking is raised before the
                        // native seek, so position callbacks during the seek cannot overwrite the
                        // target. From 9, 10 or 11 the full start chain runs first, so a seek
                        // there also resumes playback.
                        getVideoInfo().setProgress(seekPosition);
                        seeking = true;
                        if (mCurrentState == 9 || mCurrentState == 10 || mCurrentState == 11) {
                            YoukuPlayerImpl.this.start();
                        }
                        onSeekTo();
                        mediaPlayer.seekTo(seekPosition);
                    }
                } else {
                    Logger2.e(LogTag.TAG_PLAYER, "videoInfo is null!");
                }
            }
        });
        RealInterceptorChain<Integer> interceptorChain = new RealInterceptorChain<Integer>(interceptors, 0,
                seekPosition);
        interceptorChain.proceed();
    }

    /**
     * Returns the larger of the info's duration and the native duration. If either side still
     * reports 0, for example the native player before prepare, the other value is returned.
     */
    @Override
    public int getDuration() {
        return (videoInfo.getDuration() > mediaPlayer.getDuration()) ? videoInfo.getDuration() : mediaPlayer
                .getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * True for codes 4 to 8, so preparation, ads and loading all count as playing; 9, the code set
     * by pause, does not.
     */
    @Override
    public boolean isPlaying() {
        return mCurrentState == 4 || mCurrentState == 5 || mCurrentState == 6 || mCurrentState == 8
                || mCurrentState == 7;
    }

    @Override
    public void onCountUpdate(int percent) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onCountUpdate(percent);
        }
    }

    /**
     * Moves to 5 and notifies only when the state is not 10 or 11, so an ad callback after stop or
     * release changes nothing. The target is left alone, so a later onEndLoading returns to it.
     * Returns false in every case.
     */
    @Override
    public boolean onStartPlayAD(int adType) {
        Logger2.d(LogTag.TAG_PLAYER, "onStartPlayAD");
        Logger2.d(LogTag.TAG_PLAYER, "mCurrentState :" + mCurrentState);
        ErrorReporter.report("onStartPlayAD");
        if (mCurrentState != 10 && mCurrentState != 11) {
            mCurrentState = 5;
            for (PlayEventListener playEventListener : playEventListeners) {
                playEventListener.onStartPlayAD(adType);
            }
        }

        return false;
    }

    /**
     * Only notifies. The state stays 5 until onRealVideoStart sets 6 or another transition
     * happens.
     */
    @Override
    public boolean onEndPlayAD(int adType) {
        Logger2.d(LogTag.TAG_PLAYER, "onEndPlayAD");
        ErrorReporter.report("onEndPlayAD");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onEndPlayAD(adType);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * Runs the completion chain. Its final link stops the player (states 4 to 9 become 11) before
     * telling listeners, so they observe a stopped player. mp is null when completion is produced
     * by seekTo, onComplete or the quality-9 post-roll path.
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        List<Interceptor<Void>> interceptors = new ArrayList<>(completeInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger2.d(LogTag.TAG_PLAYER, "onCompletion");
                ErrorReporter.report("onCompletion");
                stop();
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onCompletion(mp);
                }
            }
        });

        RealInterceptorChain<Void> interceptorChain = new RealInterceptorChain<Void>(interceptors, 0);
        interceptorChain.proceed();
    }

    /**
     * Pins the progress to the duration first so that listeners read a finished position, then
     * runs the same completion chain.
     */
    @Override
    public void onComplete() {
        videoInfo.setProgress(videoInfo.getDuration());
        onCompletion(null);
    }

    /**
     * Updates are dropped while seeking, so stale positions cannot overwrite the seek target, and
     * in states 10 and 11. Otherwise the first argument becomes the progress and both values go to
     * listeners unchanged.
     */
    @Override
    public void onCurrentPositionUpdate(int position, int newPosition) {
        if (seeking) {
            Logger2.e(LogTag.TAG_PLAYER, "player is isSeeking, do not update currentPosition:" + position);
        } else {
            if (mCurrentState == 10 || mCurrentState == 11) {
                Logger2.e(LogTag.TAG_PLAYER, "player is released, do not update currentPosition:" + position);
            } else {
                videoInfo.setProgress(position);
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onCurrentPositionUpdate(position, newPosition);
                }
            }
        }
    }

    /**
     * Stops the player before the error chain runs, so states 4 to 9 become 11 whatever the
     * interceptors do. The chain value is a PlayerMessage with msg 0 and no object, and the final
     * link forwards what and extra to the event listeners. Always returns true to the caller.
     */
    @Override
    public boolean onError(final MediaPlayer mp, int what, int extra) {
        Logger2.d(LogTag.TAG_PLAYER, "onError what:" + what + "  extra:" + extra);
        ErrorReporter.report("onError what:" + what + "  extra:" + extra);
        stop();

        List<Interceptor<PlayerMessage>> interceptors = new ArrayList<>(errorInterceptors);
        interceptors.add(new Interceptor<PlayerMessage>() {
            @Override
            public void intercept(Chain<PlayerMessage> chain) {
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onError(mp, what, extra);
                }
            }
        });
        PlayerMessage playerMessage = new PlayerMessage(what, extra, 0, null);
        RealInterceptorChain<PlayerMessage> interceptorChain = new RealInterceptorChain<PlayerMessage>(interceptors, 0,
                playerMessage);
        interceptorChain.proceed();

        return true;
    }

    /**
     * Runs the start-loading chain. Its final link sets state 8, except during preparation (4),
     * and leaves mTargetState untouched so that onEndLoading can restore it.
     */
    @Override
    public void onStartLoading() {
        Logger2.d(LogTag.TAG_PLAYER, "onStartLoading");
        ErrorReporter.report("onStartLoading");

        List<Interceptor<Void>> interceptors = new ArrayList<>(startLoadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                if (mCurrentState != 4) {
                    mCurrentState = 8;
                }
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onStartLoading();
                }
            }
        });

        RealInterceptorChain<Void> interceptorChain = new RealInterceptorChain<Void>(interceptors, 0);
        interceptorChain.proceed();
    }

    /**
     * Ignored in states 10 and 11. Otherwise the state reverts to mTargetState. Example: 6 becomes
     * 8 on loading and 6 again here. A loading spell during an ad (5) ends at the target, not at
     * 5.
     */
    @Override
    public void onEndLoading(Object extra) {
        Logger2.d(LogTag.TAG_PLAYER, "onEndLoading");
        ErrorReporter.report("onEndLoading");
        if (mCurrentState == 10 || mCurrentState == 11) {
            Logger2.e(LogTag.TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            mCurrentState = mTargetState;
            for (PlayEventListener playEventListener : playEventListeners) {
                playEventListener.onEndLoading(extra);
            }
        }
    }

    /**
     * Sets 7 in every state, including 10 and 11, and leaves the target unchanged.
     */
    @Override
    public boolean onStartPlayMidAD(int adType) {
        Logger2.d(LogTag.TAG_PLAYER, "onStartPlayMidAD");
        ErrorReporter.report("onStartPlayMidAD");
        mCurrentState = 7;
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStartPlayMidAD(adType);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int adType) {
        Logger2.d(LogTag.TAG_PLAYER, "onEndPlayMidAD");
        ErrorReporter.report("onEndPlayMidAD");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onEndPlayMidAD(adType);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onLoadingMidADStart();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPrepared(mp);
        }
    }

    /**
     * Reapplies a non-zero playback speed and, for panorama videos, the player mode and VR type,
     * then notifies listeners.
     */
    @Override
    public void onQualityChangeSuccess() {
        if (playSpeed != 0) {
            mediaPlayer.setPlaySpeed(playSpeed);
        }
        if (videoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getPlayerMode(), getVRType());
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onQualitySmoothChangeFail();
        }
    }

    /**
     * Marks the main video as started: realStarted is true, the seek is finished, and both state
     * and target become 6. The info's duration is replaced by the native one unless the trial type
     * is "time" or the video is downloading, in which case the duration the info came with is
     * kept.
     */
    @Override
    public void onRealVideoStart() {
        Logger2.d(LogTag.TAG_PLAYER, "onRealVideoStart");
        ErrorReporter.report("onRealVideoStart");
        realStarted = true;
        seeking = false;
        mCurrentState = 6;
        mTargetState = 6;
        if (videoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getPlayerMode(), getVRType());
        }
        if ((videoInfo.getTrial() == null || !"time".equals(videoInfo.getTrial().type))
                && !videoInfo.isDownloading()) {
            videoInfo.setDuration(mediaPlayer.getDuration());
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRealVideoStart();
        }
    }

    public boolean isPanorama() {
        return videoInfo != null ? videoInfo.isPanorama() : false;
    }

    public int getVRType() {
        int vrType = 0;
        if (isPanorama()) {
            vrType = getVideoInfo().getVRType();
        }
        return vrType;
    }

    /**
     * Non-panorama videos use mode 1 and VR type 0. Panorama videos take the bit-stream code and
     * the VR type from the current info; both values feed switchPlayerMode on start and after
     * quality changes.
     */
    public int getPlayerMode() {
        int playerMode = 1;
        if (isPanorama()) {
            playerMode = getVideoInfo().getBitStreamCode();
        }
        return playerMode;
    }

    /**
     * Clearing seeking here lets position updates move the progress again.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger2.d(LogTag.TAG_PLAYER, "onSeekComplete");
        ErrorReporter.report("onSeekComplete");
        seeking = false;
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSeekComplete(mp);
        }
    }

    /**
     * Ignored when the current quality is 9. Otherwise the player's stored size is updated before
     * listeners hear the new size.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger2.d(LogTag.TAG_PLAYER, "onVideoSizeChanged:" + width + "x" + height);
        ErrorReporter.report("onVideoSizeChanged:" + width + "x" + height);
        if (videoInfo.getCurrentQuality() != 9) {
            mediaPlayer.updateWidthAndHeight(width, height);
            for (PlayEventListener playEventListener : playEventListeners) {
                playEventListener.onVideoSizeChanged(mp, width, height);
            }
        }
    }

    /**
     * Left empty because this object does not listen to itself; startPlayback notifies the
     * registered listeners directly.
     */
    @Override
    public void onNewRequest(PlayVideoInfo2 playVideo2) {

    }

    /**
     * Adopts the info and hands it to the player, with a data source built from its HLS, DRM and
     * panorama flags and the request's source mode. Then sets state 2. Listeners hear of the
     * success before the timeouts are applied. playVideoInfo has always been set by startPlayback
     * before either path reaches here.
     */
    @Override
    public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
        Logger2.d(LogTag.TAG_PLAYER, "播放信息获取成功");
        ErrorReporter.report("播放信息获取成功");
        StartupTrace.mark("RequestDone");
        this.videoInfo = videoInfo;

        mediaPlayer.setVideoInfo(videoInfo);
        mediaPlayer.setDataSource(videoInfo.isHLS(), videoInfo.isDRMVideo(), false, true, videoInfo.isPanorama(),
                playVideoInfo.getSourceMode());
        mCurrentState = 2;
        if (track != null && track.getPlayTimeTrack() != null) {
            track.getPlayTimeTrack().onBeforeVideoInfoGetted();
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onGetVideoInfoSuccess(videoInfo);
        }

        applyPlayerTimeouts();

        Logger2.d(LogTag.TAG_PLAYER, "prepareAndStartPlayVideo");
        StartupTrace.mark("VideoInfoGettedDone");
        // The pending-start chain runs after the listeners and the timeouts. Its final link marks
        // the track and calls start(), which runs the start chain in turn and moves state 2 to 4.
        List<Interceptor<Void>> interceptors = new ArrayList<>(pendingStartInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger2.d(LogTag.TAG_PLAYER, "prepare and start");
                if (track != null && track.getPlayTimeTrack() != null) {
                    track.getPlayTimeTrack().onVideoInfoGettedDone();
                }
                StartupTrace.mark("prepareAndStartPlayVideo");
                start();
            }
        });

        RealInterceptorChain<Void> interceptorChain = new RealInterceptorChain<Void>(interceptors, 0);
        interceptorChain.proceed();
    }

    /**
     * Returns at once in feeds mode, leaving the map and the player's timeout properties as they
     * were. Otherwise keys 1 to 3 are filled only for a cached, non-downloading local video. Key
     * 62 holds the heartbeat sampling result, 63 the adaptive bucket flag and 91 the
     * ENABLE_REPORT_BUFFERSET extra. The whole map then goes to setPropertyTimeout.
     */
    private void applyPlayerTimeouts() {
        if (isFeedsMode()) {
            return;
        }

        // Timeouts for the pre-roll ad of locally cached videos
        mPlayerTimeout.remove(1);
        mPlayerTimeout.remove(2);
        mPlayerTimeout.remove(3);
        // Each value is looked up under the HLS or non-HLS namespace returned by ConfigKeys, with
        // "1" as the default.
        if (getPlayVideoInfo() != null && "local".equals(videoInfo.getPlayType())) {
            if (videoInfo != null && videoInfo.isCached() && !videoInfo.isDownloading()) {
                String key_timeout = OrangeConfig.getInstance().getConfig(
                        ConfigKeys.getConfigKey(videoInfo.isHLS()), "key_timeout_local_ad", "1");
                String cdn_timeout = OrangeConfig.getInstance().getConfig(
                        ConfigKeys.getConfigKey(videoInfo.isHLS()), "cdn_timeout_local_ad", "1");
                String cdn_read_timeout = OrangeConfig.getInstance().getConfig(
                        ConfigKeys.getConfigKey(videoInfo.isHLS()), "cdn_read_timeout_local_ad", "1");
                mPlayerTimeout.put(1, key_timeout);
                mPlayerTimeout.put(2, cdn_timeout);
                mPlayerTimeout.put(3, cdn_read_timeout);

                Logger2.d(
                        LogTag.TAG_PLAYER,
                        "local cached pre_ad key_timeout" + key_timeout + "  cdn_timeout--" + cdn_timeout
                                + "cdn_read_timeout" + cdn_read_timeout);
            }
        }

        // Whether the play heartbeat is sampled
        boolean bEnabledPreload = false;
        // A NullPointerException from the sampling check is printed and treated as not sampled, so
        // key 62 becomes "0".
        try {
            bEnabledPreload = AppMonitor.Stat.checkSampled("vpm", "playHeartbeat");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mPlayerTimeout.put(62, bEnabledPreload ? "1" : "0");

        // Hit adaptive buffer or not
        if (mContext != null) {
            // The bucket flag needs the device utdid. Without a context, key 63 keeps whatever an
            // earlier call stored.
            String flag;
            String isHlsVideo = ConfigKeys.getConfigKey(videoInfo.isHLS());

            String strAdapSpeedV2 = OrangeConfig.getInstance().getConfig(
                    isHlsVideo, "enabled_user_buckets_v2",
                    null);
            // The v2 list takes priority. A parsable comma list such as "0,3,7" hits when the
            // utdid bucket mod 10 is 0, 3 or 7. A missing or unparsable list falls back to the
            // percentage setting.
            int[] itv2 = parseBucketList(strAdapSpeedV2);
            if (itv2 != null) {
                flag = getModBucketFlag(UTDevice.getUtdid(mContext), itv2);
                Logger2.d(TAG, "hitAdaptiveSpeedV2:" + flag);
            } else {
                String mEnabledUserBuckets = OrangeConfig.getInstance().getConfig(
                        isHlsVideo, "enabled_user_buckets",
                        "0");
                // A non-numeric percentage is printed and treated as 0, which never hits.
                int val = 0;
                try {
                    val = Integer.parseInt(mEnabledUserBuckets);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                flag = getPercentBucketFlag(UTDevice.getUtdid(mContext), val);
                Logger2.d(TAG, "hitAdaptiveSpeed:" + flag);
            }
            mPlayerTimeout.put(63, flag);
        }

        mPlayerTimeout.put(91, getPlayerConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0"));

        mediaPlayer.setPropertyTimeout(mPlayerTimeout);
    }

    /**
     * 从给出的百分比号码里面匹配utdid中的随机数,返回匹配结果
     * @param utdid
     * @param percent 0~100
     * @return 0 不命中,1 命中(前percent个返回1,其他返回0)
     */
    private String getPercentBucketFlag(String utdid, int percent) {
        // Scales the percentage to 64 slots with integer math: 25 gives 16, 50 gives 32, and 1
        // gives 0, which never hits. The bucket is the index of the fourth-to-last utdid character
        // in the 64-character alphabet; with percent 25, an index of 10 hits and 40 does not. A
        // utdid of four characters or fewer, or a character outside the alphabet (index -1), gives
        // "0".
        int ipercent = (int) (64 * percent / 100);
        if (utdid != null && utdid.length() > 4 && ipercent > 0) {
            int useridBucketId = 0;
            String b64alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
            useridBucketId = b64alphabet.indexOf(utdid.charAt(utdid.length() - 4));

            if (useridBucketId >= 0 && useridBucketId < ipercent) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * 从给出的百分比号码里面匹配utdid中的随机数,返回匹配结果
     * @param utdid
     * @param arr 0~9 范围里的数字
     * @return 0 不命中,1 命中(数组中的数匹配,返回1)
     */
    private String getModBucketFlag(String utdid, int[] arr) {
        // Uses the same fourth-to-last character index, reduced mod 10, so index 37 lands in
        // bucket 7. A character outside the alphabet gives -1, and -1 % 10 stays -1 in Java, so it
        // only matches a listed -1. A null array gives "0".
        int useridBucketId = 0;
        String b64alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        useridBucketId = b64alphabet.indexOf(utdid.charAt(utdid.length() - 4));
        //10 表示从0~9上block的大小,取余以后,=0的是一组,=1的是一组,以此类推
        useridBucketId = useridBucketId % 10;

        if (arr != null) {
            for (int i : arr) {
                if (useridBucketId == i) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Splits on commas and parses each part with Integer.parseInt, which rejects spaces and empty
     * parts. So "1, 2" and "" both return null, as does a null input, while "4" returns a
     * one-element array.
     */
    private int[] parseBucketList(String itListStr) {
        int it[] = null;
        if (itListStr != null) {
            try {
                String str[] = itListStr.split(",");
                it = new int[str.length];
                for (int i = 0; i < str.length; i++) {
                    it[i] = Integer.parseInt(str[i]);
                }
            } catch (NumberFormatException e) {
                it = null;
            }
        }
        return it;
    }

    /**
     * Keeps the previous info unless the result carries one, sets state and target to 3, and
     * notifies listeners. In state 3, start and pause only log, so a new playVideo is needed to
     * play again.
     */
    @Override
    public void onGetVideoInfoFailed(com.youku.playerservice.error.PlayResult playResult) {
        if (playResult.getVideoInfo() != null) {
            videoInfo = playResult.getVideoInfo();
        }
        mCurrentState = 3;
        mTargetState = 3;
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onGetVideoInfoFailed(playResult);
        }
    }

    @Override
    public void onStart() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStart();
        }
    }

    @Override
    public void onPause() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPause();
        }
    }

    @Override
    public void onRelease() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRelease();
        }
    }

    @Override
    public void onSeekTo() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSeekTo();
        }
    }

    @Override
    public void onRePlay() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRePlay();
        }
    }

    /**
     * Sends the last event, then clears both lists, so no listener is called again unless it is
     * added anew.
     */
    @Override
    public void onPlayerDestroy() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayerDestroy();
        }
        playEventListeners.clear();
        playStatisticListeners.clear();
    }

    @Override
    public void onChangeLanguage(String language, String definition) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onChangeLanguage(language, definition);
        }
    }

    @Override
    public SdkVideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public PlayVideoInfo2 getPlayVideoInfo() {
        return playVideoInfo;
    }

    /**
     * Drops pending main-thread work, such as a delayed surfaceCreated, before the final
     * broadcast. The native player is neither stopped nor released here.
     */
    @Override
    public void destroy() {
        ErrorReporter.report("destroy");
        mainHandler.removeCallbacksAndMessages(null);
        onPlayerDestroy();
    }

    @Override
    public void changeVideoSize(int width, int height) {
        Logger2.d(LogTag.TAG_PLAYER, "changeVideoSize:" + width + "x" + height);
        ErrorReporter.report("changeVideoSize:" + width + "x" + height);
        mediaPlayer.changeVideoSize(width, height);
    }

    /**
     * Stores the code for later playVideo calls and notifies listeners. It then restarts the same
     * info at the old position, with a stream chosen for the new code and the old height.
     */
    @Override
    public void changeLanguage(String languageCode, String audioLanguageCode) {
        Logger2.d(LogTag.TAG_PLAYER, "changeVideoLanguage:" + languageCode);
        ErrorReporter.report("changeVideoLanguage:" + languageCode);
        mLanguage = languageCode;
        onChangeLanguage(languageCode, audioLanguageCode);
        int seekTime = getCurrentPosition();
        release();
        // The position is read before the player is released. The old height is read from the
        // current info and then used to pick the new stream. The chosen stream may be null when
        // nothing matches, and start() then runs from state 10.
        int oldQuality = videoInfo.getCurrentBitStream().getHeight();
        videoInfo.setStartTime(seekTime);
        VideoStream stream = selectStream(videoInfo, languageCode, oldQuality);
        videoInfo.setCurrentBitStream(stream);
        start();
    }

    /**
     * Considers only streams whose getHlsUrl() equals lang and whose height is not 9. An exact
     * height match returns at once. Otherwise the stream with the smallest weight difference from
     * the requested quality wins, provided the difference is below SdkVideoInfo.defaultMaxDiff. On
     * a tie the earlier stream is kept because the test is strict; for example, differences of 2
     * then 1 pick the second. No candidate, or an empty list, returns null.
     */
    private VideoStream selectStream(SdkVideoInfo videoInfo, String lang, int requestQuality) {
        List<VideoStream> streams = videoInfo.getBitStreams();
        VideoStream currentStream = null;
        int maxDiff = SdkVideoInfo.defaultMaxDiff;
        if (!CollectionUtils.isEmpty(streams)) {
            for (VideoStream stream : streams) {
                // 先选定与当前音频相同的视频流
                if (lang.equals(stream.getHlsUrl()) && stream.getHeight() != 9) {
                    // 选择与请求质量相同的清晰度
                    if (stream.getHeight() == requestQuality) {
                        maxDiff = SdkVideoInfo.defaultMaxDiff;
                        currentStream = stream;
                        break;
                    }
                    // 在上述条件下，选择权重差值最小的清晰度
                    int delta = Math.abs(SdkVideoInfo.QualityWeight.getByQuality(stream.getHeight()).weight
                            - SdkVideoInfo.QualityWeight.getByQuality(requestQuality).weight);
                    if (delta < maxDiff) {
                        maxDiff = delta;
                        currentStream = stream;
                    }
                }
            }
        }
        return currentStream;
    }

    @Override
    public void enableVoice(int channel) {
        mediaPlayer.enableVoice(channel);
    }

    @Override
    public void setVideoRendCutMode(int mode, float sx, float sy) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoRendCutMode(mode, sx, sy);
        }
    }

    @Override
    public void setVideoOrientation(int mode) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoOrientation(mode);
        }
    }

    @Override
    public void setPlaybackParam(int key, String value) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackParam(key, value);
        }
    }

    @Override
    public void addProperty(Integer key, String value) {
        if (mediaPlayer != null) {
            mediaPlayer.addProperty(key, value);
        }
    }

    @Override
    public int getVoiceStatus() {
        return mediaPlayer.getVoiceStatus();
    }

    @Override
    public void setRequestTimeout(int timeout) {
        this.requestTimeout = timeout;
    }

    @Override
    public void setPlayTimeout(int timeout) {
        this.playTimeout = timeout;
    }

    /**
     * A null listener is logged and not added. The other add methods store whatever they are
     * given.
     */
    @Override
    public void addPlayEventListener(PlayEventListener playEventListener) {
        if (playEventListener != null)
            playEventListeners.add(playEventListener);
        else
            Logger2.e(TAG, "error! addPlayEventListener() playEventListener == null ");

    }

    /**
     * Inserts at index 0, so this listener hears each event before those already registered.
     */
    @Override
    public void addFirstPlayEventListener(PlayEventListener playEventListener) {
        playEventListeners.add(0, playEventListener);
    }

    @Override
    public void addPlayStatisticListener(PlayStatisticListener playStatisticListener) {
        playStatisticListeners.add(playStatisticListener);
    }

    @Override
    public boolean realStarted() {
        return realStarted;
    }

    /**
     * These interceptors run after the info arrives and before the automatic start; the start
     * interceptors run after them.
     */
    @Override
    public void addPendingStartInterceptor(Interceptor<Void> interceptor) {
        pendingStartInterceptors.add(interceptor);
    }

    @Override
    public void addStartInterceptor(Interceptor<Void> interceptor) {
        this.startInterceptors.add(interceptor);
    }

    @Override
    public void addSeekInterceptor(Interceptor<Integer> interceptor) {
        seekInterceptors.add(interceptor);
    }

    @Override
    public void addErrorInterceptor(Interceptor<PlayerMessage> interceptor) {
        errorInterceptors.add(interceptor);
    }

    @Override
    public void addNetworkErrorInterceptor(Interceptor<PlayerMessage> interceptor) {
        networkErrorInterceptors.add(interceptor);

    }

    @Override
    public void addRequestInterceptor(Interceptor<PlayVideoInfo2> interceptor) {
        requestInterceptors.add(interceptor);
    }

    /**
     * Makes the same state change and notification as onGetVideoInfoFailed, but it logs and
     * reports the failure and always keeps the current video info, even if the result carries one.
     */
    @Override
    public void notifyGetVideoInfoFailed(com.youku.playerservice.error.PlayResult playResult) {
        Logger2.d(LogTag.TAG_PLAYER, "播放信息获取失败");
        ErrorReporter.report("播放信息获取失败");
        mCurrentState = 3;
        mTargetState = 3;
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onGetVideoInfoFailed(playResult);
        }
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void addSurfaceCallback(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(mediaPlayer);
    }

    @Override
    public void removeSurfaceCallback(SurfaceView surfaceView) {
        surfaceView.getHolder().removeCallback(mediaPlayer);
    }

    @Override
    public void setSurfaceTextureListener(TextureView textureView) {
        textureView.setSurfaceTextureListener(mediaPlayer);
        mediaPlayer.setTextureView(textureView);
    }

    /**
     * The chain value is a fixed -1. The final link asks the current data source processor for a
     * URL for the current info and switches the native player to it.
     */
    @Override
    public void switchDataSource() {
        List<Interceptor<Integer>> interceptors = new ArrayList<>(switchDataSourceInterceptors);
        interceptors.add(new Interceptor<Integer>() {

            @Override
            public void intercept(Chain<Integer> chain) {

                Logger2.d(LogTag.TAG_PLAYER, "switchDataSource");
                String dataSource = mediaPlayer.getDataSourceProcessor().getUrl(videoInfo);
                mediaPlayer.switchDataSource(dataSource);
            }
        });

        RealInterceptorChain<Integer> interceptorChain = new RealInterceptorChain<Integer>(interceptors, 0, -1);
        interceptorChain.proceed();
    }

    @Override
    public void onPreparing() {
        Logger2.d(LogTag.TAG_PLAYER, "onPreparing");
        ErrorReporter.report("onPreparing");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPreparing();
        }
    }

    @Override
    public void setMidADDataSource(String url) {
        Logger2.d(LogTag.TAG_PLAYER, "setMidADDataSource:" + url);
        ErrorReporter.report("setMidADDataSource:" + url);
        mediaPlayer.setMidADDataSource(url);
    }

    @Override
    public void setMidAdUrl(String midAdUrl) {
        Logger2.d(LogTag.TAG_PLAYER, "setMidAdUrl:" + midAdUrl);
        ErrorReporter.report("setMidAdUrl:" + midAdUrl);
        mediaPlayer.setMidAdUrl(midAdUrl);
    }

    @Override
    public void setBinocularMode(boolean enable) {
        mediaPlayer.setBinocularMode(enable);
    }

    @Override
    public void resetPanoramic() {
        mediaPlayer.resetPanoramic();
    }

    @Override
    public void setRotationMatrix(int length, float[] rot) {
        mediaPlayer.setRotationMatrix(length, rot);
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public void onAdInteract() {
        Logger2.d(LogTag.TAG_PLAYER, "mCurrentPlayer.onAdInteract");
        ErrorReporter.report("mCurrentPlayer.onAdInteract");
        mediaPlayer.onAdInteract();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger2.d(LogTag.TAG_PLAYER, "setScreenOnWhilePlaying:" + screenOn);
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void addSwitchDataSourceInterceptor(Interceptor<Integer> interceptor) {
        switchDataSourceInterceptors.add(interceptor);
    }

    /**
     * Feeds mode also makes applyPlayerTimeouts return before building any properties.
     */
    @Override
    public void setIsFeedsMode(boolean isFeeds) {
        mediaPlayer.setIsFeedsMode(isFeeds);
    }

    @Override
    public boolean isFeedsMode() {
        return mediaPlayer.isFeedsMode();
    }

    @Override
    public void prepareMidAD() {
        Logger2.d(LogTag.TAG_PLAYER, "prepareMidAD");
        ErrorReporter.report("prepareMidAD");
        mediaPlayer.prepareMidAD();
    }

    @Override
    public void playMidADConfirm(int code, int interval) {
        Logger2.d(LogTag.TAG_PLAYER, "playMidADConfirm" + " videoTime:" + code + " adTime:" + interval);
        ErrorReporter.report("playMidADConfirm videoTime:" + code + " adTime:" + interval);
        mediaPlayer.playMidADConfirm(code, interval);
    }

    @Override
    public void skipCurPreAd() {
        Logger2.d(LogTag.TAG_PLAYER, "skipCurPreAd");
        ErrorReporter.report("skipCurPreAd");
        mediaPlayer.skipCurPreAd();
    }

    @Override
    public void switchPlayerMode(int mode, int vrType) {
        Logger2.d(LogTag.TAG_PLAYER, "switchPlayerMode mode:" + mode + " vrType:" + vrType);
        ErrorReporter.report("switchPlayerMode mode:" + mode + " vrType:" + vrType);
        mediaPlayer.switchPlayerMode(mode, vrType);
    }

    @Override
    public void setGyroscopeActive(boolean active) {
        mediaPlayer.setGyroscopeActive(active);
    }

    @Override
    public void setGyroscope(float z, float x, float y, float w) {
        mediaPlayer.setGyroscope(z, x, y, w);
    }

    @Override
    public void panGuesture(int curPositionX, float distX, float distY) {
        mediaPlayer.panGuesture(curPositionX, distX, distY);
    }

    @Override
    public void pinchForZoom(int type, float scale) {
        mediaPlayer.pinchForZoom(type, scale);
    }

    @Override
    public void setRenderVideo(boolean bRender) {
        Logger2.d(LogTag.TAG_PLAYER, "setRenderVideo:" + bRender);
        ErrorReporter.report("setRenderVideo:" + bRender);
        mediaPlayer.setRenderVideo(bRender);
    }

    @Override
    public List<String> getDefinition() {
        return VideoDefinitions.getDefinitionNames(videoInfo);
    }

    // //////////////////interface PlayStatisticListener/////
    @Override
    public void onVideoConnectDelay(int delay) {
        // The statistic callbacks from here on are forwarded as received to the statistic
        // listeners, in order.
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onVideoConnectDelay(delay);
        }
    }

    @Override
    public void onAdConnectDelay(int delay) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onAdConnectDelay(delay);
        }
    }

    @Override
    public void onVideo302Delay(int delay) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onVideo302Delay(delay);
        }
    }

    @Override
    public void onAd302Delay(int delay) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onAd302Delay(delay);
        }

    }

    @Override
    public void onIsInitial(int isInit) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onIsInitial(isInit);
        }
    }

    @Override
    public void onDropVideoFrames(int dropped) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onDropVideoFrames(dropped);
        }
    }

    @Override
    public void onVideoRealIpUpdate(int realIp, int type) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onVideoRealIpUpdate(realIp, type);
        }
    }

    /**
     * Unlike the three-argument onError, this neither stops playback nor reaches the event
     * listeners. The network-error chain carries all four values, and its last link forwards them
     * to the statistic listeners.
     */
    @Override
    public void onError(final MediaPlayer mp, int what, int extra, int msg, final Object obj) {
        Logger2.d(LogTag.TAG_PLAYER, "OnNetworkError what:" + what + "  extra:" + extra + " msg:" + msg + " obj:" + obj);
        ErrorReporter.report("OnNetworkError what:" + what + "  extra:" + extra + " msg:" + msg + " obj:" + obj);

        List<Interceptor<PlayerMessage>> interceptors = new ArrayList<>(networkErrorInterceptors);
        interceptors.add(new Interceptor<PlayerMessage>() {
            @Override
            public void intercept(Chain<PlayerMessage> chain) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners)
                    playStatisticListener.onError(mp, what, extra, msg, obj);
            }
        });

        PlayerMessage playerMessage = new PlayerMessage(what, extra, msg, obj);
        RealInterceptorChain<PlayerMessage> interceptorChain = new RealInterceptorChain<PlayerMessage>(interceptors, 0,
                playerMessage);
        interceptorChain.proceed();
    }

    @Override
    public void onStartLoading(Object extra) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onStartLoading(extra);
        }

    }

    @Override
    public void onVideoIndexUpdate(int index, int type) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
            playStatisticListener.onVideoIndexUpdate(index, type);
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSpeedUpdate(speed);
        }
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayHeartSixtyInterval();
        }
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayHeartTwentyInterval();
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onTimeOut();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void setAudioEnhance(boolean open) {
        mediaPlayer.setAudioEnhance(open);
    }

    /**
     * Skips only a first call that asks for speed 1, which leaves playSpeed at 0 so nothing is
     * reapplied after a quality change. Any other value, or any call once a speed is stored, is
     * kept and sent to the player. Example: 1.0 first does nothing, while 1.5 followed by 1.0
     * stores and sends both.
     */
    @Override
    public void setPlaySpeed(double speed) {
        Logger2.d(LogTag.TAG_PLAYER, "setPlaySpeed:" + speed);
        ErrorReporter.report("setPlaySpeed:" + speed);
        if (this.playSpeed != 0 || speed != 1) {
            this.playSpeed = speed;
            mediaPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public double getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Releases (states 4 to 9 become 10), rewinds the progress to 0, tells listeners, then starts,
     * which moves 10 to 4. If the state was 0 to 3, release does nothing and start only succeeds
     * from 2.
     */
    @Override
    public void replay() {
        Logger2.d(LogTag.TAG_PLAYER, "replay");
        ErrorReporter.report("replay");
        release();
        videoInfo.setProgress(0);
        onRePlay();
        start();
    }

    @Override
    public void skipAllAd() {
        Logger2.d(LogTag.TAG_PLAYER, "skipAllAd");
        ErrorReporter.report("skipAllAd");
        mediaPlayer.skipAllAd();
    }

    @Override
    public void playBackupAD(String path, int fileType) {
        mediaPlayer.playBackupAD(path, fileType);
    }

    /**
     * Requires a non-null track, whose play-time track is also given to the player. It must be
     * called before playVideo.
     */
    @Override
    public void setTrack(ITrack track) {
        this.track = track;
        mediaPlayer.setPlayTimeTrack(track.getPlayTimeTrack());
    }

    @Override
    public int generateCacheFile(String url, String cachePath) {
        return mediaPlayer.generateCacheFile(url, cachePath);
    }

    @Override
    public void setPositionFrequency(int frequence) {
        mediaPlayer.setPositionFrequency(frequence);
    }

    @Override
    public void addStartLoadingInterceptor(Interceptor<Void> intercept) {
        startLoadingInterceptors.add(intercept);
    }

    /**
     * Errors raised this way get a null MediaPlayer and take the full onError path, including
     * stop.
     */
    @Override
    public void onError(int what, int extra) {
        onError(null, what, extra);
    }

    @Override
    public void preloadDataSource(String sourceFullPath, int readSize) {
        Logger2.d(LogTag.TAG_PLAYER, "preloadDataSource:" + sourceFullPath + " " + readSize);
        ErrorReporter.report("preloadDataSource:" + sourceFullPath + " " + readSize);
        mediaPlayer.preloadDataSource(sourceFullPath, readSize);
    }

    @Override
    public void setEnhanceMode(boolean open, float percent, float ratio) {
        Logger2.d(LogTag.TAG_PLAYER, "setEnhanceMode:" + open + " percent:" + percent + " ratio:" + ratio);
        mediaPlayer.setEnhanceMode(open, percent, ratio);
    }

    /**
     * Queries the player in states 4 to 9 and returns -1 otherwise.
     */
    @Override
    public int getDownloadSpeed(int[] downloadBytes) {
        int videoCode = -1;
        if (isPlaybackActive() || mCurrentState == 4) {
            videoCode = mediaPlayer.getDownloadSpeed(downloadBytes);
        } else {
            Logger2.d(LogTag.TAG_PLAYER, "getDownloadSpeed in invalid state:" + mCurrentState);
        }
        return videoCode;
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        return mediaPlayer.getPlayerInfoByKey(key);
    }

    /**
     * Returns 5 outside states 5 to 9, and the player's value inside them.
     */
    @Override
    public int getVideoCode() {
        int videoCode = 5;
        if (isPlaybackActive()) {
            videoCode = mediaPlayer.getVideoCode();
        } else {
            Logger2.d(LogTag.TAG_PLAYER, "getAvgKeyFrameSize in invalid state:" + mCurrentState);
        }
        return videoCode;
    }

    /**
     * Matches codes 5 to 9: ads, the main video, loading and the code set by pause. It excludes
     * preparation (4), which isPlaying includes.
     */
    private boolean isPlaybackActive() {
        return mCurrentState == 6 || mCurrentState == 8 || mCurrentState == 9 || mCurrentState == 5
                || mCurrentState == 7;
    }

    /**
     * This getter and the two after it return 0 outside isPlaybackActive, so a 0 result does not
     * tell an idle player from a real zero reading.
     */
    @Override
    public double getAvgKeyFrameSize() {
        double size = 0;
        if (isPlaybackActive()) {
            size = mediaPlayer.getAvgKeyFrameSize();
        } else {
            Logger2.d(LogTag.TAG_PLAYER, "getAvgKeyFrameSize in invalid state:" + mCurrentState);
        }
        return size;
    }

    @Override
    public double getAvgVideoBitrate() {
        double bitrate = 0;
        if (isPlaybackActive()) {
            bitrate = mediaPlayer.getAvgVideoBitrate();
        } else {
            Logger2.d(LogTag.TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + mCurrentState);
        }
        return bitrate;
    }

    @Override
    public double getVideoFrameRate() {
        double frameRate = 0;
        if (isPlaybackActive()) {
            frameRate = mediaPlayer.getVideoFrameRate();
        } else {
            Logger2.d(LogTag.TAG_PLAYER, "getVideoFrameRate in invalid state:" + mCurrentState);
        }
        return frameRate;
    }

    @Override
    public int screenShotOneFrame(AssetManager am, String inPath, int outWidth, int outHeight, int pos, String outPath,
                                  int normalFrame, int durationMode, int durationThresh, int frameNum) {
        return mediaPlayer.screenShotOneFrame(am, inPath, outWidth, outHeight, pos, outPath, normalFrame, durationMode,
                durationThresh, frameNum);
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public void setRequestFactory(VideoInfoRequest.Factory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public VideoInfoRequest.Factory getRequestFactory() {
        return requestFactory;
    }

    @Override
    public int screenShotMultiFramesBegin(AssetManager am, String inPath, int outWidth, int outHeight, int region,
                                          String outDir, int normalFrame, int durationMode, int durationThresh, int privType) {
        return mediaPlayer.screenShotMultiFramesBegin(am, inPath, outWidth, outHeight, region, outDir, normalFrame,
                durationMode, durationThresh, privType);
    }

    @Override
    public int screenShotMultiFramesEnd() {
        return mediaPlayer.screenShotMultiFramesEnd();
    }

    @Override
    public int screenShotMultiFramesBegin(String inPath, int outWidth, int outHeight, String outDir, int normalFrame,
                                          int durationMode, int durationThresh) {
        return mediaPlayer.screenShotMultiFramesBegin(inPath, outWidth, outHeight, outDir, normalFrame, durationMode,
                durationThresh);
    }

    @Override
    public int screenShotMultiFramesEnd(int labelMode, int imgMargin, int margin, int lineNum, int imgStart,
                                        int imgEnd, int labelStart, int labelEnd, String bgImg, int bgWidth, int bgHeight, int minBgWidth,
                                        int minBgHeight) {
        return mediaPlayer.screenShotMultiFramesEnd(labelMode, imgMargin, margin, lineNum, imgStart, imgEnd,
                labelStart, labelEnd, bgImg, bgWidth, bgHeight, minBgWidth, minBgHeight);
    }

    @Override
    public int combineVideoBegin(String sourcePath, int combineMode, int combineType, String outPath,
                                 String configPath, int deviceType, int renderType, int libValid, int videoOp, int dropFrame,
                                 int weightH, int weightV, int sceneMode) {
        return mediaPlayer.combineVideoBegin(sourcePath, combineMode, combineType, outPath, configPath, deviceType,
                renderType, libValid, videoOp, dropFrame, weightH, weightV, sceneMode);
    }

    @Override
    public int combineVideoEnd() {
        return mediaPlayer.combineVideoEnd();
    }

    @Override
    public void setOnScreenShotFinishListener(OnScreenShotFinishListener onScreenShotFinishListener) {
        mOnScreenShotFinishListener = onScreenShotFinishListener;
    }

    @Override
    public void setOnCombineVideoListener(OnCombineVideoListener onCombineVideoListener) {
        mOnCombineVideoListener = onCombineVideoListener;
    }

    @Override
    public void setProperty(int key, String value) {
        if (mediaPlayer != null) {
            mediaPlayer.setProperty(key, value);
        }
    }

    /**
     * The timeouts are rebuilt from the current video info before the data source is added, so
     * they reflect whatever video info was set last.
     */
    @Override
    public void preloadPlayerAndAddDataSource(String asid) {
        applyPlayerTimeouts();
        mediaPlayer.addDataSource(asid);

    }

    @Override
    public void onReceivePlayByPreload(String youkuVid) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners)
            playStatisticListener.onReceivePlayByPreload(youkuVid);
    }

    @Override
    public void onVideoCurrentIndexUpdate(int retryCount) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners)
            playStatisticListener.onVideoCurrentIndexUpdate(retryCount);
    }

    @Override
    public void onCdnSwitch() {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners)
            playStatisticListener.onCdnSwitch();
    }

    @Override
    public void onCpuUsage(int cpuUsage) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners)
            playStatisticListener.onCpuUsage(cpuUsage);
    }

    @Override
    public void onInfo(int what, int extra, int otherExtra, Object Object, long msg) {
        for (PlayStatisticListener playStatisticListener : playStatisticListeners)
            playStatisticListener.onInfo(what, extra, otherExtra, Object, msg);
    }

    /**
     * A null view does nothing. Otherwise the player is removed and re-added as the holder
     * callback so that it is registered once, and the display is set. Fifty milliseconds later, on
     * the main thread, surfaceCreated is called directly if the native player is supported and the
     * surface exists.
     */
    @Override
    public void changeSurface(SurfaceView sv) {
        ErrorReporter.report("playerimpl->changeSurface()");
        if (sv != null) {
            final SurfaceHolder surfaceHolder = sv.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(mediaPlayer);
            }

            surfaceHolder.addCallback(mediaPlayer);
            mediaPlayer.setDisplay(surfaceHolder);

            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mediaPlayer != null && MediaPlayerProxy.isUplayerSupported() && surfaceHolder.getSurface() != null) {
                        mediaPlayer.surfaceCreated(surfaceHolder);
                    }
                }
            }, 50);

        }
    }

    @Override
    public VideoInfoRequest getVideoInfoRequest() {
        return videoInfoRequest;
    }

    /**
     * Shares the start-loading interceptors with onStartLoading, but it changes no state and only
     * sends onNoTrackStartLoading.
     */
    @Override
    public void onNoTrackStartLoading() {
        Logger2.d(LogTag.TAG_PLAYER, "onNoTrackStartLoading");

        List<Interceptor<Void>> interceptors = new ArrayList<>(startLoadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onNoTrackStartLoading();
                }
            }
        });

        RealInterceptorChain<Void> interceptorChain = new RealInterceptorChain<Void>(interceptors, 0);
        interceptorChain.proceed();
    }

    /**
     * Suppressed after stop or release (10 and 11). Unlike onEndLoading, it does not restore the
     * target state.
     */
    @Override
    public void onNoTrackEndLoading() {
        Logger2.d(LogTag.TAG_PLAYER, "onNoTrackEndLoading");
        if (mCurrentState == 10 || mCurrentState == 11) {
            Logger2.e(LogTag.TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            for (PlayEventListener playEventListener : playEventListeners) {
                playEventListener.onNoTrackEndLoading();
            }
        }
    }

    @Override
    public PlayTimeTrack getPlayTimeTrack() {
        return track != null ? track.getPlayTimeTrack() : null;
    }

    @Override
    public ITrack getTrack() {
        return track;
    }

    @Override
    public void setDataSourceProcessor(IDataSourceProcessor processor) {
        mediaPlayer.setDataSourceProcessor(processor);
    }

    @Override
    public IDataSourceProcessor getDataSourceProcessor() {
        return mediaPlayer.getDataSourceProcessor();
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    @Override
    public void setInterfaceOrientation(int degree) {
        mediaPlayer.setInterfaceOrientation(degree);
    }

    /**
     * Hook for subclasses. Returning true means the request is created and stored but never sent.
     */
    public boolean shouldSkipRequest(PlayVideoInfo2 playVideoInfo) {
        return false;
    }

    /**
     * Only acts when an after video exists. At quality 9 the after video is removed and playback
     * completes at once through onComplete; otherwise listeners hear the start. Returns false in
     * every case.
     */
    @Override
    public boolean onStartPlayPostAD(int adType) {
        Logger2.d(LogTag.TAG_PLAYER, "onStartPlayPostAD");
        ErrorReporter.report("onStartPlayPostAD");

        if (videoInfo != null && videoInfo.hasAfterVideo()) {
            if (videoInfo.getCurrentQuality() == 9) {
                videoInfo.removeAfterVideo();
                onComplete();
            } else {
                for (PlayEventListener playEventListener : playEventListeners) {
                    playEventListener.onStartPlayPostAD(adType);
                }
            }
        }

        return false;
    }

    /**
     * Forwards only while an after video exists, so after the quality-9 removal above no end event
     * follows.
     */
    @Override
    public boolean onEndPlayPostAD(int adType) {
        if (videoInfo != null && videoInfo.hasAfterVideo()) {
            for (PlayEventListener playEventListener : playEventListeners) {
                playEventListener.onEndPlayPostAD(adType);
            }
        }

        return false;
    }

    @Override
    public void addAfterVideoUrl(int timeout) {
        updateAfterVideoUrl(timeout);
    }

    @Override
    public void onRealVideoCompletion() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRealVideoCompletion();
        }
    }

    @Override
    public void playPostAd() {
        mediaPlayer.playPostAD();
    }

    @Override
    public void onVideoSliceStart(int position, int keepTrack) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onVideoSliceStart(position, keepTrack);
        }
    }

    @Override
    public void onVideoSliceEnd(int position, int keepTrack) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onVideoSliceEnd(position, keepTrack);
        }
    }

    /**
     * Screenshot and combine callbacks go to the single listener set by the matching setter, not
     * to the listener lists, and are dropped while none is set.
     */
    @Override
    public void onScreenShotFinished() {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotFinished();
        }
    }

    @Override
    public void onScreenShotProgress(int precent) {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotProgress(precent);
        }
    }

    @Override
    public void onScreenShotError(int errocode) {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onScreenShotError(errocode);
        }
    }

    @Override
    public void onPreviewChange(Object arg0) {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onPreviewChange(arg0);
        }
    }

    @Override
    public void onPreviewEnd() {
        if (mOnScreenShotFinishListener != null) {
            mOnScreenShotFinishListener.onPreviewEnd();
        }
    }

    @Override
    public void onCombineProgress(int precent) {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineProgress(precent);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineVideoFinish();
        }
    }

    @Override
    public void onCombineError(int errocode) {
        if (mOnCombineVideoListener != null) {
            mOnCombineVideoListener.onCombineError(errocode);
        }
    }

    @Override
    public int getReleaseState() {
        return releaseReason;
    }

    @Override
    public void setLaifengTSMode(int isLaifengMode) {
        mediaPlayer.setLaifengTSMode(isLaifengMode);
    }

    @Override
    public void setPursueVideoFrameType(int videoFrameType) {
        mediaPlayer.setPursueVideoFrameType(videoFrameType);
    }

    @Override
    public void setLiveBufferProperty(String argKey, String argValue) {
        mediaPlayer.setLiveBufferProperty(argKey, argValue);
    }

    @Override
    public void setPlayerMode(int playerMode) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerMode(playerMode);
        }
    }

    @Override
    public void addCompleteInterceptor(Interceptor<Void> intercept) {
        completeInterceptors.add(intercept);
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSubtitleUpdate(subtitle);
        }
    }
}
