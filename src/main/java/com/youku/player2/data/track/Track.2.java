package com.youku.player2.data.track;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import com.youku.player.UtPlayEventListener;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.ad.track.AdPlayErrorTracker;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.statistics.IVvListener;
import com.youku.statistics.hvt.HvtTrack;
import com.youku.statistics.hvt.IHvtTrack;
import com.youku.upsplayer.module.StageTimer;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-play statistics holder. Timers mostly use System.nanoTime() converted to milliseconds, and
 * audio and Dolby durations are kept in whole seconds.
 */
public class Track extends AbstractTrack implements ITrack {

    private static boolean p2pEnabled;
    private static int sessionEventCount;
    public static String isCDN = "cdn";

    private static String TAG = LogTag.TAG_PREFIX + Track.class.getSimpleName();
    private static String startPlayTag = "StartPlayTrack";
    public static String WIRELESS_LOGIN_FROM_VALUE = "login_youku";
    public static String WIRELESS_USER_OPERATE_VALUE = "other";

    private String REQID;
    public StageTimer costInfo;
    private boolean hasPendingStart;
    private long pendingStartTime;
    private String errorCodeOverride;
    public long loadStartTime; //开始加载视频资源的时间
    private long initDuration; //初始化时长
    private int bufferEventCount;//缓冲事件个数
    private int video1LevelErr;
    private int video2LevelErr;
    public int beforeVideoErr;
    private int eventCount;
    public long startTimestamp;
    public long endTimestamp;
    private long lastCheckTime; //计算播放时长，该时间戳为上次时间
    private boolean isFirstFrame;
    private String playerKey;
    public int frameDropCount;
    private int discriminateCdn;
    private boolean isPromotionChannel;
    private boolean isMidAdPlaying;
    private boolean isPostAdPlaying;
    private boolean isAdShowing;
    private boolean adBackError;
    private String adReqError;
    private String videoReqError;
    private int bitrateLevel;
    private long elapsedStart;
    private String downloadSpeeds;
    private long cdnUrlReqTime;
    private String cdnFindStreamInfo;
    private String cdnReadFirstFrame;
    private String decodeFirstFrame;
    private String cdnOpenAvio;
    private String ccode;
    private String pipeCreate;
    private String cdnUrlReqDuration;
    private String cdnOnPrepare;
    private String cdnOnPrepareOpen;
    private double cdnUrlReqDuration2;
    private long adTotalLength;
    private int adTotalCount;
    private long vvStartTime;
    public boolean isStatsStarted;
    private int frameLossCount;
    private int cpuUsageSum;
    private int cpuUsageSamples;
    private boolean cdnSwitched;
    private String traceTime; //记录时间轴
    public int playMode;
    private PlayerErrorMsg errorMsg;
    private PlayerLoadingMsg loadingMsg;
    private PlayerLoadingEndMsg loadingEndMsg;
    private int bufferingCount;
    private int currentPlayType;
    private double downloadSpeed;
    public long renderStartTime;
    public long renderEndTime;
    private int switchCount;
    private QualityChangeTracker stateTracker;
    public PlayerData playData; //用以统计的数据存放类
    public int height;
    private boolean isReplay;
    public boolean isUpsRetry;
    public int width;
    public boolean isPendingResume = false;
    private long baseTimeMs = 0L;
    private boolean isStalled = false; //播放卡顿状态
    public long playTime = 0L; //播放时长
    private boolean isCompleted = false; //播放是否完成
    private boolean loadingFlag = false;
    private long lastStallTime = 0L; //最近一次缓冲开始的时间戳
    private long bufferStartNanos = 0L;
    private long bufferDuration = 0L;
    private String lastDefinition = ""; //上次的清晰度
    private String currentDefinition = ""; //当前清晰度
    public long seekStartTime = 0L; //拖动开始时间戳
    private double durationAfterSeek = -1.0; //seek后到卡顿的时间
    public long bufferStartTime = 0L;
    private double durationAfterBuffer = -1.0;
    private long vvPauseDuration = 0L;
    private int pauseCount = 0; //暂停次数
    private long pauseDuration = 0L; //暂停时长
    private int interruptionCount = 0;
    private long interruptionDuration = 0L;
    private int lagCount = 0;
    private long lagDuration = 0L;
    private long audioDuration = 0L;
    private long dolbyDuration = 0L;
    private long dolbyMaxDuration = 0L;
    private final long maxWaitMs;
    public boolean isRealVideoStarted;
    public boolean isAdShown; //广告是否展示过
    public boolean isAdPlaying; //是否在播放广告
    private long mAdStartTime;
    private long adEndTime;
    private long adDuration;
    private long adPausedTime;
    private String adDelays;
    private int adCount;
    private int adErrorCount;
    private long adReqStart;
    private String adUrlReqTimes;
    private String adPlayerPrepare;
    private int level1Error;
    private int level2Error;
    private boolean inAdBreak;
    private boolean isAdCompleted;
    private long adStartMs;
    private long adEndMs;
    private String currentKey;
    private String currentSliceKey;
    private int currentSliceIndex;
    private LinkedHashMap<String, String> experienceMap;
    private LinkedHashMap<String, SliceDetail> sliceDetailMap;
    private SparseArray<String> bitrateRecords;
    public int playedCount;
    public int skippedCount;
    public int errorCount;
    public int retryCount;
    public String lastErrorCode;
    public int dolbyPlayCount;
    public long dolbyPlayDuration;
    private boolean isFirstPlay;
    private int maxSliceCount;
    private int playIndex;
    private boolean isLiveStream;
    private boolean isAudioPlaying;
    private long audioStartTime;
    private boolean isDolbyPlaying;
    private long dolbyStartTime;
    private long seekDuration;
    private long adPlayMax;
    private long startPlayTime;
    private long endPlayTime;
    private String seekInfo;
    private long seekTime;
    private long bufferStartMs;
    private long bufferEndMs;
    private long bufferTotal;
    public boolean isAutoPlay;
    public boolean isMuted;
    public long firstFrameTime;
    private long stereoDuration;
    public boolean isFullScreen;
    public boolean isHttps;
    public long openDuration;
    private long earphoneOpenTime;
    private TrackAdType adType;
    private int exceptionMessageTime;
    private int adShowCount;
    private int adSkipCount;
    private int adLoadErrorCount;
    private int ad302Delay;
    private int preAdCount;
    private int rebufferFrames;
    private int shortVideoRemovePreAd;
    private String autoPlayFlag;
    private boolean isFirstInit;
    private String autoPlayInfo;
    private String domainIp;
    private String deviceModel; //手机型号
    private String osVersion; //操作系统版本
    public double screenSize; //屏幕尺寸
    public int initialState;
    public long nativeMainThreadTime;
    private double impairmentDuration;//卡顿时长
    private int impairmentCount;//卡顿次数
    private int impairmentLimit;
    private double impairmentTotal;//卡顿间隔总时长
    private long impairmentStart;
    public int videoSeekCount;
    public double avgKeyFrameSize;
    public double avgVideoBitrate;
    public double videoFirstFrameDuration;
    public double videoFrameRate;
    public String preloadInfo;
    public int audioChannels;
    private String decoderName;
    private String decoderInfo;
    private String decoderError;
    private boolean hardwareDecode;
    private int fluentSlices;
    private int cdnSlices;
    private int p2pSlices;
    private int cacheSlices;
    private long beginTimestamp;
    private Set<IVvListener> vvListeners;
    private String cdnIp;
    private final String spmUrlKey;
    private String spmUrl;
    private String vvSource;
    private String vvSourceForShortVideo;
    public long initializeDuration;
    public long initializeCallbackStart;
    public long initializeCallbackDuration;
    private String replayOrReserveText;
    public int reserveState;
    private HashMap<String, Double> extraCosts;
    private List<UtPlayEventListener> listeners;
    IHvtTrack hvtTrack;
    private int trackSequence;
    private String cdnUrlReqInfo;
    private String hvtInfo;
    private long hvtStartTime;
    private long hvtEndTime;
    private String hvtResult;
    private String quitType; //退出播放器的操作行为
    private int lastErrorType;
    private String impairmentType;//卡顿类型
    private int segmentIndex;
    private Map<String, Tally> adSegments;
    private Map<Integer, String> adTypeNames;
    private int interruptCount;
    private int bufferSwitch;
    private int hardwareDecodingCount;
    private int fallbackDecodingCount;
    private int errorSwitch;
    private int currentQuality;
    private String decodingInfo;
    private StringBuilder playerInfo;
    private long eventLogStart;
    private StringBuilder debugLog;
    private String cacheStatus;
    private Map<String, Double> costMap;
    private AdPlayErrorTracker adTrack;
    public PlayTimeTrack mPlayTimeTrack;

