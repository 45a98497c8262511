package com.youku.player2.data.track;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoVIPErrInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.ut.device.UTDevice;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.analytics.AnalyticsApi;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.player.acc.AccManager;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.AdUtil;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.ad.track.AdPlayErrorTracker;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.LoginUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.StartupTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.PlayerStatus;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.statistics.PlayActionData;
import com.youku.statistics.hvt.IHvtTrack;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.util.AntiTheftUtil;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Per-playback statistics state. It covers the vv id, the ad timing, the danmaku intervals and the
 * per-slice timing. All time stamps taken from System.nanoTime() are divided by 1,000,000, so they
 * are monotonic milliseconds. clear() resets the start flags.
 */
public class Track extends AbstractTrack implements ITrack {


    private long playDurationSum;
    private long initDuration;
    /**
     * Milliseconds, set in onLoadingStart. Zero means no loading start was recorded, so no
     * start-up cost is derived from it.
     */
    public long loadStartTime;
    private long pendingStartTime;
    private long bufferStartNanos = 0;
    private long bufferCost = 0;

    private boolean hasPendingStart;

    public int beforeVideoErr;

    public boolean isPendingResume = false;

    private TrackAdType adType;

    public boolean isRealVideoStarted;
    public boolean isAdShown;
    public boolean isAdPlaying;

    private boolean isReplay;
    private int rebufferFrames;
    private int shortVideoRemovePreAd;
    private boolean isDefinitionLocked;
    private int adRemovalInterval;
    private String vvId;
    private String vvSourceForShortVideo;
    public int isPlayFromCache;


    private int adCount;

    private int segmentIndex;

    private String pipeCreate;

    private AdPlayErrorTracker adTrack;


    /**
     * Static, so every Track instance shares it. setP2pEnabled rewrites it on every call.
     */
    public static String isCDN = "cdn";

    private String REQID;

    /**
     * 广告请求错误
     */
    private String adReqError;

    /**
     * 视频请求错误
     */
    private String videoReqError;

    private String isPread;
    private int adErrorCount;
    private long lastCheckTime;
    private long adReqStart;
    private String adUrlReqTimes;
    private String adPlayerPrepare;
    private long adDuration;
    private long adPausedTime;
    private long elapsedStart;
    private long mAdStartTime;
    private long adEndTime;

    private long bufferTimeB;
    private long bufferTimeC;
    private long bufferTotal;

    private String currentKey;
    private String currentSliceKey;
    private int currentSliceIndex;


    private LinkedHashMap<String, String> experienceMap;
    private LinkedHashMap<String, Timing> sliceDetailMap;
    private SparseArray<String> bitrateRecords;


    private boolean adEnded;


    private long startPlayTime;


    /**
     * 首次播放时
     */
    private static boolean firstPlay = true;


    private String cdnOnPrepare;
    private String cdnOnPrepareOpen;
    private String cdnFindStreamInfo;
    private String cdnReadFirstFrame;
    private String decodeFirstFrame;
    private String cdnUrlReqDuration;
    private String cdnOpenAvio;
    private String cdnOpenHeader;

    private HashMap<String, Double> extraCosts;

    IHvtTrack hvtTrack;

    private static boolean p2pEnabled;
    public PlayTimeTrack mPlayTimeTrack;

    private boolean inAdBreak;
    private boolean initialized;

    public static enum TrackAdType {
        VIDEO, PICTURE, EMPTY, TRUE_VIEW, TIMEOUT
    }

