package com.youku.player2.data.track;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.draralor.utils.Util;
import com.taobao.orange.OrangeConfig;
import com.youku.player.acc.AccManager;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.ad.track.AdPlayErrorTracker;
import com.youku.player2.util.CommonUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.statistics.IVvListener;
import com.youku.statistics.PlayActionData;
import com.youku.statistics.hvt.IHvtTrack;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 埋点收集类
 */

public class Track extends AbstractTrack implements ITrack {
    private static boolean p2pEnabled;
    private boolean hasPendingStart;
    private long pendingStartTime;
    private String errorCodeOverride;
    public long loadStartTime;
    private long initDuration;
    private int bufferEventCount;
    private int video1LevelErr;
    private int video2LevelErr;
    public int beforeVideoErr;
    private int seekCount;
    public long dlnaDuration;
    public long airplayDuration;
    private long lastCheckTime;
    private boolean isFirstFrame;
    private int discriminateCdn;
    private boolean vvEndError;
    private boolean isAdPlaying3;
    private boolean isAdShowing;
    private boolean adBackError;
    private int bitrateLevel;
    private String downloadSpeeds;
    public boolean isPendingResume = false;
    private long baseTimeMs = 0L;
    private boolean isStalled = false;
    /*播放时间*/
    public long playTime = 0L;
    private boolean isCompleted = false;
    private boolean loadingFlag = false;
    private long lastStallTime = 0L;
    private long bufferStartNanos = 0L;
    private long bufferDuration = 0L;
    private String lastDefinition = "";
    private String currentDefinition = "";
    public long seekStartTime = 0L;
    private double durationAfterSeek = -1.0;
    public long bufferStartTime = 0L;
    private double bufferDuration2 = -1.0;
    private long bufferCost = 0L;
    private int pauseCount = 0;
    private long pauseDuration = 0L;
    private int hdTimes = 0;
    private long hdDuration = 0L;
    private int hd2Times = 0;
    private long hd2Duration = 0L;
    private long audioDuration = 0L;
    private long dolbyDuration = 0L;
    private long dolbyMaxDuration = 0L;
    public boolean isRealVideoStarted;
    public boolean isAdShown;
    public boolean isAdPlaying;
    private long mAdStartTime;
    private long adDuration;
    private long adPausedTime;
    private boolean initialized;
    private long adEndMs;
    private String currentSliceKey;
    private int currentSliceIndex;
    private LinkedHashMap<String, String> experienceMap;
    private LinkedHashMap<String, Timing> sliceDetailMap;
    private SparseArray<String> bitrateRecords;
    private long seekDuration;
    private long startPlayTime;
    private long endPlayTime;
    private String seekInfo;
    public boolean isAutoPlay;
    public boolean isMuted;
    public long firstFrameTime;
    private long stereoDuration;
    public boolean isHdr;
    public boolean isHttps;
    public long openDuration;
    private TrackAdType adType;
    private int exceptionMessageTime;
    private int adCount2;
    private int adErrorCount2;
    private int ad302Delay;
    private String autoPlayFlag;
    private String autoPlay;
    private String domainIp;
    public int isInitial;
    private double impairmentDuration;
    private int impairmentCount;
    private int impairmentLimit;
    private long impairmentStart;
    private int decoderType;
    private int smoothSwitchSuccess;
    private Set<IVvListener> vvListeners;
    IHvtTrack hvtTrack;
    private String lastPlayUrl;
    private StringBuilder playerInfo;
    private AdPlayErrorTracker adTrack;