    public Track() {
        maxWaitMs = 360L;
        isRealVideoStarted = false;
        isAdShown = false;
        isAdPlaying = false;
        mAdStartTime = 0L;
        adEndTime = 0L;
        adDuration = 0L;
        adPausedTime = 0L;
        adDelays = "";
        adCount = 0;
        adErrorCount = 0;
        adReqStart = 0L;
        adUrlReqTimes = "";
        adPlayerPrepare = "";
        level1Error = 0;
        level2Error = 0;
        inAdBreak = false;
        isAdCompleted = false;
        adStartMs = 0L;
        adEndMs = 0L;
        currentKey = "";
        currentSliceKey = "";
        currentSliceIndex = 0;
        experienceMap = new LinkedHashMap<>();
        sliceDetailMap = new LinkedHashMap<>();
        bitrateRecords = new SparseArray<>();
        playedCount = 0;
        skippedCount = 0;
        errorCount = 0;
        retryCount = 0;
        lastErrorCode = "";
        dolbyPlayCount = 0;
        dolbyPlayDuration = 0L;
        isFirstPlay = true;
        maxSliceCount = 20;
        playIndex = 1;
        isLiveStream = false;
        isAudioPlaying = false;
        audioStartTime = 0L;
        isDolbyPlaying = false;
        dolbyStartTime = 0L;
        seekDuration = 0L;
        adPlayMax = 0L;
        startPlayTime = 0L;
        endPlayTime = 0L;
        seekInfo = "";
        seekTime = 0L;
        bufferStartMs = 0L;
        bufferEndMs = 0L;
        bufferTotal = 0L;
        isAutoPlay = false;
        isMuted = false;
        firstFrameTime = 0L;
        stereoDuration = 0L;
        isFullScreen = false;
        isHttps = false;
        openDuration = 0L;
        earphoneOpenTime = 0L;
        adType = TrackAdType.EMPTY;
        exceptionMessageTime = -1;
        adShowCount = 0;
        adSkipCount = 0;
        adLoadErrorCount = 0;
        ad302Delay = -1;
        preAdCount = 0;
        rebufferFrames = 0;
        shortVideoRemovePreAd = 0;
        autoPlayFlag = "";
        isFirstInit = true;
        autoPlayInfo = "";
        domainIp = "";
        deviceModel = "";
        osVersion = "";
        // Default screen size, used until a real value is set; init() restores it.
        screenSize = 5.0;
        initialState = 0;
        nativeMainThreadTime = 0L;
        impairmentDuration = 0.0;
        impairmentCount = 0;
        impairmentLimit = 40;
        impairmentTotal = 0.0;
        impairmentStart = 0L;
        videoSeekCount = 0;
        avgKeyFrameSize = 0.0;
        avgVideoBitrate = 0.0;
        videoFirstFrameDuration = 0.0;
        videoFrameRate = 0.0;
        preloadInfo = "";
        audioChannels = 0;
        decoderName = "";
        decoderInfo = "";
        decoderError = "";
        hardwareDecode = false;
        fluentSlices = 0;
        cdnSlices = 0;
        p2pSlices = 0;
        cacheSlices = 0;
        beginTimestamp = 0L;
        vvListeners = new HashSet<>();
        cdnIp = "";
        spmUrlKey = "spm-url";
        spmUrl = "";
        vvSource = "";
        vvSourceForShortVideo = "";
        initializeDuration = 0L;
        initializeCallbackStart = 0L;
        initializeCallbackDuration = 0L;
        replayOrReserveText = "回看或预约";
        reserveState = 0;
        extraCosts = new HashMap<>();
        listeners = new ArrayList<>();
        hvtTrack = new HvtTrack();
        trackSequence = -1;
        cdnUrlReqInfo = "";
        hvtInfo = "";
        hvtStartTime = 0L;
        hvtEndTime = 0L;
        hvtResult = "";
        quitType = "";
        lastErrorType = 0;
        impairmentType = "loading";
        segmentIndex = 0;
        adSegments = null;
        adTypeNames = null;
        interruptCount = 0;
        bufferSwitch = 0;
        hardwareDecodingCount = 0;
        fallbackDecodingCount = 0;
        errorSwitch = 0;
        // Captures the global quality at construction. init() reads it again for each play.
        currentQuality = GoPlayConfig.videoQuality;
        decodingInfo = null;
        playerInfo = null;
        eventLogStart = 0L;
        debugLog = null;
        cacheStatus = "0";
        costMap = null;
        adTrack = new AdPlayErrorTracker();
        mPlayTimeTrack = new PlayTimeTrack();
    }