    /**
     * videoFormat is filled only when sdkVideoInfo is non-null. The playerCore string is picked
     * from isNewPlayerCore.
     */
    public void commitVipErrInfo(SdkVideoInfo sdkVideoInfo, String errorCode, String errorMsg,
                                 boolean isSucc, boolean needReport) {
        MotuVideoVIPErrInfo motuVideoVIPErrInfo = new MotuVideoVIPErrInfo();
        motuVideoVIPErrInfo.mediaType = MotuMediaType.VOD;
        motuVideoVIPErrInfo.isSuccess = isSucc;
        motuVideoVIPErrInfo.errorCode = errorCode;
        motuVideoVIPErrInfo.errorMsg = errorMsg;
        if (sdkVideoInfo != null) {
            motuVideoVIPErrInfo.videoFormat = getQualityLabel(sdkVideoInfo.getCurrentQuality());
        }

        boolean hasNewPlayer = isNewPlayerCore(sdkVideoInfo);
        motuVideoVIPErrInfo.playerCore = hasNewPlayer ? "12" : "11";
        MotuVideoPlayerMonitor.commitVideoVIPErrInfoStatistics(motuVideoVIPErrInfo);

        String temp = "motuVideoVIPErrInfo.mediaType:" + motuVideoVIPErrInfo.mediaType;
        temp = "motuVideoVIPErrInfo.videoFormat:" + motuVideoVIPErrInfo.videoFormat;
        temp = "motuVideoVIPErrInfo.isSuccess:" + motuVideoVIPErrInfo.isSuccess;
        temp = "motuVideoVIPErrInfo.errorCode:" + motuVideoVIPErrInfo.errorCode;
        temp = "motuVideoVIPErrInfo.errorMsg:" + motuVideoVIPErrInfo.errorMsg;
        temp = "motuVideoVIPErrInfo.playerCore:" + motuVideoVIPErrInfo.playerCore;
    }

    /**
     * Unparseable input, including null, yields 0. It also raises an AppMonitor alarm carrying the
     * raw string, so callers never see an exception.
     */
    private double getDoubleValue(String tmp) {
        double value = 0d;
        try {
            value = Double.valueOf(tmp);
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("vpm", "commitPlayKeyStatistics", "01", tmp);
        }
        return value;
    }

    /**
     * Same as getDoubleValue, but the alarm is tagged for the error-info statistics.
     */
    private double parseErrInfoDouble(String tmp) {
        double value = 0d;
        try {
            value = Double.valueOf(tmp);
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("vpm", "commitPlayErrInfoStatistics", "02", tmp);
        }
        return value;
    }

    public void onPlayStart(Context context, SdkVideoInfo sdkVideoInfo, boolean isMsgVideo, String currentDefinition, int currentVideoSeconds,
                            int currentPreOrPost, PlayVideoInfo2 playVideoInfo2, boolean isLive) {
        if (sdkVideoInfo != null && !TextUtils.isEmpty(sdkVideoInfo.getVid())) {
            // isAdPlaying is set below once the start is reported. Later calls are ignored until
            // clear() resets it.
            if (isAdPlaying) {
                return;
            }
            // A new vvId is created only when none exists. Repeated starts within one playback
            // keep the id. It is the utdid with the nanoTime value appended as text.
            if (playDurationSum == 0
                    || TextUtils.isEmpty(this.vvId)) {
                playDurationSum = System.nanoTime();
                this.vvId = UTDevice.getUtdid(AppContextHolder.mContext) + playDurationSum;
            }
            // The shared buffer monitor counters restart with each reported play start.
            PlayBufferMonitor.getInstance().stallCount = 0;
            PlayBufferMonitor.getInstance().sampleCount = 0;
            String temp = "Track类的onPlayStart记录的开始播放时间:" + sdkVideoInfo.getProgress();
            this.startPlayTime = sdkVideoInfo.getProgress();

            String requestUrl = buildBeginUrl(context, sdkVideoInfo, currentDefinition, currentVideoSeconds, currentPreOrPost, playVideoInfo2, isLive);

            String vid = getTrackVid(sdkVideoInfo);
            sendBeginTrack(context, vid, sdkVideoInfo, isMsgVideo, currentDefinition, currentVideoSeconds, currentPreOrPost, playVideoInfo2);

            appendParam(requestUrl, "switch_original", (CommonUtils
                    .isUSwitchEnabled(0) ? "1" : "0"));
            isAdPlaying = true;

            reportPlayStart(sdkVideoInfo.isHLS(), context);

            // Only picture ads reset the ad pause accumulators here. Other ad types keep what was
            // accumulated.
            if (adType != null && adType == TrackAdType.PICTURE) {
                adPausedTime = 0;
                mAdStartTime = 0L;
            }

            REQID = "NULL";
            isPread = "0";
        }
    }