    public void handleLoadingEnd(SdkVideoInfo videoInfo, boolean useSeekStartTime) {
        bufferStartNanos = 0;
        if (!isRealVideoStarted || GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        String loadingEndLog = "onPlayLoadingEnd:" + loadingFlag;
        if (!loadingFlag) {
            return;
        }

        // Both operands are milliseconds from System.nanoTime, a monotonic clock, so lastStallTime
        // must be set from the same clock. A gap of zero or less, over 180000 ms (3 minutes), or
        // an empty buffer time is discarded, and the stall markers are reset.
        float loadingTime = System.nanoTime() / 1000000 - lastStallTime;
        float bufferTime = bufferDuration / 1000f;
        if (loadingTime <= 0 || loadingTime > 180000f || bufferTime <= 0) {
            lastStallTime = 0;
            bufferDuration = 0;
            return;
        }
        int qualityType = 1;
        if (videoInfo != null) {
            int quality = videoInfo.getCurrentQuality();
            qualityType = normalizeQualityCode(quality) + 1;
        }

        String loadingTimeLog = "onPlayLoadingEnd loadingTime:" + loadingTime;
        // Each processed stall adds "bufferSeconds,loadingMs,quality|". For example,
        // bufferDuration 2500, loadingTime 1200 and quality code 2 give "2.50,1200.00,3|".
        // Locale.CHINA keeps '.' as the decimal mark whatever the device locale is.
        lastDefinition += String.format(Locale.CHINA, "%.2f", bufferTime) + ","
                + String.format(Locale.CHINA, "%.2f", loadingTime) + "," + qualityType + "|";

        String strImpairmentTimeLimit = OrangeConfig.getInstance().getConfig("autoQualitySwitch", "impairmentTimeLimit", "40");
        // The threshold is in the same milliseconds as loadingTime, and it defaults to 40 when the
        // config key is absent. A non-integer config value makes parseInt throw
        // NumberFormatException.
        impairmentLimit = Integer.parseInt(strImpairmentTimeLimit);
        if (loadingTime >= impairmentLimit) {
            impairmentDuration += loadingTime;
            impairmentCount++;
            // The interval runs from the end of the previous stall, set from impairmentStart at
            // the bottom of this method, to the start of this one. A short gap grows the
            // frequent-stall count, and a gap past the clear interval resets it.
            long impairmentIntervalTime = lastStallTime - impairmentStart;
            if (impairmentIntervalTime < PlayBufferMonitor.getInstance().impairmentInterval) {
                PlayBufferMonitor.getInstance().frequentStallCount++;
            } else if (impairmentIntervalTime > PlayBufferMonitor.getInstance().impairmentClearInterval) {
                PlayBufferMonitor.getInstance().frequentStallCount = 0;
            }
            PlayBufferMonitor.getInstance().stallCount++;
            // 第一次卡顿不上报间隔
            double reportedInterval = impairmentCount > 1 ? impairmentIntervalTime : 0.0;
            if (videoInfo != null && videoInfo.isHLS()) {//如果是直播，需要把卡顿上报一下
                reportLiveImpairment(loadingTime, reportedInterval, videoInfo);
            } else {
                incrementBufferingCount();
                reportImpairmentWithSource(loadingTime, reportedInterval, videoInfo, useSeekStartTime);
            }
        }
        // The seek and buffer markers are cleared after every stall end that passes the range
        // check, whether or not it counted as an impairment.
        seekStartTime = 0;
        durationAfterSeek = -1;
        bufferStartTime = 0;
        bufferDuration2 = -1;

        // This is the wall-clock second at which the stall began. For example, a current time of
        // 100000 ms with loadingTime 4000 gives 96. The server offset is added in seconds when one
        // is known.
        long time = (long) ((System.currentTimeMillis() - loadingTime) / 1000f);
        if (Util.hasServerTimeOffset()) {
            time += Util.serverTimeOffset;
        }
        currentDefinition = currentDefinition + String.valueOf(time) + "|";
        assignBitRateRecord(bufferTime, loadingTime);
        appendFlagToCurrentKey();
        incrementStallRecord();
        lastStallTime = 0;
        bufferDuration = 0;
        // impairmentStart is stamped on the monotonic clock so the next stall's interval can be
        // measured from here.
        impairmentStart = System.nanoTime() / 1000000;
    }

    private void assignBitRateRecord(float bufferTime, float loadingTime) {
        // A stall is appended only to a slice that already has a record. It is dropped when the
        // current slice index has none.
        if (bitrateRecords.get(currentSliceIndex) != null) {
            String temp = bitrateRecords.get(currentSliceIndex);
            temp += "_" + String.format(Locale.CHINA, "%.2f", bufferTime) + ","
                    + String.format(Locale.CHINA, "%.2f", loadingTime);
            bitrateRecords.put(currentSliceIndex, temp);
        }
    }

    public void pause() {
        String stereoLog = "当前音频特效开关是否开启mIsStereChannelOn:" + isAutoPlay;

        // The isMuted and isHttps windows are opened in onPlayStart and closed here. They run
        // before the from check, so they are closed even when from is 2 or 3.
        if (isMuted) {
            addAudioEffectTime(System.nanoTime() / 1000000 - firstFrameTime);
            isMuted = false;
        }

        if (isHttps) {
            addEarphoneTime(System.nanoTime() / 1000000 - openDuration);
            isHttps = false;
        }

        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }
        String pauseLog = "pause playTime:" + playTime;
        // isStalled is true while a stage opened by onPlayStart is running. Clearing it at the end
        // makes a second pause() add nothing, and Math.max keeps a clock step backwards from
        // subtracting time.
        if (isStalled) {
            long curMs = System.nanoTime() / 1000000;
            playTime += Math.max(curMs - baseTimeMs, 0);

            String stageLog = "pause stageStarted playTime:" + playTime;
            //累计广告播放时长
            if (mAdStartTime != 0) {
                adPausedTime = adPausedTime + curMs - mAdStartTime;
                mAdStartTime = 0;
            }

            String sliceLog = "pause mCurrentPlaySliceDetail:" + currentSliceKey + "  mSlicePlayTime:" + lastCheckTime;
            //记录分段播放时间
            if (lastCheckTime != 0 && sliceDetailMap.containsKey(currentSliceKey)) {
                long playTime = sliceDetailMap.get(currentSliceKey).durationMs;
                sliceDetailMap.get(currentSliceKey).durationMs = playTime + Math.max(curMs - lastCheckTime, 0);
                // lastCheckTime is zeroed so the slice is not credited twice before the next
                // onPlayStart.
                lastCheckTime = 0;
            }

            stopAudioTiming();
            stopDolbyTiming();
            startStall();
        }
        isStalled = false;
    }