    public long getBufferTotal() {
        return bufferTotal;
    }

    public void increaseBufferingCount() {
        bufferingCount++;
    }

    public void increaseSwitchCount() {
        switchCount++;
    }

    /**
     * initializeCallbackStart of 0 means nothing is pending. It must be set with
     * System.currentTimeMillis(), not the nanoTime clock used elsewhere. It is cleared afterwards,
     * so a second call does nothing.
     */
    public void endInitializeCallback() {
        if (initializeCallbackStart != 0) {
            initializeCallbackDuration = System.currentTimeMillis() - initializeCallbackStart;
            String TAG1 = "initializeCallbackDuration:" + initializeCallbackDuration;
            initializeCallbackStart = 0;
        }
    }

    /**
     * Returns null unless both durations are non-zero. For example, 120 and 35 give
     * "initializeDuration:120;initializeCallbackDuration:35".
     */
    private String buildInitializeSummary() {
        String initTime = null;
        if (initializeDuration != 0 && initializeCallbackDuration != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("initializeDuration:").append(initializeDuration).append(";")
                    .append("initializeCallbackDuration:").append(initializeCallbackDuration);
            initTime = builder.toString();
        }
        return initTime;
    }

    /**
     * Also clears traceTime, which init() leaves alone.
     */
    private void resetInitializeTimes() {
        initializeDuration = 0;
        initializeCallbackDuration = 0;
        initializeCallbackStart = 0;
        traceTime = "";
    }