    private void fillPlayActionData(PlayActionData.PlayActionDataBuilder builder, SdkVideoInfo sdkVideoInfo) {
        if (builder == null || sdkVideoInfo == null) {
            return;
        }
        // Progress and duration are in milliseconds, and integer division truncates. For example,
        // 12,345 ms becomes "12.00".
        builder.setStartPlaytime(sdkVideoInfo.getProgress() / 1000 + ".00").setVideoTime((sdkVideoInfo.getDuration() / 1000) + "").setVideoOwner(sdkVideoInfo.getUid())
                .setReplay(this.isReplay)
                .setChannelId(sdkVideoInfo.getChannelId())
                .setSChannelId(sdkVideoInfo.getSchannelid()).setShowId(sdkVideoInfo.getShowId())
                .setCopyright(sdkVideoInfo.getCopyright());

        builder.setPlayState("1");

        if (!TextUtils.isEmpty(sdkVideoInfo.getVideoId())) {
            builder.setVid(sdkVideoInfo.getVideoId());
        }
    }

    /**
     * Resetting isAdPlaying lets onPlayStart report again. Resetting hasPendingStart lets
     * onLoadingStart begin a new vv.
     */
    public void clear() {
        pendingStartTime = 0;
        hasPendingStart = false;
        isAdPlaying = false;
        initialized = false;
        isRealVideoStarted = false;
        init();
    }

    public void trackPlayBegin(Context context, String videoId, String playId, String playTypes, String playCodes, int videoFormat,
                               int progress, boolean isFullScreen, SdkVideoInfo videoInfo, PlayVideoInfo2 playVideoInfo) {

        trackPlayBeginWithError(context,videoId,playId,playTypes,playCodes,videoFormat,progress,isFullScreen,videoInfo,playVideoInfo,null);
    }