    public void onPlayStart(Boolean done, Context context) {
        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        // baseTimeMs is only reset when no stage is running, so a repeated start call keeps the
        // elapsed time instead of dropping it.
        if (!isStalled) {
            isStalled = true;
            baseTimeMs = System.nanoTime() / 1000000;
            lastCheckTime = baseTimeMs;
            startAudioTiming();
            startDolbyTiming();
        }

        // init() runs once per play until reportPlayEnd clears initialized. done is a boxed
        // Boolean, so passing null throws NullPointerException on unboxing.
        if (!initialized && !done) {
            if (isAdShown) {
                isAdShown = false;
            }
            init();
            initialized = true;
        }
        if (!isAdPlaying) {
            isPendingResume = true;
            if (isAdPlaying3) {
                loadStartTime = System.nanoTime() / 1000000;
            }
        }
        if (isAutoPlay) {
            firstFrameTime = System.nanoTime() / 1000000;
            isMuted = true;
        }

        if (isHdr) {
            openDuration = System.nanoTime() / 1000000;
            isHttps = true;
        }
        resetStage();
    }

    public void setExitReason(int gplay, boolean deviceChanged) {
        if (gplay == 1 || gplay == 2) {
            if (gplay == 1) {
                errorCodeOverride = "-993";
            } else if (gplay == 2) {
                errorCodeOverride = "-994";
            }

            // bufferCost is measured only when a buffer start was recorded, and it is never
            // recorded for the 991 and 992 codes.
            if (bufferStartNanos > 0) {
                bufferCost = System.nanoTime() / 1000000 - bufferStartNanos;
            }
        } else {
            if (deviceChanged) {
                errorCodeOverride = "-992";
            } else {
                errorCodeOverride = "-991";
            }
        }
    }