    public void onCdnSwitch() {
        cdnSwitched = true;
    }

    //回调给使用者提供内部事件
    public void addPlayEventListener(UtPlayEventListener listener) {
        listeners.add(listener);
    }

    public AdPlayErrorTracker getAdTrack() {
        return adTrack;
    }

    @Override
    public PlayTimeTrack getPlayTimeTrack() {
        return mPlayTimeTrack;
    }

    /**
     * Created on first use and never reset by init(), so quality-change state survives across
     * plays on the same Track.
     */
    public QualityChangeTracker getStateTracker() {
        if (stateTracker == null) {
            stateTracker = new QualityChangeTracker();
        }
        return stateTracker;
    }

    /**
     * Starts from -1, so the first value returned after construction or init() is 0.
     */
    public int nextTrackSequence() {
        trackSequence++;
        return trackSequence;
    }

    /**
     * Resets per-play state. It also writes the statics p2pEnabled, sessionEventCount and isCDN,
     * and the PlayBufferMonitor singleton counters, so every Track instance sees these changes.
     * Listeners, vvListeners, extraCosts, hvtTrack, adTrack, mPlayTimeTrack, stateTracker and
     * impairmentLimit are not touched and carry over into the next play.
     */
    private void init() {
        isStatsStarted = false;
        isPendingResume = false;
        baseTimeMs = 0;
        audioStartTime = 0;
        dolbyStartTime = 0;

        //播放流程相关
        isCompleted = false;
        loadingFlag = false;

        //卡顿相关
        lastStallTime = 0;
        bufferStartNanos = 0;
        bufferDuration = 0;

        lastDefinition = "";
        currentDefinition = "";

        seekStartTime = 0;
        durationAfterSeek = -1;
        bufferStartTime = 0;
        durationAfterBuffer = -1;
        initDuration = 0;

        isStalled = false;
        pauseCount = 0;
        interruptionCount = 0;
        lagCount = 0;
        pauseDuration = 0;
        interruptionDuration = 0;
        lagDuration = 0;

        hasPendingStart = false;
        pendingStartTime = 0;

        cdnUrlReqTime = 0;
        cdnUrlReqInfo = "";

        //广告相关
        isRealVideoStarted = false;
        mAdStartTime = 0;
        adEndTime = 0;
        adDuration = 0;
        adPausedTime = 0;
        adEndMs = 0;
        adStartMs = 0;

        experienceMap.clear();
        sliceDetailMap.clear();
        bitrateRecords.clear();

        currentKey = "";
        currentSliceKey = "";
        currentSliceIndex = 0;

        isFirstFrame = false;
        playIndex = 1;
        p2pEnabled = false;

        isCDN = "cdn";
        playTime = 0;
        adDelays = "";
        adCount = 0;
        adErrorCount = 0;
        adReqStart = 0;
        adUrlReqTimes = "";
        adPlayerPrepare = "";
        level1Error = 0;
        level2Error = 0;
        inAdBreak = false;

        bufferEventCount = 0;
        video1LevelErr = 0;
        video2LevelErr = 0;
        eventCount = 0;

        seekDuration = 0;
        adPlayMax = 0;
        sessionEventCount = 0;
        startPlayTime = 0;
        endPlayTime = 0;
        seekTime = 0;
        seekInfo = "";

        //杜比音效
        audioDuration = 0;
        dolbyDuration = 0;
        dolbyMaxDuration = 0;
        dolbyPlayCount = 0;
        dolbyPlayDuration = 0;

        bufferStartMs = 0;
        bufferEndMs = 0;
        bufferTotal = 0;

        isAutoPlay = false;
        isMuted = false;
        firstFrameTime = 0;
        stereoDuration = 0;
        isHttps = false;
        openDuration = 0;
        earphoneOpenTime = 0;

        isMidAdPlaying = false;
        isPostAdPlaying = false;
        isAdShowing = false;
        adBackError = false;
        adType = TrackAdType.EMPTY;
        exceptionMessageTime = -1;
        adShowCount = 0;
        adSkipCount = 0;
        adLoadErrorCount = 0;
        adReqError = "";
        videoReqError = "";
        bitrateLevel = 0;
        ad302Delay = -1;
        elapsedStart = 0;

        lastCheckTime = 0;
        isFirstPlay = true;

        autoPlayFlag = "";
        autoPlayInfo = "";

        rebufferFrames = 0;
        shortVideoRemovePreAd = 0;

        //广告分段
        if (adSegments != null) {
            adSegments.clear();
            adSegments = null;
        }
        if (adTypeNames != null) {
            adTypeNames.clear();
            adTypeNames = null;
        }

        downloadSpeeds = "";

        interruptCount = 0;
        bufferSwitch = 0;
        hardwareDecodingCount = 0;
        fallbackDecodingCount = 0;
        errorSwitch = 0;

        currentQuality = GoPlayConfig.videoQuality;

        playerInfo = null;
        debugLog = null;
        eventLogStart = 0;

        isAudioPlaying = false;
        isDolbyPlaying = false;

        domainIp = "";
        deviceModel = "";
        osVersion = "";
        screenSize = 5.0;
        initialState = 0;
        nativeMainThreadTime = 0;

        cdnFindStreamInfo = "";
        cdnReadFirstFrame = "";
        decodeFirstFrame = "";
        cdnOpenAvio = "";
        ccode = "";
        pipeCreate = "";
        cdnUrlReqDuration = "";
        cdnOnPrepare = "";
        cdnOnPrepareOpen = "";
        cdnUrlReqDuration2 = 0;

        impairmentDuration = 0;
        impairmentCount = 0;
        PlayBufferMonitor.getInstance().sampleCount = 0;
        PlayBufferMonitor.getInstance().stallCount = 0;

        videoSeekCount = 0;
        avgKeyFrameSize = 0;
        avgVideoBitrate = 0;
        videoFirstFrameDuration = 0;
        videoFrameRate = 0;
        frameDropCount = 0;

        discriminateCdn = -1;

        impairmentTotal = 0;
        impairmentStart = 0;

        decoderName = "";
        decoderInfo = "";
        decoderError = "";
        hardwareDecode = false;

        fluentSlices = 0;
        cdnSlices = 0;
        p2pSlices = 0;
        cacheSlices = 0;
        beforeVideoErr = 0;

        isLiveStream = false;
        playerKey = "";
        errorMsg = null;

        //vv上报相关
        beginTimestamp = 0;
        isPromotionChannel = false;
        vvPauseDuration = 0;

        errorCodeOverride = "";

        cdnIp = "";

        adTotalLength = 0;
        adTotalCount = 0;

        preloadInfo = "";
        cdnSwitched = false;
        audioChannels = 0;

        frameLossCount = 0;

        cpuUsageSum = 0;
        cpuUsageSamples = 0;

        playMode = 0;

        costInfo = null;

        segmentIndex = 0;

        isReplay = false;
        setCurrentPlayType(0);

        // Back to -1 so the next nextTrackSequence call returns 0 again.
        trackSequence = -1;

        bufferingCount = 0;
        switchCount = 0;

        quitType = "";
        lastErrorType = 0;
        // This becomes an empty string here, while the constructor starts it as "loading".
        impairmentType = "";
    }