    public void trackPlayBeginWithError(Context context, String videoId, String playId, String playTypes, String playCodes, int videoFormat,
                               int progress, boolean isFullScreen, SdkVideoInfo videoInfo, PlayVideoInfo2 playVideoInfo, PlayerStatus playerStatus) {
        StringBuilder optionBuilder = new StringBuilder();
        optionBuilder.append("&sessionid=").append(DeviceIdHelper.getDeviceId(context))
                .append("&play_types=").append(playTypes)
                .append("&play_codes=").append(playCodes)
                .append("&type=begin&os=Android");
        String user_id = UserHelper.getUserID();
        if (user_id != null && !user_id.equals("")) {
            optionBuilder.append("&user_id=").append(user_id);
        }
        // The reported format is the normalized quality code plus one. For example, 0 is sent as
        // 1.
        optionBuilder.append("&video_format=").append(Track.normalizeQualityCode(videoFormat) + 1);
        String decodeType = Track.getDecodingType(videoInfo);
        optionBuilder.append("&play_decoding=").append(decodeType);

        optionBuilder.append("&id=").append(videoId);

        PlayActionData.PlayActionDataBuilder builder = new PlayActionData.PlayActionDataBuilder(videoId).setPlayCode(playCodes).setPlayType(playTypes);
        builder.setCurrentFormat("" + (Track.normalizeQualityCode(videoFormat) + 1)).setFull(isFullScreen ? "1" : "0")
                .setContinuePlay(GoPlayConfig.isContinuePlay() ? "1" : "0")
                .setStartPlaytime((progress / 1000) + ".00")
                .setVip(UserHelper.isVip());

        if (videoInfo != null){
            builder.setSession(videoInfo.getPsid(), GoPlayConfig.sessionSeq + "", GoPlayConfig.sessionTag, "", "");
            optionBuilder.append("&sid=").append(videoInfo.getPsid());
        }

        // Test parameters are sent only when cacheLevel is non-zero. istest carries bufferLevel.
        int testId = PlayerConfig.getInstance().cacheLevel;
        if (testId != 0) {
            optionBuilder.append("&playsdk_version=").append(PlayerConfig.getInstance().getVersionCode())
                    .append("&testid=").append(testId)
                    .append("&istest=").append(PlayerConfig.getInstance().bufferLevel);
        }

        if (!TextUtils.isEmpty(adReqError)) {
            optionBuilder.append("&ad_req_error=").append(adReqError);
        }

        if (!TextUtils.isEmpty(videoReqError)) {
            optionBuilder.append("&video_req_error=").append(videoReqError);
        }

        // The definition lock is one-shot. That begin reports an empty autoplay and clears the
        // flag, so the next begin reports autoPlay again.
        String autoPlay = "";
        if (this.isDefinitionLocked) {
            this.isDefinitionLocked = false;
        } else if (playVideoInfo != null) {
            autoPlay = "" + playVideoInfo.autoPlay;
        }

        optionBuilder.append("&autoplay=").append(autoPlay);
        builder.setAutoPlay(autoPlay);

        // Reported once, then zeroed, so only the next begin carries it.
        if (this.adRemovalInterval > 0) {
            optionBuilder.append("&ad_removal_time_interval=").append(this.adRemovalInterval);
            this.adRemovalInterval = 0;
        }

        if (this.rebufferFrames == 1) {
            optionBuilder.append("&remove_prevideoad=1");
        }

        if (this.shortVideoRemovePreAd == 1) {
            optionBuilder.append("&shortvideo_remove_prevideoad=1");
        }

        String option = optionBuilder.toString();
        fillPlayActionData(builder, videoInfo);
        buildUrlParams(option, videoInfo, playVideoInfo);
        int bufferLevel = PlayerConfig.getInstance().bufferLevel;

        boolean isLivePlayBack = false;
        String sourceType = "";
        String sourceValue = "";
        if (playVideoInfo != null) {
            isLivePlayBack = playVideoInfo.isLivePlayBackOrPreview;
            this.vvSourceForShortVideo = playVideoInfo.vvSourceForShortVideo;
            if (playVideoInfo.sourceInfo != null) {
                sourceType = playVideoInfo.sourceInfo.getType();
                sourceValue = playVideoInfo.sourceInfo.getValue();
            }
        }


        if (videoInfo != null) {
            String temp ="Track类的onPlayStart记录的开始播放时间:" + videoInfo.getProgress();
            this.startPlayTime = videoInfo.getProgress();
        }

        //起播时间
        if ("-997".equals(playCodes) || "-998".equals(playCodes)) {
            if (this.loadStartTime > 0) {
                this.bufferCost = System.nanoTime() / 1000000 - this.loadStartTime;
            }
        } else if ("-995".equals(playCodes)) {
            if (this.bufferStartNanos > 0) {
                this.bufferCost = System.nanoTime() / 1000000 - this.bufferStartNanos;
            }
        }

        // Locale.CHINA forces '.' as the separator with two decimals. For example, 1500 becomes
        // "1500.00". A zero adDuration is sent as "0", not "0.00".
        String initTime = String.format(Locale.CHINA, "%.2f", Float.valueOf(initDuration));
        String mAdDuration = "0";
        if (adDuration != 0) {
            mAdDuration = String.format(Locale.CHINA, "%.2f", Float.valueOf(adDuration));
        }

        // HLS goes to the live report. firstPlay is static, so it is cleared once per process and
        // only on the non-HLS path.
        if (videoInfo != null && videoInfo.isHLS()) {
            reportLivePlayBegin(videoInfo);
        } else {
            reportPlayBegin(playTypes, videoInfo, false, mAdDuration, initTime, isLivePlayBack);
            if (firstPlay) {
                firstPlay = false;
            }
        }

        if (hvtTrack != null) {
            hvtTrack.send(1, videoInfo != null ? videoInfo.getVid() : "", "0");
        }

        // Precedence runs as follows: error_extra 29200, then a non-zero converted player error,
        // then error_extra of at least 10000, then the three play codes, else 0. Integer.valueOf
        // only ever sees those three literal codes.
        if (playerStatus != null && playerStatus.error_extra == 29200) {
            //异常处理
            reportPlayError(false, 29200, videoInfo, isLivePlayBack);
        } else if (playerStatus != null && playerStatus.player != null && convertErrorCode(playerStatus.player.getErrorType(), playerStatus
                .player.getErrorCode()) != 0) {
            reportPlayError(false, Track.convertErrorCode(playerStatus.player.getErrorType(),
                    playerStatus.player.getErrorCode()), videoInfo, isLivePlayBack);
        } else if (playerStatus != null && playerStatus.error_extra >= 10000) {
            reportPlayError(false, playerStatus.error_extra, videoInfo, isLivePlayBack);
        } else if (!TextUtils.isEmpty(playCodes) && (playCodes.equals("-997") ||
                playCodes.equals("-998") || playCodes.equals("-995"))) {
            reportPlayError(false, Integer.valueOf(playCodes), videoInfo, isLivePlayBack);
        } else {
            reportPlayError(false, 0, videoInfo, isLivePlayBack);
        }

        // The UT begin event is skipped for live playback and preview.
        if (!isLivePlayBack) {
            sendUtBegin(context, videoId, builder, PlayerConfig.getInstance().getVersionCode(), testId, bufferLevel, sourceType, sourceValue, videoInfo);
        }

        adTrack.onVVBegin();
        // After a begin is sent, the initialize timings and extra costs start over for the next
        // vv.
        this.initialized = false;
        resetInitializeTimes();

        if (this.extraCosts != null) {
            this.extraCosts.clear();
        }

    }