    /**
     * The counter raised here is lowered again in onQualitySwitchEnd, so only switches still
     * pending at report time stay counted. loadingFlag stays false meanwhile, so handleLoadingEnd
     * ignores stalls during the switch.
     */
    public void onQualitySwitchStart(Context context) {
        markQualitySwitchStage();
        if (GoPlayConfig.getPreferQuality(context) == 2) {
            pauseCount++;
        } else if (GoPlayConfig.getPreferQuality(context) == 1) {
            hdTimes++;
        } else if (GoPlayConfig.getPreferQuality(context) == 0) {
            hd2Times++;
        }
        hasPendingStart = true;
        pendingStartTime = System.nanoTime() / 1000000;
        loadingFlag = false;
    }

    public void onQualitySwitchEnd(Context context) {
        // The counter is chosen from the preference at end time. Start and end must see the same
        // preference for the pair to cancel.
        if (hasPendingStart) {
            if (GoPlayConfig.getPreferQuality(context) == 2) {
                pauseCount--;
            } else if (GoPlayConfig.getPreferQuality(context) == 1) {
                hdTimes--;
            } else if (GoPlayConfig.getPreferQuality(context) == 0) {
                hd2Times--;
            }
            pendingStartTime = 0;
            hasPendingStart = false;
            loadingFlag = true;
            isFirstFrame = true;
        }
    }

    public void onPlayEnd(Context context, SdkVideoInfo sdkVideoInfo, boolean isFullScreen, String appVersion,
                          int testId, int switchCdnTag, PlayVideoInfo2 playVideoInfo, boolean flag) {
        if (GoPlayConfig.from != 3 && GoPlayConfig.from != 2) {
            // 切换画质或语言过程中不上报结束
            if (!hasPendingStart && !isAdShown) {
                // When the report is skipped, no state is cleared, so a later call can still
                // report this play.
                reportPlayEnd(context, sdkVideoInfo, isFullScreen, appVersion, testId, switchCdnTag, playVideoInfo);
            } else {
                Log.e("tttttt", "trackChangeVideoQualtiy" + hasPendingStart + " mIsChangingLanguage" + isAdShown);
            }
        }
    }