    public int getCurrentPlayType() {
        return currentPlayType;
    }

    public void setCurrentPlayType(int currentPlayType) {
        this.currentPlayType = currentPlayType;
    }

    public boolean isHardwareDecode() {
        return hardwareDecode;
    }

    /**
     * Returns without recording anything when GoPlayConfig.from is 2 or 3, the same two values
     * that onLoadingStart excludes. Times here are System.nanoTime() converted to milliseconds, so
     * adEndTime and loadStartTime must be on that same clock for initDuration to make sense.
     */
    public void timedPlayStart(Context context, String source, SdkVideoInfo info) {
        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        long currTime = System.nanoTime() / 1000000L;
        //计算初始化时长
        if (isPendingResume) {
            isPendingResume = false;
            if (adEndTime != 0) {
                initDuration = currTime - adEndTime;
            } else {
                initDuration = currTime - loadStartTime;
            }
            adStartMs = 0;
            loadingFlag = true;
        }
        lastCheckTime = currTime; //记录播放的开始时间
        //杜比音效埋点
        if (GoPlayConfig.videoQuality == 99) {
            setDolbyPlaying(true);
        }
    }

    // 清晰度编号转换为卡顿统计使用的编号
    public static int normalizeQualityCode(int code) {
        switch (code) {
            case 0:
                code = 2;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 0;
                break;
            case 9:
                code = 8;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = 4;
                break;
            case 99:
                code = 98; //Dolby
                break;
        }
        return code;
    }