    /**
     * errorCode goes only to setViewIndex. The commit methods receive beforeVideoErr instead.
     */
    private void reportPlayError(boolean isSucc, int errorCode, SdkVideoInfo sdkVideoInfo, boolean isLivePlayBack) {
        setViewIndex(errorCode);
        if (sdkVideoInfo != null && sdkVideoInfo.isHLS()) {
            reportLivePlayError(isSucc, this.beforeVideoErr, sdkVideoInfo);
            this.initialized = false;
        } else {
            commitPlayErrInfo(isSucc, this.beforeVideoErr, sdkVideoInfo, isLivePlayBack);
        }
    }

    public boolean isStarted() {
        return hasPendingStart;
    }

    public void setIsPlayFromCache(int isPlayFromCache) {
        this.isPlayFromCache = isPlayFromCache;
    }

    /**
     * 解析形如 key=value;key=value 的起播耗时信息
     */
    public void parseCdnCostInfo(Object costInfo, long time) {
        setCdnReportTime(time);
        if (costInfo != null) {
            try {
                // Entries that lack exactly one '=' are dropped. For example, "a=1;b;c=2=3" keeps
                // only a. Later duplicates overwrite earlier ones, and keys that are absent become
                // null fields. setCdnReportTime runs even when costInfo is null. Any Exception or
                // Error is swallowed, so fields may be left partly updated.
                String[] pairs = costInfo.toString().split(";");
                if (pairs != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < pairs.length; i++) {
                        if (!TextUtils.isEmpty(pairs[i])) {
                            String[] keyValue = pairs[i].split("=");
                            if (keyValue != null && keyValue.length == 2) {
                                map.put(keyValue[0], keyValue[1]);
                            }
                        }
                    }
                    cdnOnPrepare = map.get("D_CDN_ONPrepare");
                    cdnOnPrepareOpen = map.get("D_CDN_ONPrepare_open");
                    cdnFindStreamInfo = map.get("D_CDN_Find_StreamInfo");
                    cdnReadFirstFrame = map.get("D_CDN_READ_First_Frame");
                    decodeFirstFrame = map.get("D_Decode_First_Frame");
                    cdnOpenAvio = map.get("D_CND_OPEN_AVIO");
                    cdnOpenHeader = map.get("D_CND_OPEN_Header");
                    pipeCreate = map.get("D_PIPE_Create");
                    cdnUrlReqDuration = map.get("cdnUrlReqDuration");
                    mPlayTimeTrack.setCdnOnPrepare(cdnOnPrepare);
                    mPlayTimeTrack.setCdnOnPrepareOpen(cdnOnPrepareOpen);
                    mPlayTimeTrack.setCdnFindStreamInfo(cdnFindStreamInfo);
                    mPlayTimeTrack.setCdnReadFirstFrame(cdnReadFirstFrame);
                    mPlayTimeTrack.setDecodeFirstFrame(decodeFirstFrame);
                    mPlayTimeTrack.setCdnUrlReqDuration(cdnUrlReqDuration);
                    mPlayTimeTrack.setCdnInfoTime(time);
                }
            } catch (Exception | Error e) {
            }
        }
    }

    public void setStarted(boolean isStarted) {
        hasPendingStart = isStarted;
    }

    public void markAdRequestStart() {
        this.adReqStart = SystemClock.elapsedRealtime();
    }


    /**
     * Request time is recorded only if markAdRequestStart ran. A null adInfo means TIMEOUT. A
     * video ad with an empty list keeps the previous adType. Any true-view entry makes the whole
     * break TRUE_VIEW. adErrorCount starts at the ad count.
     */
    public void onAdInfo(final VideoAdvInfo adInfo) {
        if (this.adReqStart > 0) {
            recordAdUrlReqTime(SystemClock.elapsedRealtime() - this.adReqStart);
        }

        if (adInfo == null) {
            adType = TrackAdType.TIMEOUT;
        } else if (AdUtil.isVideoAd(adInfo)) {
            if (adInfo != null && adInfo.VAL != null) {
                this.adCount = adInfo.VAL.size();
                this.adErrorCount = this.adCount;
                if (!adInfo.VAL.isEmpty()) {
                    adType = TrackAdType.VIDEO;
                    for (AdvInfo advInfo : adInfo.VAL) {
                        if (AdUtil.isTrueViewAd(advInfo)) {
                            adType = TrackAdType.TRUE_VIEW;
                            break;
                        }
                    }
                }
            }

        } else {
            adType = Track.TrackAdType.PICTURE;
        }
    }

    /**
     * Only the first measurement is kept. Non-positive times become "-1", and 250 becomes
     * "250.00". adUrlReqTimes must be non-null before this runs.
     */
    private void recordAdUrlReqTime(long time) {
        String url_req_times = time > 0 ? String.format(Locale.CHINA, "%.2f", Float.valueOf(time)) : "-1";
        if (adUrlReqTimes.isEmpty()) {
            adUrlReqTimes = url_req_times;
        }
    }


    private String buildAdUrlReqParam() {
        return !adUrlReqTimes.isEmpty() ? "&ad_url_req_times=" + adUrlReqTimes : "&ad_url_req_times=-1";
    }


    private String getAdUrlReqTimes() {
        return !adUrlReqTimes.isEmpty() ? adUrlReqTimes : "-1";
    }

    /**
     * 广告视频资源连接到播放 被调用的时长
     *
     * @param elaspedTime
     */
    public void recordAdResTime(final long elaspedTime, boolean timeB) {
        // Records once per ended ad break, because adEnded is consumed here and set again by
        // onAdBreakEnd. Values accumulate comma-separated, for example "120.00,85.00".
        if (timeB && adEnded) {
            adEnded = false;
            String adResTime = "";
            adResTime = String.format(Locale.CHINA, "%.2f", Float.valueOf(elaspedTime));
            if (adPlayerPrepare.isEmpty()) {
                adPlayerPrepare = adPlayerPrepare + adResTime;
            } else {
                adPlayerPrepare = adPlayerPrepare + "," + adResTime;
            }
        }
    }

    /**
     * For each adErrorCount it appends ",-1" to the field itself. Every call therefore lengthens
     * adPlayerPrepare.
     */
    private String buildAdResParam() {
        String adResReq = "&ad_res_req_times=-1";
        if (!adPlayerPrepare.isEmpty()) {
            if (adErrorCount > 0) {
                for (int i = 0; i < adErrorCount; i++) {
                    adPlayerPrepare += ",-1";
                }
            }
            adResReq = "&ad_res_req_times=" + adPlayerPrepare;
        }
        return adResReq;
    }

    /**
     * Effective only during a pending resume. The ad end stamp (ms) becomes
     * StartupTrace.excludedTime, and the ad accumulators restart.
     */
    public void onFirstFrameRendered() {
        if (isPendingResume) {
            this.adEndTime = System.nanoTime() / 1000000;

            StartupTrace.excludedTime = adEndTime;

            adPausedTime = 0;
            mAdStartTime = 0L;
        }
    }

    /**
     * Runs only before the vv is marked started. After an ad was shown, the first call just
     * consumes isAdShown. Otherwise it starts a new vv: new device id, a new vvId and the load
     * start in ms. These fields are set after init(), so they hold the new values.
     */
    public void onLoadingStart(Context context,String ccode, String createPipeTs, Boolean playerType) {
        if (!hasPendingStart) {
            if(this.isAdShown){
                this.isAdShown = false;
            } else {
                DeviceIdHelper.deviceId = DeviceIdHelper.generateDeviceId(context);
                init();
                playDurationSum = System.nanoTime();
                vvId = UTDevice.getUtdid(AppContextHolder.mContext) + playDurationSum;
                isPendingResume = true;
                loadStartTime = System.nanoTime() / 1000000;
                initialized = true;
            }

        }

    }

    public void onAdStart() {
        mAdStartTime = System.nanoTime() / 1000000;
        inAdBreak = true;
    }

    /**
     * mAdStartTime == 0 means no ad segment is open, so a second call adds nothing. For example, a
     * start at 1,000 and an end at 4,000 add 3,000 ms.
     */
    public void accumulateAdTime() {
        if (mAdStartTime != 0) {
            adEndTime = System.nanoTime() / 1000000;
            adPausedTime += (adEndTime - mAdStartTime);
            mAdStartTime = 0L;
            inAdBreak = false;
        }
    }

    /**
     * The first call in a vv fixes adDuration as the time from loadStartTime. Later calls report
     * the gap since the last ad end, but only when it is positive and no ad break is open.
     */
    public void onLoadingToPlayStart(Context context, SdkVideoInfo sdkVideoInfo) {
        String temp = "trackLoadingToPlayStart ---> " + isPendingResume;
        if (isPendingResume) {
            mAdStartTime = System.nanoTime() / 1000000;
            if (adDuration == 0) {
                adDuration = mAdStartTime - loadStartTime;

                recordAdDelay(adDuration);
            } else {
                if (mAdStartTime - adEndTime > 0 && !inAdBreak) {
                    recordAdDelay(mAdStartTime - adEndTime);
                }
            }
            inAdBreak = true;
        }


        if (sdkVideoInfo != null && sdkVideoInfo.antiTheaftBean != null) {
            AntiTheftUtil.sendUtLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.ADSTART,
                    sdkVideoInfo.antiTheaftBean);
        }
    }

    /**
     * Same accumulation as accumulateAdTime, but only during a pending resume. adEnded is set
     * unconditionally, which enables the next recordAdResTime.
     */
    public void onAdBreakEnd(SdkVideoInfo sdkVideoInfo) {
        if (isPendingResume && mAdStartTime != 0) {
            adEndTime = System.nanoTime() / 1000000;
            adPausedTime += (adEndTime - mAdStartTime);
            mAdStartTime = 0L;
            inAdBreak = false;
        }

        adEnded = true;

        if (sdkVideoInfo != null && sdkVideoInfo.antiTheaftBean != null) {
            AntiTheftUtil.sendUtLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.ADEND,
                    sdkVideoInfo.antiTheaftBean);
        }
    }

    /**
     * Shares the adDuration == 0 gate with onLoadingToPlayStart, so whichever runs first fixes
     * adDuration for the vv.
     */
    public void onAdFirstRequest() {
        if (isPendingResume) {
            if (adDuration == 0) {
                mAdStartTime = System.nanoTime() / 1000000;
                adDuration = mAdStartTime - loadStartTime;
                String temp = "mAdStartTime - " + loadStartTime + " = " + adDuration;
            }
        }
    }

    public void markElapsedStart() {
        elapsedStart = SystemClock.elapsedRealtime();
    }


    /**
     * Stamps only when no interval is open, so nested starts do not move the start.
     */
    public void onDanmakuStart() {
        if (this.bufferTimeB == 0) {
            this.bufferTimeB = System.nanoTime() / 1000000;
            String temp = "mStartDanmakuTime = " + bufferTimeB + ", mDanmakuDuration = " + bufferTotal;
        }
    }

    /**
     * Only positive intervals are added. The interval is always closed, so an end without a start
     * adds nothing.
     */
    public void onDanmakuEnd() {
        bufferTimeC = System.nanoTime() / 1000000;
        String temp = "mEndDanmakuTime = " + bufferTimeC;
        if (bufferTimeB > 0) {
            if (bufferTimeC - bufferTimeB > 0) {
                bufferTotal += (bufferTimeC - bufferTimeB);
            }
        }
        bufferTimeB = 0L;
        bufferTimeC = 0L;
        temp = "mDanmakuDuration = " + bufferTotal;
    }

    /**
     * 点击事件跟踪。
     *
     * @param ctx
     * @param page 统计页面来源
     * @param args 统计参数。
     */
    public static void trackOnclick(Context ctx, String page, String control,
                                    HashMap<String, String> args, String spm) {
        // A non-empty spm gets "y4." on tablets and "y1." otherwise. For example, "a.b" becomes
        // "y1.a.b". Null or empty spm is passed through as is.
        pageOnclickTrack(ctx, page, control,
                !TextUtils.isEmpty(spm) ? (DeviceUtil2.isTablet(ctx) ? "y4." : "y1.") + spm : spm,
                "", args);
    }

    /**
     * 页面事件点击跟踪，基于页面的事件为基础。
     *
     * @param ctx
     * @param page 统计页面来源
     * @param args 统计参数。
     */
    public static void pageOnclickTrack(Context ctx, String page, String control, String spm, String ids,
                                        HashMap<String, String> args) {
        AnalyticsApi.sendLegacyEventShort(ctx, page, control, ids, spm, PreferenceUtil.getPreference("userNumberId"),
                args);
        String temp = "======统计的userid================" + PreferenceUtil.getPreference("userNumberId");
    }

    public void trackUserPlay(Context ctx, SdkVideoInfo mVideoInfo,
                              boolean isFullScreen) {
        if (ctx == null || mVideoInfo == null) {
            return;
        }
        UserHelper.getUserID();

        PlayActionData.PlayActionDataBuilder builder = new PlayActionData.PlayActionDataBuilder(
                Track.getVideoKey(mVideoInfo));
        if (PlayerConfig.getInstance().isP2pEnabled()) {
            builder.setP2PVersion(AccManager.getInstance().getVersion()).setP2P(p2pEnabled);
        }

        builder.setCurrentFormat("" + (Track.normalizeQualityCode(mVideoInfo.getCurrentQuality()) + 1)).setFull(isFullScreen ? "1" : "0").setCurrentPlaytime((mVideoInfo.getProgress() / 1000) + ".00");

    }

    /**
     * Two keys are built. With sourceStr "s", index 4 and videoIndex 3, the experience key is
     * "3,s_4" and the slice key is "s_4_3_". experienceMap, sliceDetailMap and bitrateRecords must
     * be non-null.
     */
    public void onVideoIndexUpdate(Context context, int index, int source, int quality, SdkVideoInfo sdkVideoInfo) {
        this.segmentIndex = index;
        String sourceStr = LoginUtils.getSourceName(source);
        int videoIndex = Track.normalizeQualityCode(quality) + 1;
        String key = sourceStr + "_" + index;
        String mKey = videoIndex + "," + key;
        currentKey = mKey;
        if (!experienceMap.containsKey(mKey)) {
            experienceMap.put(mKey, mKey + ",");
        }

        long currentTime = System.nanoTime() / 1000000;
        // Time since the last update is charged to the previous slice before switching, and
        // negative intervals count as 0. The first update (lastCheckTime == 0) charges nothing.
        if (lastCheckTime != 0 && sliceDetailMap.containsKey(currentSliceKey)) {
            long interval = currentTime - lastCheckTime;
            Timing timing = sliceDetailMap.get(currentSliceKey);
            timing.durationMs = (timing.durationMs + Math.max(interval, 0));

            String temp = "static " + currentSliceKey + "=" + sliceDetailMap.get(currentSliceKey).durationMs;
        }

        String temp = "onVideoIndexUpdate mCurrentPlaySliceDetail:" + currentSliceKey + "  mVideoSlicesDetail" +
                ".containsKey" +
                "(mCurrentPlaySliceDetail):" + sliceDetailMap.containsKey(currentSliceKey);
        temp = "onVideoIndexUpdate quality=" + quality;


        lastCheckTime = currentTime;
        key = sourceStr + "_" + index + "_" + videoIndex + "_";
        currentSliceKey = key;
        if (!sliceDetailMap.containsKey(key)) {
            sliceDetailMap.put(key, new Timing());
        }

        currentSliceIndex = index;
        // Each segment index gets an empty bitrate entry once. Existing entries are left
        // untouched.
        if (bitrateRecords.indexOfKey(index) < 0) {
            String bitrates = "";
            bitrateRecords.put(index, bitrates);
        }
    }

    /**
     * isCDN follows every call. p2pEnabled only ever moves from false to true, and being static it
     * then stays true for the process.
     */
    public static void setP2pEnabled(boolean enabled) {
        if (enabled) {
            isCDN = "p2p";
        } else {
            isCDN = "p2p2cdn";
        }
        if (!p2pEnabled) {
            p2pEnabled = enabled;
        }
    }

    public static boolean isP2pEnabled() {
        return p2pEnabled;
    }


    /**
     * Prefers getVideoId. When that is empty, it returns whatever getVid gives.
     */
    public static String getVideoKey(SdkVideoInfo sdkVideoInfo) {
        if (sdkVideoInfo == null) {
            return "";
        }
        String vid = sdkVideoInfo.getVideoId();
        if (TextUtils.isEmpty(vid)) {
            vid = sdkVideoInfo.getVid();
        }
        return vid;
    }

    /**
     * Accumulated milliseconds per slice key, filled by onVideoIndexUpdate.
     */
    private static class Timing {
        public long durationMs;
        public int sampleCount;
    }

    private static class Tally {
        public int count;
        public int total;

        public Tally(int count, int total) {
            this.count = count;
            this.total = total;
        }

        public void increment() {
            count++;
        }

        public void add(int value) {
            total += value;
        }
    }
}
