/*
 * Turns player playback callbacks into statistics on one Track. A PlayStatisticAdapter is
 * registered with the player as both first-play and statistics listener, and it feeds loading,
 * seek, ad, error, quality-switch and info events into the Track and, when enabled, a
 * HeartbeatReporter. Each play request gets a view ("VV") lifecycle. The flags vvBegun,
 * isSendVVEnd and realStarted, reset in onNewRequest, make sure a begin record (normal or with an
 * error code) and an end record are each sent once. The ad state pushed in through setAdState
 * decides whether errors and loading belong to ads or to the main video.
 */
package com.youku.player2.plugin.statistics;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.taobao.orange.OrangeConfig;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.analytics.core.DeviceParams;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.accs.PlayReporter;
import com.youku.player.accs.ReportFacade;
import com.youku.player.ad.AdState;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.LogUtil;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.util.PlayerUtils;
import com.youku.playerservice.OnChangeVideoQualityListener;
import com.youku.playerservice.PlayStatisticAdapter;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.playerservice.StartupTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.statistics.AbstractPlayerTrack;
import com.youku.playerservice.statistics.PlayerStatus;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.util.AntiTheftUtil;

public class PlayerStatisticsPlugin extends AbstractPlayerTrack implements OnChangeVideoQualityListener {
    private PlayerContext mPlayerContext;
    private Player mPlayer;
    private Activity mActivity;
    /**
     * Receives every metric this class gathers; created once in the constructor and exposed
     * through getTrack.
     */
    private Track track;

    /**
     * Starts as INITIALIZE and changes only through setAdState; isAdShowing, isMidAdShowing and
     * isAdvShowFinished all read it.
     */
    private AdState adState = AdState.INITIALIZE;

    /**
     * Set when info 8001 first parses CDN cost data and cleared at 8002, so that data is parsed
     * once per start.
     */
    private boolean preAdStarted;
    private boolean realStarted;// 是否已经开始真实视频
    /**
     * Set by onNewRequest; onBackKey uses it to pick "-998" over "-999".
     */
    private boolean hasNewRequest;// 是否接收到播放请求
    /**
     * Network availability captured once per request in onNewRequest; onGetVideoInfoFailed maps
     * false to result code 29200.
     */
    private boolean hasInternet;

    /**
     * True between a begin record and the end record. It is also set after an error begin record
     * so that later paths send no second begin.
     */
    private boolean vvBegun;      //   VV是否已经开始
    /**
     * Keeps onVVEnd from sending twice; cleared again by onVVBegin and onNewRequest.
     */
    private boolean isSendVVEnd;

    private IBufferStateUpdateListener bufferStateListener;

    /**
     * Null when the heartbeat config is off, so every use is null-checked.
     */
    private HeartbeatReporter heartbeatReporter; //心跳统计