    public static String getQualityLabel(int qualityCode) {
        String qualityLabel = "-1";
        switch (qualityCode) {
            case 0:
                qualityLabel = "超清";
                break;
            case 1:
                qualityLabel = "高清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
        }
        return qualityLabel;
    }

    /**
     * Differs from getQualityLabel only for code 99. There the label is taken from the url and can
     * be null, whereas every other code yields a non-null string, with "-1" for unknown codes.
     */
    public static String getQualityLabelWithUrl(int qualityCode, String url) {
        String qualityLabel = "-1";
        switch (qualityCode) {
            case 0:
                qualityLabel = "超清";
                break;
            case 1:
                qualityLabel = "高清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
            case 99: //杜比
                // 从URL里面提取hd3v2之后的部分
                qualityLabel = extractHdSegment(url);
                break;
        }
        return qualityLabel;
    }

    /**
     * Returns the text between the first and second "hd3v2", or null when there is none. For
     * example, "a/hd3v2/x.m3u8" gives "/x.m3u8". A url that ends with "hd3v2" splits into one
     * element, because trailing empty strings are discarded, so it also gives null.
     */
    private static String extractHdSegment(String url) {
        String[] segments = null;

        if (!TextUtils.isEmpty(url)) {
            segments = url.split("hd3v2");
            if (segments != null && segments.length > 1) {
                return segments[1];
            }
        }

        return null;
    }