    public void reportPlayEnd(Context context, SdkVideoInfo sdkVideoInfo, boolean isFullScreen, String appVersion,
                              int testId, int switchCdnTag, PlayVideoInfo2 playVideoInfo) {
        // Nothing is reported unless isAdPlaying was set. clear() runs instead and the method
        // ends.
        if (!isAdPlaying) {
            clear();
            return;
        }

        // pause() folds the running stage into playTime, adPausedTime and the current slice before
        // anything is read. It must stay ahead of the duration math below.
        pause();

        // A missing or blank vid ends the report early. isAdPlaying is cleared but init() is not
        // reached, so the other counters are not reset on this path.
        if (sdkVideoInfo == null || sdkVideoInfo.getVid() == null
                || TextUtils.getTrimmedLength(sdkVideoInfo.getVid()) <= 0) {
            isAdPlaying = false;
            return;
        }

        setScreenStatus(isFullScreen);
        isAdPlaying = false;

        String playEndLog = "onPlayEnd mADDuration:" + adPausedTime + "  playTime:" + playTime;
        if (adPausedTime > 0) {
            //如果有广告播放，播放时长减去广告播放时长
            playTime = playTime - adPausedTime;
        }
        // playTime is in ms and is reported in seconds, capped at 60000 s. For example, 125000 ms
        // becomes "125.00".
        float playDuration = Math.min(playTime / 1000f, 60 * 1000);
        String duration = String.format(Locale.CHINA, "%.2f", playDuration);
        if (isMuted) {
            addAudioEffectTime(System.nanoTime() / 1000000 - firstFrameTime);
            isMuted = false;
        }

        if (isHttps) {
            addEarphoneTime(System.nanoTime() / 1000000 - openDuration);
            isHttps = false;
        }
        String vid = sdkVideoInfo.getVid();
        String para = "&sessionid=" + DeviceIdHelper.deviceId + "&id=" + vid;
        String userId = UserHelper.getUserID();
        if (userId != null && !userId.equals("")) {
            para += "&user_id=" + userId;
        }

        String before_duration = String.format(Locale.CHINA, "%.2f", (float) initDuration);
        String before_adv_duration = "0";
        if (adDuration != 0) {
            before_adv_duration = String.format(Locale.CHINA, "%.2f", (float) adDuration);
        }
 
        para += "&type=end&duration=" + duration + "&complete=" + (isCompleted ? 1 : 0) + "&before_duration=" + before_duration + "&adv_before_duration=" + before_adv_duration;
        String playlistid = sdkVideoInfo.getPlaylistId();
        if (playlistid != null && !playlistid.equals("")) {
            para += "&playlistid=" + playlistid;
        }
        // With no stalls recorded, one placeholder event "0,0,quality" is sent. Otherwise the
        // trailing '|' separator is removed.
        lastDefinition = lastDefinition.trim();
        if (lastDefinition.equals("")) {
            int quality = sdkVideoInfo.getCurrentQuality();
            lastDefinition = "0,0," + (normalizeQualityCode(quality) + 1);
        } else {
            if (lastDefinition.endsWith("|")) {
                lastDefinition = lastDefinition.substring(0, lastDefinition.length() - 1);
            }
        }

        if (TextUtils.isEmpty(currentDefinition)) {
            currentDefinition = "0";
        } else if (currentDefinition.endsWith("|")) {
            currentDefinition = currentDefinition.substring(0, currentDefinition.length() - 1);
        }

        para += "&play_load_events=" + lastDefinition;
        para += "&play_rates=" + currentDefinition;
        para += "&play_sd_times=" + pauseCount;
        // These values are long counts, and ".00" is appended so they match the two-decimal format
        // of the other fields.
        para += "&play_sd_duration=" + pauseDuration + ".00";
        para += "&play_hd_times=" + hdTimes;
        para += "&play_hd_duration=" + hdDuration + ".00";
        para += "&play_hd2_times=" + hd2Times;
        para += "&play_hd2_duration=" + hd2Duration + ".00";
        para += getSmoothSwitchParam();
        para += getAdInfoParam();

        // The duration is in ms and is converted to minutes. For example, 5400000 ms gives
        // "90.00". It is only sent for non-HLS content.
        String video_time = String.format(Locale.CHINA, "%.2f", sdkVideoInfo.getDuration() / 1000f / 60);
        if (sdkVideoInfo.isPanorama()) {
            para += "&360_panorama_video=1"; // 全景视频打点
        }
 
        para += "&play_types=" + (sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType()) + "&os=Android";

        int quality = sdkVideoInfo.getCurrentQuality();
        para += "&video_format=" + (normalizeQualityCode(quality) + 1);
        if (!sdkVideoInfo.isHLS()) {
            para += "&video_time=" + video_time;
        }

        PlayActionData.PlayActionDataBuilder utDataBuilder = new PlayActionData.PlayActionDataBuilder(vid).setComplete(isCompleted ? "1" : "0")
                .setPlayStatistics(before_adv_duration, before_duration, "" + (sdkVideoInfo.getDuration() / 1000), duration, lastDefinition,
                        currentDefinition, "" + pauseCount, pauseDuration + ".00", "" + hdTimes, hdDuration + ".00",
                        "" + hd2Times, hd2Duration + ".00");
        //添加播放体验统计
        String playExperience = getExperienceSummary();

        if (!TextUtils.isEmpty(playExperience)) {
            para += "&play_experience=" + playExperience;
            utDataBuilder.setPlayExperience(playExperience);
        } else {
            para += "&play_experience=";
        }

        // getSliceDetailSummary is called here only for its side effects. It sets audioDuration
        // and dolbyDuration from the slice map, and the audio_duration check further down reads
        // audioDuration. Dropping or moving this call below that check would report a stale value.
        String experienceDetailLog = "playExperienceDetail:" + getSliceDetailSummary();

        //添加dlna跟airplay播放统计
        if (dlnaDuration != 0) {
            para += "&dlna_duration=" + String.format(Locale.CHINA, "%.2f", dlnaDuration / 1000f);
        }

        if (airplayDuration != 0) {
            para += "&airplay_duration=" + String.format(Locale.CHINA, "%.2f", airplayDuration / 1000f);
        }
 
        para += "&play_experience_original=" + getOriginalExperienceSummary();

        //添加P2P
        if (PlayerConfig.getInstance().isP2pEnabled()) {
            para = para + "&p2pVersion=" + AccManager.getInstance().getVersion();
            para += "&isp2p=" + (p2pEnabled ? 1 : 0);
            utDataBuilder.setP2PVersion(AccManager.getInstance().getVersion()).setP2P(p2pEnabled);
        }
        para = para + getAdCacheTypeParam() + getAdDecodingParam() + getAdTypesParam() + buildAdUrlReqParam() + buildAdResParam()
                + getAdDelaysParam() + getAdLevel1ErrParam() + getAdLevel2ErrParam() + getVideoAudioSyncParam();

        //sid
        String sid = sdkVideoInfo.getPsid();
        para += "&sid=" + sid;
        utDataBuilder.setSession(sid, GoPlayConfig.playSessionIndex + "", GoPlayConfig.playSessionSource, "", "");
        utDataBuilder.setCurrentFormat((normalizeQualityCode(quality) + 1) + "").setFull((isFullScreen ? "1" : "0")).setCurrentPlaytime(sdkVideoInfo.getProgress() / 1000 + ".00");

        para = appendParam(para, "video_url_req_time", adEndMs + ".00");
        para = appendParam(para, "video_res_req_time", bufferEventCount + ".00");
        para = appendParam(para, "video_1level_err", video1LevelErr == 0 ? "" :
                 "" + video1LevelErr);
        para = appendParam(para, "video_2level_err", video2LevelErr == 0 ? "" :
                 "" + video2LevelErr);
        para = appendParam(para, "seek_count", "" + seekCount);
        para = appendParam(para, "seek_duration", seekDuration + ".00");
        para = appendParam(para, "ad_jump_times", "" + ad302Delay);
        para = appendParam(para, "video_jump_times", "" + bitrateLevel);

        if (audioDuration > 0) {
            para = appendParam(para, "audio_duration", audioDuration + ".00");
            String audioLog = "report audio_duration=" + audioDuration;
        }
        para = buildUrlParams(para, sdkVideoInfo, playVideoInfo);

        int errorType = getNetworkType(sdkVideoInfo);
        if (errorType != 0) {
            para = appendParam(para, "error_type", "" + errorType);
        }
        String stateLog = "mVVEndError:" + vvEndError + "  mOnPaused:" + isAdPlaying3 + "  mPlayerStarted:" +
                isAdShowing + "  mAdBackError:" + adBackError;

        para += "&before_duration_adtype=" + adType.ordinal();
        if (exceptionMessageTime != -1) {
            para += "&exception_message_time=" + exceptionMessageTime;
        }

        boolean useSwitch = CommonUtils.isUSwitchEnabled(0);
        para = appendParam(para, "switch_final", useSwitch ? "1" : "0");

        //画质切换次数
        String switchTimes = "";
        // The value is "adCount2,adErrorCount2", and it is left empty when both are zero. The key
        // is still appended with an empty value.
        if (adCount2 > 0 || adErrorCount2 > 0) {
            switchTimes = adCount2 + "," + adErrorCount2;
        }

        if (!TextUtils.isEmpty(autoPlayFlag)) {
            // The field itself is extended with the current auto-play setting, '1' or '0', before
            // it is sent.
            autoPlayFlag = autoPlayFlag + (GoPlayConfig.isAutoPlayEnabled() ? "1" : "0");
            para += "&isAuto=" + autoPlayFlag;
        }
        para = para + "&autoplay=" + autoPlay;
        utDataBuilder.setAutoPlay(autoPlay);
        if (endPlayTime == 0) {
            endPlayTime = sdkVideoInfo.getProgress();
        }

        // seekInfo is assumed to end with one separator character, and that character is dropped.
        // An empty or null value is sent as is.
        if (seekInfo != null && seekInfo.length() > 0) {
            seekInfo = seekInfo.substring(0, seekInfo.length() - 1);
        }

        String startPlayTimeLog = "mStartPlayTime:" + String.valueOf(startPlayTime);
        String endPlayTimeLog = "mEndPlayTime:" + String.valueOf(endPlayTime);
        String seekInfoLog = "mSeekInfo:" + seekInfo;

        para = appendParam(para, "startplaytime", String.valueOf(startPlayTime));
        para = appendParam(para, "endplaytime", String.valueOf(endPlayTime));
        para = appendParam(para, "seekinfo", seekInfo);
        para = appendParam(para, "stereo_duration", String.valueOf(stereoDuration));

        if (testId != 0) {
            para = para + "&playsdk_version=" + appVersion + "&testid=" + testId + "&istest=" + switchCdnTag;
        }

        para = appendParam(para, "switch_times", switchTimes);

        //p2p 信息
        para = appendParam(para, "netSpeed", (p2pEnabled ? 0 : 1) + "," + downloadSpeeds);

        //是否缓存
        if (sdkVideoInfo.isDownloading()) {
            para = appendParam(para, "download_video", "1");
        }

        //播放器信息
        if (playerInfo != null && playerInfo.length() > 0) {
            para = appendParam(para, "playerinfo", playerInfo.toString());
        }

        //域名ip
        if (domainIp.endsWith("|"))
            domainIp = domainIp.substring(0, domainIp.length() - 1);

        para = appendParam(para, "domainName_ip", domainIp);

        //是否是首次播放
        if (!sdkVideoInfo.isCached()) {
            para = appendParam(para, "is_initial", String.valueOf(isInitial));
            para = appendParam(para, "discriminate_cdn", "" + discriminateCdn);
        }

        if (!TextUtils.isEmpty(sdkVideoInfo.getVideoId()))
            utDataBuilder.setVid(sdkVideoInfo.getVideoId());

        String pvid = "";
        String vvid = "";
        boolean isDVR = false;
        if (playVideoInfo != null) {
            isDVR = playVideoInfo.isLivePlayBackOrPreview;
            if (playVideoInfo.reportInfo != null) {
                pvid = playVideoInfo.reportInfo.getType();
                vvid = playVideoInfo.reportInfo.getVvid();
            }
        }

        // HLS goes through the live reporting path. Otherwise DVR plays skip the UT, VV-listener
        // and detail reports but still commit the VOD statistics.
        if (sdkVideoInfo != null && sdkVideoInfo.isHLS()) {
            reportPlayError(true, beforeVideoErr, sdkVideoInfo);
            commitLiveStatistics(sdkVideoInfo, before_adv_duration, utDataBuilder.getBeforeDuration());
        } else {
            if (!isDVR) {
                // 通过UT上报播放数据
                sendUtEnd(context, vid, utDataBuilder, appVersion, testId, switchCdnTag, pvid, vvid, sdkVideoInfo);
                // 上报VV结束
                for (IVvListener vvListener : vvListeners) {
                    notifyVvEnd(vvListener, vid, utDataBuilder, beforeVideoErr, vvid);
                }
                reportPlayEndDetail(vid, utDataBuilder, switchTimes, sdkVideoInfo.isDownloading(), sdkVideoInfo);
                reportPlayEndSummary(vid, utDataBuilder, sdkVideoInfo);
            }

            commitVodStatistics(sdkVideoInfo, before_adv_duration, utDataBuilder.getBeforeDuration(), isDVR);
            //根据错误的信息进行打点
            commitPlayErrInfo(true, beforeVideoErr, sdkVideoInfo, isDVR);
            reportFluentStatistics(sdkVideoInfo, isDVR);
            reportSmoothSwitchStatistics(sdkVideoInfo, isDVR);
            adTrack.onVVEnd();
            if (hvtTrack != null) {
                hvtTrack.send(3, sdkVideoInfo != null ? sdkVideoInfo.getVid() : "", String.format(Locale.CHINA, "%.2f",
                        Math.min(playTime / 1000f, 60 * 1000)));
            }
        }
        // 初始化数据
        initialized = false;
        init();
    }