    @Override
    public Track getTrack() {
        return track;
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    /**
     * Receives the raw buffer-state text of info code 1032; may stay null.
     */
    public void setBufferStateListener(IBufferStateUpdateListener bufferStateListener) {
        this.bufferStateListener = bufferStateListener;
    }

    /**
     * Field initializers run before this body, so playerListener already exists when it is
     * registered below.
     */
    public PlayerStatisticsPlugin(PlayerContext playerContext) {
        mPlayer = playerContext.getPlayer();
        mPlayerContext = playerContext;
        mActivity = playerContext.getActivity();
        mPlayer.addFirstPlayEventListener(playerListener);
        mPlayer.addPlayStatisticListener(playerListener);
        track = new Track();

        // The default is "true", so the heartbeat reporter is built unless the config holds some
        // other value.
        String playerStatisticConfig = OrangeConfig.getInstance().getConfig("player_common_config", "enable_heartbeat", "true");
        if (playerStatisticConfig.equals("true")) {
            heartbeatReporter = new HeartbeatReporter(mPlayer,track);
        }

    }

    /**
     * Gets the current PlayerData through an event-bus request. Most callers use the result
     * without a null check; onBackKey is the one that checks.
     */
    private PlayerData getPlayRequestData() {
        return (PlayerData) EventDispatcher.request(mPlayerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * Single listener object that turns player callbacks into Track updates and VV begin/end
     * decisions.
     */
    PlayStatisticAdapter playerListener = new PlayStatisticAdapter() {


        @Override
        public void onRealVideoStart() {
            // Marks the real-video moment on the play-time track before the size and start fields
            // are filled in.
            track.getPlayTimeTrack().onRealVideoStart();

            realStarted = true;
            track.width = mPlayer.getVideoWidth();
            track.height = mPlayer.getVideoHeight();
            track.isRealVideoStarted = true;
            track.setAdShowing(true);
            track.onPlayStart(AppContextHolder.mContext, mPlayer.getVideoInfo().getVid(), mPlayer.getVideoInfo());
            // Head duration is recorded only in skip-head mode 10001, when progress is at most
            // 1000 and the video has a head section.
            if (GoPlayConfig.isSkipHeadEnabled() && GoPlayConfig.skipHeadMode == 10001) {
                if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getProgress() <= 1000 && mPlayer.getVideoInfo().hasHead()) {
                    track.setHeadDuration(mPlayer.getVideoInfo().getHeadDuration());
                }
            }
            // The first-loaded flag lets the VV begin once per load. onVVEnd clears it so the next
            // real start can begin a new VV.
            if (mPlayer.getVideoInfo() != null && !mPlayer.getVideoInfo().isFirstLoaded()) {
                mPlayer.getVideoInfo().setFirstLoaded(true);
                if (!vvBegun) {
                    onVVBegin();
                }
            }
            StartupTrace.stop();
            /*防盗链添加打点统计*/
            AntiTheftUtil.trackUtLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART,mPlayer.getVideoInfo().antiTheaftBean);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            track.endSeek();
            track.setLoadingFlag(true);
            // Stores the current monotonic time in milliseconds; for example, 5,000,000,000 ns
            // from nanoTime becomes 5000.
            track.seekStartTime = (System.nanoTime() / 1000000);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public void onStartLoading() {
            // Stalls during a pre-roll or image ad are not counted as main-video loading.
            if (!isAdShowing()) {
                track.onLoadingStart(mPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onEndLoading(Object msg) {
            if (!isAdShowing()) {
                if(msg != null){
                    // The raw message is parsed into a PlayerLoadingEndMsg before handleLoadingEnd
                    // closes the loading interval.
                    PlayerLoadingEndMsg PlayerLoadingEndMsg = com.youku.uplayer.PlayerLoadingEndMsg.creat(String.valueOf(msg));
                    track.setLoadingEndMsg(PlayerLoadingEndMsg);
                }
                track.handleLoadingEnd(mPlayer.getVideoInfo(),mPlayer.getPlayVideoInfo().isLivePlayBackOrPreview);
            }
        }

        @Override
        public void onStart() {
            track.onPlayStart(false, AppContextHolder.mContext);
        }

        @Override
        public void onPreparing() {
            track.onPlayStart(false, AppContextHolder.mContext);
        }

        @Override
        public void onRelease() {
            // The player fills three speed values; they are kept only when getDownloadSpeed
            // returns 0.
            int[] downloadSpeeds = new int[3];
            if (mPlayer.getDownloadSpeed(downloadSpeeds) == 0) {
                track.setDownloadSpeeds(downloadSpeeds);
            }

            if (mPlayer.getVideoInfo() != null) {
                track.setAdShowing(false);
            }
            track.pause();

            track.videoSeekCount = mPlayer.getVideoCode();
            track.avgKeyFrameSize = mPlayer.getAvgKeyFrameSize();
            track.avgVideoBitrate = mPlayer.getAvgVideoBitrate();
            track.videoFrameRate = mPlayer.getVideoFrameRate();
            // If key 0 parses but key 1 does not, playbackStartMs is already updated while
            // playbackEndMs keeps its earlier value.
            try {
                track.playbackStartMs = Long.parseLong(mPlayer.getPlayerInfoByKey(0));
                track.playbackEndMs = track.playbackStartMs - Long.parseLong(mPlayer.getPlayerInfoByKey(1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onPlayHeartSixtyInterval() {
            // Without video info there is nothing to credit the periodic play report to.
            if (mPlayer.getVideoInfo() == null) {
                return;
            }
            track.trackUserPlay(AppContextHolder.mContext, mPlayer.getVideoInfo(), ModeManager.isFullScreen(mPlayerContext));
        }

        @Override
        public void onVideoIndexUpdate(int index, int state) {
            if (mPlayer.getVideoInfo() != null) {
                track.onVideoIndexUpdate(AppContextHolder.mContext, index, state, mPlayer.getVideoInfo().getCurrentQuality(), mPlayer.getVideoInfo());
            }
        }

        @Override
        public void onVideoConnectDelay(int time) {
            track.setFirstFrameTime(time);
        }

        @Override
        public void onAdConnectDelay(int time) {
            // The second argument is true while the pre-roll is still considered unfinished, see
            // isAdvShowFinished.
            track.recordAdResTime(time, !isAdvShowFinished());
        }

        @Override
        public void onVideo302Delay(int time) {
            track.onVideo302Delay(time);
        }

        @Override
        public void onAd302Delay(int time) {
            track.onAd302Delay(time);
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra, int msg, Object obj) {
            // The ad check runs first. Codes 1006 and 2004 fit both checks, so they count as ad
            // errors while an ad is showing.
            if (isAdErrorCode(what)) {
                LogUtil.logError("广告播放出错", what, extra, msg);
                if (obj != null) {
                    LogUtil.log("广告播放出错obj ---> " + obj);

                    PlayerErrorMsg PlayerErrorMsg = com.youku.uplayer.PlayerErrorMsg.creat(String.valueOf(obj));
                    track.getAdTrack().setPlayerErrorMsg(PlayerErrorMsg);

                }
                // Ad failures go to the ad track with the ad list and current ad from the request
                // data; no begin-with-error record is sent.
                track.getAdTrack().onAdPlayError(what, extra, getPlayRequestData().getAdvInfo(), getPlayRequestData().getCurrentAdvInfo(), mPlayer.getVideoInfo(), mPlayer.getVideoInfo().isLocalPlay());
            } else if (isNetworkError(what, extra)) {
                LogUtil.logError("播放器出现网络错误", what, extra, msg);

                // For extra code 14000 the raw text goes into the shared static error map under
                // key 14000 instead of being parsed.
                if (extra == 14000) {
                    Track.getErrorMsgMap().put(14000,String.valueOf(obj));
                }else if(obj != null){
                    LogUtil.log("obj ---> " + obj);
                    PlayerErrorMsg playerErrorMsg = PlayerErrorMsg.creat(String.valueOf(obj));
                    track.setPlayerErrorMsg(playerErrorMsg);
                }

                reportPlayError(what, extra);
            }

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            LogUtil.log("播放器出现错误 MediaPlayer onError what=" + what + " extra=" + extra);

            // Code 400 returns at once with no error code, loading end or VV end recorded.
            if (what == 400)
                return false;

            track.setErrorCode(what, extra, mPlayer.getCurrentPosition());

            // A loading interval is closed only after a VV has begun, so errors before the begin
            // record leave loading open.
            if (mPlayer.getVideoInfo() != null && vvBegun) {
                track.handleLoadingEnd(mPlayer.getVideoInfo(),mPlayer.getPlayVideoInfo().isLivePlayBackOrPreview);
            }
            // Network errors are not reported here; the five-argument onError reports them after
            // storing their message.
            if (!isNetworkError(what, extra)) {
                reportPlayError(what, extra);
            }
            // Every error that gets past the 400 check ends the VV through onLoadingFailError.
            onLoadingFailError();

            return false;
        }

        @Override
        public void onVideoRealIpUpdate(int index, int ip) {
            LogUtil.log("视频播放第" + index + "分片，ip ：" + ip);
            if (mPlayer.getVideoInfo() != null) {
                // The formatted IP is written into the video info through setPlayLanguage, and the
                // raw value goes to the segment record.
                mPlayer.getVideoInfo().setPlayLanguage(LoginUtils.formatIp(ip));
                track.recordSegmentIp(index, ip, mPlayer.getVideoInfo());
            }
        }

        @Override
        public void onReceivePlayByPreload(String flag) {
            track.setIsPlayFromCache(1);
        }

        @Override
        public void onVideoCurrentIndexUpdate(int index) {
            track.setSegmentIndex(index);
        }

        @Override
        public void onTimeOut() {
            onLoadingFailError();
        }

        @Override
        public boolean onStartPlayAD(int index) {
            track.setAdPlaying(true);
            StartupTrace.stop();

            // When the request has a pre-video, that is played in the ad slot and only logged.
            // Otherwise it is a real pre-roll and its loading and start are tracked.
            if (!getPlayRequestData().hasPreVideo()) {
                LogUtil.log("广告开播，第" + index + "分片");
                track.onLoadingToPlayStart(mActivity, mPlayer.getVideoInfo());
                track.getAdTrack().onPreAdStart(index, getPlayRequestData().getAdvInfo());
            } else {
                LogUtil.log("前贴视频开播，第" + index + "分片");
            }
            return false;
        }

        @Override
        public boolean onEndPlayAD(int index) {
            // Mirrors onStartPlayAD: pre-roll end is recorded only when no pre-video is present.
            if (!getPlayRequestData().hasPreVideo()) {
                track.onAdBreakEnd(mPlayer.getVideoInfo());
                track.getAdTrack().onPreAdEnd(index);
            }

            return super.onEndPlayAD(index);
        }

        @Override
        public void onIsInitial(int isInitial) {
            track.isInitial = isInitial;
        }

        @Override
        public void onSeekTo() {
            track.setLoadingFlag(false);
            track.onSeek();
        }

        @Override
        public void onPlayerDestroy() {
            onBackKey();
            // Unregisters this adapter from the event bus after onBackKey has written the quit
            // records.
            if (mPlayerContext != null) {
                mPlayerContext.getEventBus().unregister(this);
            }
        }

        @Override
        public void onGetVideoInfoSuccess(SdkVideoInfo data) {
            track.setPreloaded(true);
        }

        @Override
        public void onGetVideoInfoFailed(PlayResult result) {
            // A failed info fetch sends a begin-with-error record only when no VV has begun, and
            // it then marks one begun.
            if (!vvBegun) {
                int errCode = result.getErrorCode();
                // Non-negative codes are moved by 20000, so 101 becomes 20101; negative codes pass
                // through unchanged.
                if (errCode >= 0) {
                    errCode = errCode + 20000;
                }
                PlayVideoInfo2 playVideoInfo = mPlayer.getPlayVideoInfo();
                // The session token is "0" for an ad-free request and "NULL" when there is no
                // request info or ads are allowed.
                String pid = playVideoInfo != null && playVideoInfo.noAdv ? "0" : "NULL";
                track.setSessionToken(pid);

                String erromsg = PlayerUtils.getErrorMessage(Integer.toString(errCode), result);
                int nResultCode = hasInternet ? 0 : 29200;

                track.trackPlayBeginWithError(AppContextHolder.mContext, playVideoInfo != null ? playVideoInfo.vid : null, GoPlayConfig.GUID, "net", erromsg, GoPlayConfig.videoQuality,
                        0, ModeManager.isFullScreen(mPlayerContext), mPlayer.getVideoInfo(), mPlayer.getPlayVideoInfo(), new com.youku.playerservice.statistics.PlayerStatus(result, nResultCode, false));
                vvBegun = true;
            }
        }

        @Override
        public void onDropVideoFrames(int num) {
            track.onDropVideoFrames(num);
        }

        @Override
        public void onQualityChangeSuccess() {
            track.recordStage(true);
            reportQualityChange(true);

            // Only a successful switch sends the extra ReportFacade TYPE_2 report.
            new ReportFacade().report(mPlayer.getVideoInfo(), track, ReportFacade.TYPE_2);
        }


        @Override
        public void onQualitySmoothChangeFail() {
            track.recordStage(false);
            reportQualityChange(false);
        }

        private void reportQualityChange(boolean success) {
            // Fills the state tracker with current bitrate, frame rate and position, and takes a
            // new sequence index, before committing the change opened by onChangeVideoQuality.
            track.getStateTracker()
                    .setAvgVideoBitrate(mPlayer.getAvgVideoBitrate())
                    .setVideoFrameRate(mPlayer.getVideoFrameRate())
                    .setCurrentPosition(mPlayer.getCurrentPosition())
                    .setVpmIndex(track.nextTrackSequence());
            track.getStateTracker().commitChange(mPlayer.getVideoInfo(), success, mPlayer.getVideoInfo().isHLS());
        }

        @Override
        public void onRealVideoCompletion() {
            track.setCompleted(true);
            // Completion of the real video is the normal path to the VV end record.
            onVVEnd();
        }

        @Override
        public void onCdnSwitch() {
            track.onCdnSwitch();
        }

        @Override
        public void onCpuUsage(int cpuUsage) {
            track.onCpuUsage(cpuUsage);

        }

        @Override
        public void onStartLoading(Object msg) {
            if(msg != null){
                PlayerLoadingMsg PlayerLoadingMsg = com.youku.uplayer.PlayerLoadingMsg.creat(String.valueOf(msg));
                track.setLoadingMsg(PlayerLoadingMsg);
            }
        }

        @Override
        public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
            // The previous request's VV is closed here, while the old flag values still hold,
            // before the flags are reset for the new request.
            onEpisodeSwitch();
            vvBegun = false;
            isSendVVEnd = false;
            realStarted = false;
            track.setSessionToken(playVideoInfo.noAdv ? "0" : "1");
            track.onLoadingStart(mPlayerContext.getContext(), playVideoInfo.vid, playVideoInfo.isCache ? "local" : "net", LoginUtils.isLogin());
            // If the player's current request already has a typed vvReasonInfo, its session id is
            // copied to the new request. Otherwise a fresh id is made from the device guid.
            if (mPlayer.getVideoInfoRequest() != null && mPlayer.getVideoInfoRequest().getPlayVideoInfo() != null && mPlayer.getVideoInfoRequest().getPlayVideoInfo().vvReasonInfo != null && !TextUtils.isEmpty(mPlayer.getVideoInfoRequest().getPlayVideoInfo().vvReasonInfo.getType())) {
                if (playVideoInfo.vvReasonInfo != null && !TextUtils.isEmpty(playVideoInfo.vvReasonInfo.getType())) {
                    playVideoInfo.vvReasonInfo.setSessionId(mPlayer.getVideoInfoRequest().getPlayVideoInfo().vvReasonInfo.getSessionId());
                }
            } else {
                if (playVideoInfo.vvReasonInfo != null && !TextUtils.isEmpty(playVideoInfo.vvReasonInfo.getType())) {
                    playVideoInfo.vvReasonInfo.setSessionId(playVideoInfo.vvReasonInfo.createSessionId(DeviceParams.guid));
                }
            }
            hasNewRequest = true;
            // Snapshot of connectivity when the request starts, read later by
            // onGetVideoInfoFailed.
            hasInternet = Util.hasInternet();
            track.endInitializeCallback();
            track.getPlayTimeTrack().onPlayRequest();
            if (playVideoInfo.isPlayDirectly()) {
                track.preloadInfo = "playDirectly";
            }
        }

        @Override
        public boolean onStartPlayMidAD(int index) {
            track.getAdTrack().onMidAdStart(index, getPlayRequestData().getAdvInfo());
            return false;
        }

        @Override
        public boolean onEndPlayMidAD(int index) {
            track.getAdTrack().onMidAdEnd(index);
            return false;
        }

        @Override
        public void onRePlay() {
            track.setReplay(true);
        }

        @Override
        public void onPause() {
            track.pause();
        }

        @Override
        public void onInfo(int info, int extra, int bufLenInS, Object msg, long mpDemuxerObj) {

            switch (info) {
                case 8001: {  // MEDIA_PREPARE_PRE_AD_START
                    // Code 8001 parses CDN cost info only on its first arrival after a reset.
                    if (!preAdStarted) {
                        track.parseCdnCostInfo(msg, mpDemuxerObj);
                        preAdStarted = true;
                    }

                }
                break;
                case 8002: {  // MEDIA_PREPARE_REAL_VIDEO_START
                    track.setCurrentPlayType(extra);
                    // If a pre-roll already parsed CDN costs they are not parsed again. The flag
                    // is then cleared so the next request parses once more.
                    if (!preAdStarted) {
                        track.parseCdnCostInfo(msg, mpDemuxerObj);
                    }

                    preAdStarted = false;
                    // bufLenInS is passed on unchanged to the track and to the heartbeat reporter.
                    track.setSequence(bufLenInS);
                    if (heartbeatReporter != null) {
                        heartbeatReporter.setAascEnabled(bufLenInS);
                    }

                }
                break;

                // Network-speed info is received but ignored.
                case 2300: // MEDIA_INFO_NETWORK_SPEED
                    break;
                case 2110: {
                    track.setStartupStatus(extra);
                }
                break;

                case 1032:
                    if (bufferStateListener != null) {
                        bufferStateListener.onBufferStateUpdate(String.valueOf(msg));
                    }
                    break;
                case 1102: // onRenderFirstFrameDelay
                    if (mPlayer.getVideoInfo() != null) {
                        track.setVideoFirstFrameDuration(extra);
                    }
                    break;

                case 1103:
                    if (mPlayer.getVideoInfo() != null) {
                        track.setStallCount(extra);
                    }

                    break;
                // Codes 60001 and 60002 go only to the heartbeat reporter and are dropped when it
                // is disabled.
                case 60001: // MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL
                    onNetWorkIncome(extra);
                    break;
                case 60002: // MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS
                    onNetWorkSpeed(msg);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCurrentPositionUpdate(int what, int arg1) {
            if (heartbeatReporter != null) {
                // The position goes to the heartbeat reporter, if any, and then to the state
                // tracker.
                heartbeatReporter.OnCurrentPositionChangeListener(what);
            }
            track.getStateTracker().onCurrentPositionUpdate(what, arg1);
        }

    };


    /**
     * Shared failure path for errors and timeouts. Clearing isAdShown lets the first condition in
     * onVVEnd pass, so a failed VV can still be closed.
     */
    private void onLoadingFailError() {
        track.onQualitySwitchEnd(AppContextHolder.mContext);
        track.isAdShown = false;
        track.setBuffering(true);
        onVVEnd();
    }

    /**
     * Sends the end record only when no ad is marked shown, the track is not started, a vid is
     * present and no end was sent yet. It then resets vvBegun and firstLoaded so a later real
     * start can begin a new VV.
     */
    public void onVVEnd() {
        if (!track.isAdShown && !track.isStarted() && mPlayer.getVideoInfo() != null && !TextUtils.isEmpty(mPlayer.getVideoInfo().getVid())
                && !isSendVVEnd
        ) {
            isSendVVEnd = true;
            track.onPlayEnd(AppContextHolder.mContext, mPlayer.getVideoInfo(), ModeManager.isFullScreen(mPlayerContext), PlayerConfig.getInstance().getVersionCode(),
                    PlayerConfig.getInstance().cacheLevel, PlayerConfig.getInstance().bufferLevel, mPlayer.getPlayVideoInfo(), false);
            vvBegun = false;
            mPlayer.getVideoInfo().setFirstLoaded(false);

            // Clears the shared reporter sid once the VV is over.
            PlayReporter.sid = "0";
        }

    }

    /**
     * The caller must make sure video info is non-null, because it is read here without a check.
     * Clearing isSendVVEnd lets the matching end record be sent once.
     */
    private void onVVBegin() {
        if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid()) && !vvBegun) {
            isSendVVEnd = false;
            track.onPlayStart(AppContextHolder.mContext, mPlayer.getVideoInfo(), ModeManager.isFullScreen(mPlayerContext),
                    PlayerConfig.getInstance().getVersionCode(), PlayerConfig.getInstance().cacheLevel,
                    PlayerConfig.getInstance().bufferLevel, mPlayer.getPlayVideoInfo(), false);
            vvBegun = true;
        }
    }

    /**
     * Returns true only while a pre-roll is active and either video info is missing or the
     * request's ad list is empty; every other state returns false.
     */
    private boolean isAdvShowFinished() {
        if (adState == AdState.PREAD &&adState !=AdState.IMAGEAD ) {
            if (mPlayer.getVideoInfo() == null) return true;
            return getPlayRequestData().isAdvEmpty();
        }
        return false;
    }

    /**
     * Codes 2005, 2205, 1110 and 2200 always count as ad errors. 1006 counts only during a
     * pre-roll or image ad, 2201 only during a mid-roll, and 1002, 1008 and 2004 during any ad.
     */
    private boolean isAdErrorCode(int arg1) {
        if (arg1 == 2005
                || arg1 == 2205
                || arg1 == 1110
                || arg1 == 2200) {
            return true;
        } else {

            if (arg1 == 1006 && isAdShowing()) {//前贴广告在播映射
                return true;
            }

            if (arg1 == 2201 && isMidAdShowing()) {//中插广告在播映射
                return true;
            }

            if (arg1 == 1002 && (isAdShowing() || isMidAdShowing())) {
                return true;
            }

            if (arg1 == 1008 && (isAdShowing() || isMidAdShowing())) {
                return true;
            }
            if(arg1 == 2004 && (isAdShowing() || isMidAdShowing())){
                return true;
            }
        }
        return false;
    }

    /**
     * Both parts must match. For example, what 1006 with extra 30005 is a network error, while
     * 1006 with extra 20000 is not.
     */
    private boolean isNetworkError(int arg1, int arg2) {
        boolean temp1 = (arg1 == 1006 || arg1 == 1010
                || arg1 == 2004 || arg1 == 1023 || arg1 == 1111);
        boolean temp2 = (arg2 >= 30000 && arg2 < 40000)
                || (arg2 >= 11010 && arg2 <= 11017)
                || arg2 == 14000;

        return temp1 && temp2;
    }

    private void reportPlayError(int arg1, int arg2) {
        // The view index is set from the extra code even when one of the guards below ends the
        // report.
        track.setViewIndex(arg2);

        if (mPlayer.getVideoInfo() == null) return;
        // No begin-with-error record once a VV has begun, since one was already sent.
        if (vvBegun) return;
        // Non-local errors in this list are reported as "-996". 2004, 1005, 3001 and 3002 on local
        // play drop to the next branch.
        if ((arg1 == 1006
                || arg1 == 1005
                || arg1 == 2004
                || arg1 == 1111
                || arg1 == 1008
                || arg1 == 1010
                || arg1 == 1023
                || arg1 == 3001
                || arg1 == 3002)
                && !"local".equals(mPlayer.getVideoInfo().getPlayType())) {

            track.trackPlayBeginWithError(mActivity.getApplicationContext(), mPlayer.getVideoInfo().getVid(), GoPlayConfig.GUID,
                    mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(),
                    "-996",
                    mPlayer.getVideoInfo().getCurrentQuality(),
                    mPlayer.getVideoInfo().getProgress(),
                    ModeManager.isFullScreen(mPlayerContext),
                    mPlayer.getVideoInfo(),
                    mPlayer.getPlayVideoInfo(),
                    new PlayerStatus(null, arg2, false));
        } else if (("local".equals(mPlayer.getVideoInfo().getPlayType())
                && arg1 == 1006)
                || arg1 == 2004
                || arg1 == 1005
                || arg1 == 1009
                || arg1 == 3001
                || arg1 == 3002) {
            track.trackPlayBeginWithError(mActivity.getApplicationContext(), mPlayer.getVideoInfo().getVid(), GoPlayConfig.GUID,
                    mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(), "-106",
                    mPlayer.getVideoInfo().getCurrentQuality(), mPlayer.getVideoInfo().getProgress(),
                    ModeManager.isFullScreen(mPlayerContext),
                    mPlayer.getVideoInfo(),
                    mPlayer.getPlayVideoInfo(),
                    new PlayerStatus(null, arg2, false));
        } else if (1 == arg1 && !canUseUplayer(getPlayRequestData())) {
            track.trackPlayBeginWithError(mActivity.getApplicationContext(), mPlayer.getVideoInfo().getVid(), GoPlayConfig.GUID,
                    mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(),
                    "-996", mPlayer.getVideoInfo().getCurrentQuality(),
                    mPlayer.getVideoInfo().getProgress(),
                    ModeManager.isFullScreen(mPlayerContext),
                    mPlayer.getVideoInfo(),
                    mPlayer.getPlayVideoInfo(),
                    new PlayerStatus(null, arg2, false));
        }
    }

    /**
     * The result depends only on uplayer support and the disable flag; the data argument is not
     * read.
     */
    private boolean canUseUplayer(PlayerData data) {
        return MediaPlayerProxy.isUplayerSupported() && !GoPlayConfig.disableUplayer;
    }

    @Override
    public void onChangeVideoQuality(int type, int lastQuality, int currentQuality) {
        // Type 2 records a state switch between qualities, and any other type opens a
        // quality-switch timing. Both count toward the switch total and open a state-tracker
        // change that reportQualityChange later commits.
        if (type == 2)
            track.switchState(lastQuality, currentQuality);
        else
            track.onQualitySwitchStart(mPlayerContext.getContext());

        track.increaseSwitchCount();
        track.getStateTracker().startChange(type, lastQuality, currentQuality);
    }

    public void onBackKey() {
        int state = mPlayer.getCurrentState();
        // Player states 0 and 1 map to 2, and any other state maps to 0. The value picks between
        // the early-exit codes below and the normal quit path.
        int isSurfaceback = state == 0 || state == 1 ? 2 : 0;
        // Early-exit records are written only if neither the real video nor a VV has started.
        if (!realStarted) {
            if (!vvBegun) {
                PlayerData data = getPlayRequestData();
                VideoAdvInfo info = data != null ? data.getAdvInfo() : null;
                // Leaving during a pre-roll or image ad with ad info present is logged as an ad
                // skip.
                if (track.getAdTrack() != null && isAdShowing() && info != null) {
                    track.getAdTrack().onSkipAd(1, mPlayer.getCurrentPosition(), info, getPlayRequestData().getCurrentAdvInfo(),
                            mPlayer.getVideoInfo(), true, mPlayer.getVideoInfo().isLocalPlay());
                }
                if (isSurfaceback != 0) {
                    // "-998" means a play request had arrived and "-999" means none had.
                    String errorCode = hasNewRequest ? "-998" : "-999";
                    if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid())) {
                        track.trackPlayBegin(mActivity, mPlayer.getVideoInfo().getVid(), DeviceParams.guid, "net", errorCode, GoPlayConfig.videoQuality, 0, ModeManager.isFullScreen(mPlayerContext), null, mPlayer.getPlayVideoInfo());
                    }
                } else if (!vvBegun && !isSendVVEnd) {
                    if (isAdShowing()) {
                        track.trackPlayBegin(mActivity, mPlayer.getVideoInfo().getVid(), DeviceParams.guid, mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(),
                                "-995",
                                mPlayer.getVideoInfo().getCurrentQuality(),
                                mPlayer.getVideoInfo().getProgress(),
                                ModeManager.isFullScreen(mPlayerContext),
                                mPlayer.getVideoInfo(),
                                mPlayer.getPlayVideoInfo());
                    } else {
                        track.trackPlayBegin(mActivity, mPlayer.getVideoInfo().getVid(), DeviceParams.guid, mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(),
                                "-997",
                                mPlayer.getVideoInfo().getCurrentQuality(),
                                mPlayer.getVideoInfo().getProgress(),
                                ModeManager.isFullScreen(mPlayerContext),
                                mPlayer.getVideoInfo(),
                                mPlayer.getPlayVideoInfo());
                    }
                }
                // Marks the VV begun so no later callback sends another begin record for this
                // request.
                vvBegun = true;
            }
        }

        // Only the non-0/1 state path sets the quit reason and tries the VV end record.
        if (isSurfaceback == 0) {
            track.setQuitType("返回");
            track.setExitReason(mPlayer.getReleaseState(), track.getAdTrack() != null && track.getAdTrack().isMidAdPlaying());
            onVVEnd();
        }
    }

    /**
     * Covers pre-roll and image ads; mid-roll is tested apart by isMidAdShowing.
     */
    private boolean isAdShowing() {
        return adState == AdState.PREAD || adState == AdState.IMAGEAD;
    }

    private boolean isMidAdShowing() {
        return adState == AdState.MIDAD;
    }

    private void onNetWorkIncome(int income) {
        if (heartbeatReporter != null) {
            heartbeatReporter.onNetWorkIncome(income);
        }

    }

    private void onNetWorkSpeed(Object msg) {
        if (heartbeatReporter != null) {
            heartbeatReporter.onNetWorkSpeed(msg);
        }
    }

    private void onEpisodeSwitch() {
        // When the VV has begun, an end was sent, or no pre/image ad is showing, an end record is
        // sent only if the real video had started. Leaving during a pre-roll with no VV writes a
        // "-995" begin record instead.
        if (vvBegun || isSendVVEnd || !isAdShowing()) {
            if (realStarted) {
                track.setQuitType("切集");
                onVVEnd();
            }
        } else {
            track.trackPlayBegin(mActivity, mPlayer.getVideoInfo().getVid(), DeviceParams.guid, mPlayer.getVideoInfo().isCached() ? "local" : mPlayer.getVideoInfo().getPlayType(),
                    "-995",
                    mPlayer.getVideoInfo().getCurrentQuality(),
                    mPlayer.getVideoInfo().getProgress(),
                    ModeManager.isFullScreen(mPlayerContext),
                    mPlayer.getVideoInfo(),
                    mPlayer.getPlayVideoInfo());
            vvBegun = true;
        }

    }
}