    /**
     * The level scale here is not the one in getQualityLabelByStreamLevel. For example, level 2 is
     * 标清 here but 高清 there, so a level must be passed to the method that matches its source.
     */
    private static String getQualityLabelByLevel(int level) {
        String qualityLabel = "-1";
        switch (level) {
            case 1:
                qualityLabel = "低清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 3:
                qualityLabel = "高清";
                break;
            case 4:
                qualityLabel = "超清";
                break;
            case 5:
                qualityLabel = "1080P";
                break;
        }
        return qualityLabel;
    }

    private static String getQualityLabelByStreamLevel(int level) {
        String qualityLabel = "-1";
        switch (level) {
            case 1:
                qualityLabel = "标清";
                break;
            case 2:
                qualityLabel = "高清";
                break;
            case 3:
                qualityLabel = "超清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
        }
        return qualityLabel;
    }

    public void setLoadingFlag(boolean flag) {
        loadingFlag = flag;
    }

    //缓冲的逻辑
    public void onLoadingStart(long loadingTime) {
        bufferStartNanos = System.nanoTime() / 1000000L;
        String TAG2 = "playingLoadingStartTime:" + bufferStartNanos;
        if (isRealVideoStarted && GoPlayConfig.from != 3
                && GoPlayConfig.from != 2
                && loadingFlag) {
            lastStallTime = System.nanoTime() / 1000000L;
            bufferDuration = loadingTime;

            // The gap since impairmentStart is added only after at least one impairment has been
            // counted, so the first stall adds no interval. For example, impairmentStart 10000 and
            // a stall at 12500 add 2500 ms to impairmentTotal.
            if (impairmentCount > 0) {
                impairmentTotal += (double) (lastStallTime - impairmentStart);
                String TAG4 = "当次卡顿间隔时间:" + (lastStallTime - impairmentStart);
                String TAG5 = "卡顿间隔总时长:" + impairmentTotal;
            }

            // A value of 0 in seekStartTime or bufferStartTime means "not set". In that case
            // durationAfterSeek or durationAfterBuffer keeps its -1 marker. The public start
            // fields must use the same nanoTime-based milliseconds as lastStallTime.
            if (seekStartTime != 0) {
                durationAfterSeek = lastStallTime - seekStartTime;
            }

            if (bufferStartTime != 0) {
                durationAfterBuffer = lastStallTime - bufferStartTime;
            }
        }
    }