    /**
     * The value is concatenated as is, with no escaping. Callers must pass text that already fits
     * a query string, and null becomes "null".
     */
    private static String appendParam(String sb, String key, String value) {
        return sb + "&" + key + "=" + value;
    }

    /**
     * 播放体验
     */
    private String getExperienceSummary() {
        StringBuilder builder = new StringBuilder();
        // A record ending in ',' gets a '0' to fill the missing second field. For example, values
        // "a,1" and "b," give "a,1|b,0", and an empty map gives "".
        for (String record : experienceMap.values()) {
            if (record.endsWith(",")) {
                record += "0";
            }
            builder.append(record).append("|");
        }
        return builder.toString().endsWith("|") ? builder.substring(0, builder.length() - 1) : builder.toString();
    }

    //播放体验汇总
    private String getSliceDetailSummary() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, Timing>> sets = sliceDetailMap.entrySet();
        Iterator<Map.Entry<String, Timing>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Timing> entry = iterator.next();
            String key = entry.getKey();
            Timing value = entry.getValue();
            //统计全景音频时长
            if (key.endsWith("_9_") && value != null && value.durationMs > 0) {
                audioDuration = value.durationMs / 1000;
                String audioLog = "audio_duration " + key + "=" + audioDuration;
            }

            //统计dolby音轨持续时长
            if (key.endsWith("_99_") && value != null && value.durationMs > 0) {
                dolbyDuration = value.durationMs / 1000;
                // dolbyMaxDuration is only updated for runs over 360 seconds. Shorter runs leave
                // it as it was.
                if (dolbyDuration > 360) {
                    dolbyMaxDuration = dolbyDuration;
                }
                String dolbyLog = "dolby_duration " + key + "=" + dolbyDuration;
            }
 