    private void appendFlagToCurrentKey() {
        //若当前key对应的记录以逗号结尾,则在其后追加1
        if (!TextUtils.isEmpty(experienceMap.get(currentKey))) {
            String currentVal = experienceMap.get(currentKey);
            if (currentVal.endsWith(",")) {
                currentVal += 1;
                experienceMap.put(currentKey, currentVal);
            }
        }
    }

    public void setAudioPlaying(boolean isAudioPlaying) {
        String log = "setPlayAudio " + isAudioPlaying;
        // The time is banked only on a change to false. Passing true while audio is already
        // playing restarts audioStartTime, and the time since the previous start is not added.
        if (!isAudioPlaying) {
            accumulateAudioDuration();
        }
        this.isAudioPlaying = isAudioPlaying;
        startAudioTimer();
    }

    private void startAudioTimer() {
        if (isAudioPlaying) {
            audioStartTime = System.nanoTime();
            String log = "audioPlayStart " + audioStartTime / 1000000L;
        }
    }

    // 累计音频播放时长(秒)
    private void accumulateAudioDuration() {
        // Integer division truncates each segment to whole seconds, so 2.9 s adds 2 and anything
        // under 1 s adds 0. This only runs while isAudioPlaying is still true, which is why
        // setAudioPlaying banks the time before changing the flag.
        if (isAudioPlaying) {
            long duration = (System.nanoTime() - audioStartTime) / 1000000L / 1000L;
            audioDuration += duration;
            String log = "audio duration=" + duration + " total=" + audioDuration;
        }
    }

    public void setDolbyPlaying(boolean isDolbyPlaying) {
        String log = "setPlayDolby " + isDolbyPlaying;
        // Works the same way as setAudioPlaying: passing true again restarts dolbyStartTime
        // without adding the time already played.
        if (!isDolbyPlaying) {
            accumulateDolbyDuration();
        }
        this.isDolbyPlaying = isDolbyPlaying;
        startDolbyTimer();
    }

    private void startDolbyTimer() {
        if (isDolbyPlaying) {
            dolbyStartTime = System.nanoTime();
            String log = "dolbyPlayStart " + dolbyStartTime / 1000000L;
        }
    }

    // 累计杜比播放时长(秒),并记录不短于maxWaitMs的最长一次
    private void accumulateDolbyDuration() {
        if (isDolbyPlaying) {
            long duration = (System.nanoTime() - dolbyStartTime) / 1000000L / 1000L;
            dolbyDuration += duration;
            // Both values are in whole seconds, and maxWaitMs is 360. A 400-second segment can
            // become the maximum, while a 300-second one still adds to dolbyDuration but is never
            // the maximum.
            if (duration > dolbyMaxDuration && duration >= maxWaitMs) {
                dolbyMaxDuration = duration;
            }
            String log = "dolbyMaxDuration=" + dolbyMaxDuration + " dolby_duration=" + dolbyDuration;
        }
    }

    private void increaseCurrentSliceCount() {
        // Only bumps a slice that already exists in sliceDetailMap. An unknown currentSliceKey
        // adds no entry.
        if (sliceDetailMap.containsKey(currentSliceKey)) {
            sliceDetailMap.get(currentSliceKey).count++;
        }
    }

    /**
     * count and total change independently: increment() adds one to count, and add() sums into
     * total.
     */
    private static class Tally {
        public int count;
        public int total;
        public Tally(int count, int total) {
            this.count = count;
            this.total = total;
        }
        //统计次数计数器,每调用一次,进行自增操作
        public void increment() {
            this.count++;
        }
        //累加总数
        public void add(int total) {
            this.total += total;
        }
    }

    private static class SliceDetail {
        public long duration;
        public int count;
    }

    /**
     * EMPTY is the starting value and the value restored by init().
     */
    public enum TrackAdType {
        VIDEO,
        PICTURE,
        EMPTY,
        TRUE_VIEW,
        TIMEOUT
    }
}