            // Each entry is written as key + seconds + "_" + sampleCount. For example, key "k_"
            // with 125000 ms and 4 samples gives "k_125_4".
            sb.append(entry.getKey()).append(value.durationMs / 1000).append("_").append(value.sampleCount).append("|");
        }

        String sliceDetailSummary = sb.toString().endsWith("|") ? sb.substring(0, sb.length() - 1) : sb.toString();
        return sliceDetailSummary;
    }

    private String getOriginalExperienceSummary() {
        StringBuilder builder = new StringBuilder();
        // SparseArray iterates in ascending key order. An empty value is written as "_0,0", so key
        // 3 yields "3_0,0".
        for (int index = 0; index < bitrateRecords.size(); index++) {
            builder.append(bitrateRecords.keyAt(index));
            if (TextUtils.isEmpty(bitrateRecords.valueAt(index))) {
                builder.append("_0,0");
            } else {
                builder.append(bitrateRecords.valueAt(index));
            }
            builder.append("|");
        }
        return builder.toString().endsWith("|") ? builder.substring(0, builder.length() - 1) : builder.toString();
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    private String getSmoothSwitchParam() {
        return lastPlayUrl != null && !lastPlayUrl.isEmpty() ?
                "&smooth_switch_details=" + lastPlayUrl : "";
    }

    private String getSmoothSwitchDetails() {
        return lastPlayUrl != null && !lastPlayUrl.isEmpty() ?
                lastPlayUrl : "";
    }

    private void countSmoothSwitchDetails(String smoothSwitchDetails) {
        if (!TextUtils.isEmpty(smoothSwitchDetails)) {
            // Entries are '|'-separated, and each must hold at least two comma fields. The second
            // field "1" marks a success. smoothSwitchSuccess is only ever increased here, never
            // reset.
            final String[] switchs = smoothSwitchDetails.split("\\|");
            decoderType = switchs.length;
            for (int i = 0; i < switchs.length; i++) {
                String smoothSwitch = switchs[i].split(",")[1];
                if (smoothSwitch.equals("1")) smoothSwitchSuccess++;
            }
        }
    }

    /**
     * count is raised one at a time by increment(), while total sums the values passed to add().
     */
    private static class Tally {
        public int count;
        public int total;
        public Tally(int count, int total) {
            this.count = count;
            this.total = total;
        }
        public void increment() {
            ++count;
        }
        public void add(int f) {
            total += f;
        }
    }

    /**
     * durationMs holds milliseconds played in one slice, and sampleCount holds the number of
     * samples for it.
     */
    private static class Timing {
        public int sampleCount;
        public long durationMs;
    }

}
