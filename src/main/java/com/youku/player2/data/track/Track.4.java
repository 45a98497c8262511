package com.youku.player2.data.track;

import android.content.Context;
import android.text.TextUtils;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.ut.mini.UTPageHitHelper;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.player.UtPlayEventListener;
import com.youku.player.acc.AccManager;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.mobile.MobileFreeFlow;
import com.youku.player.util.UrlUtils;
import com.youku.player2.ad.track.AdTracker;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.common.NetUtils;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.statistics.PlayActionData;
import com.youku.statistics.hvt.IHvtTrack;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Playback statistics: builds the begin/end URL parameters and UT property maps, and sends them.
 */
public class Track extends AbstractTrack implements ITrack {

    /**
     * Static, so it is shared by every Track instance.
     */
    private static boolean p2pEnabled = false;

    private String downloadSpeed0;

    private String downloadSpeed1;

    private String downloadSpeed2;
    /** Finished stages, "duration,isEnd,(type,type)" joined by '|' */
    private String stageRecords;
    private String domainIp;

    private String vvId;
    private String vvSource;
    private String vvSourceForShortVideo;
    private long initDuration;
    private long adDuration;

    private long beginTimestamp;
    private long startPlayTime;
    private long endPlayTime;
    private long playDurationSum;
    private long stageStartTime;
    /**
     * While set, the start has been counted in a codec counter. switchState undoes that count if
     * the stage switches before the start completes.
     */
    private boolean hasPendingStart;
    private long pendingStartTime;
    private boolean loadingFlag = false;
    private int codecType2Count = 0;
    private int codecType1Count = 0;
    private int codecType0Count = 0;

    private boolean isReplay;
    private boolean isLiveStream;

    private String adReqError;
    private String videoReqError;

    private String cdnIp;
    private String isPread;
    private int adRemovalInterval;
    private int removePreVideoAd;
    private int shortVideoRemovePreAd;
    private String autoPlayFlag;
    private String REQID;
    private String utParamCnt;
    private boolean autoPlayOverridden;
    private String autoPlay;
    private String utPageName;
    private String lastVvLink;

    public int beforeVideoErr;
    public long bufferStartTime = 0;
    private long lastPauseStart;
    private long totalPausedTime;
    private int decodingType;
    /**
     * The contents are sent with the end event only when non-empty.
     */
    private StringBuilder playerInfo, screenRotationLog;

    private String currentStageKey;

    private List<UtPlayEventListener> listeners;

    IHvtTrack hvtTrack;

    private AdTracker adTrack;

    /**
     * Opens a new stage for this decoding type and second state. A pending start, if any, is
     * dropped, and the counter for this decoding type is decremented. The stage clock restarts and
     * pause tallies reset, so time from any earlier unrecorded stage is lost unless recordStage
     * ran first.
     */
    public void switchState(int decodingType, int arg2) {
        if (hasPendingStart) {
            hasPendingStart = false;
            pendingStartTime = 0;
            loadingFlag = true;
            if (decodingType == 2) {
                codecType2Count--;
            } else if (decodingType == 1) {
                codecType1Count--;
            } else if (decodingType == 0) {
                codecType0Count--;
            }
        }
        this.decodingType = decodingType;
        currentStageKey = buildStateCode(decodingType, arg2);
        // Milliseconds from nanoTime are monotonic, so stage lengths are unaffected by wall-clock
        // changes. They can only be compared with other nanoTime-based values such as
        // lastPauseStart and bufferStartTime.
        stageStartTime = System.nanoTime() / 1000000;
        totalPausedTime = lastPauseStart = 0;
    }

    /**
     * Closes the open stage and appends "duration,isEnd,key" to stageRecords, joined by '|'.
     * Nothing happens when no stage is open (stageStartTime is 0). Paused time is subtracted
     * first, and a negative result records nothing and leaves the stage open. Example: 1500 ms
     * elapsed with 300 ms paused, isEnd true, key "(3,1)" gives "1200.00,1,(3,1)".
     */
    public void recordStage(boolean isEnd) {
        if (stageStartTime != 0) {
            long stageDuration = (long) (System.nanoTime() / 1000000) - stageStartTime;
            if (totalPausedTime > 0) {
                stageDuration -= totalPausedTime;
            }
            if (stageDuration >= 0) {
                // Locale.CHINA keeps '.' as the decimal separator, so the record always parses the
                // same way whatever the device locale.
                String dd = String.format(Locale.CHINA, "%.2f", (float) stageDuration);
                StringBuilder sb = new StringBuilder();
                sb.append(dd);
                sb.append(",");
                sb.append(isEnd ? "1" : "0");
                sb.append(",");
                sb.append(currentStageKey);
                if (!TextUtils.isEmpty(stageRecords)) {
                    stageRecords += "|";
                }
                stageRecords += sb.toString();
                // Clearing the start time and key makes a second recordStage call a no-op until
                // switchState opens another stage.
                stageStartTime = 0;
                currentStageKey = "";
                // Only an ending stage updates the Dolby state and decodingType. Dolby is switched
                // on when the configured mode is 99. It is switched off only when this stage
                // decoded as 99 and the configured mode is no longer 99.
                if (isEnd) {
                    if (GoPlayConfig.decodeMode == 99) {
                        setDolbyPlaying(true);
                    } else if (decodingType == 99) {
                        if (GoPlayConfig.decodeMode != 99) {
                            setDolbyPlaying(false);
                        }
                    }
                    decodingType = GoPlayConfig.decodeMode;
                    bufferStartTime = (long) System.nanoTime() / 1000000;
                }
            }
        }
    }

    /**
     * Builds the stage key "(a,b)" from the two mapped codes. The parentheses go through the URL
     * text encoder so the key can sit inside a URL parameter. Example: switchState(0, 2) gives
     * codes 3 and 1, that is "(3,1)" with encoded parentheses.
     */
    private String buildStateCode(int decodingType, int arg2) {
        StringBuilder codeBuilder = new StringBuilder();
        codeBuilder.append(UrlUtils.getTextEncoder("("));
        codeBuilder.append(mapStateCode(decodingType));
        codeBuilder.append(',');
        codeBuilder.append(mapStateCode(arg2));
        codeBuilder.append(UrlUtils.getTextEncoder(")"));
        return codeBuilder.toString();
    }

    /**
     * Inputs 0, 1 and 2 map to 3, 2 and 1, so the order is reversed. Inputs 4 and 5 map to
     * themselves. Any other value, including 3 and 99, maps to -1.
     */
    private static int mapStateCode(int decodeType) {
        int code;
        switch (decodeType) {
            case 0:
                code = 3;
                break;
            case 1:
                code = 2;
                break;
            case 2:
                code = 1;
                break;
            case 4:
                code = 4;
                break;
            case 5:
                code = 5;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    /**
     * A pause mark is taken only while a stage is open, so stalls between stages are never
     * subtracted from any stage.
     */
    private void startStall() {
        if (stageStartTime > 0) {
            lastPauseStart = (long) System.nanoTime() / 1000000;
        }
    }

    /**
     * Adds the stall length to the open stage's paused time. A non-positive length is ignored.
     * Clearing the mark means a repeated call adds nothing twice.
     */
    private void endStall() {
        if (lastPauseStart > 0) {
            long pauseDuration = (long) System.nanoTime() / 1000000 - lastPauseStart;
            if (pauseDuration > 0) {
                totalPausedTime += pauseDuration;
            }
            lastPauseStart = 0;
        }
    }

    /**
     * Discards the open stage without recording it.
     */
    private void resetStage() {
        if (stageStartTime > 0) {
            stageStartTime = 0;
            lastPauseStart = totalPausedTime = 0;
            currentStageKey = "";
        }
    }

    protected static String getVideoId(SdkVideoInfo info) {
        return info.getVid();
    }

    protected String buildBeginUrlParams(Context context, SdkVideoInfo videoInfo, String sdkVersion, int testId,
                                         int isTest, PlayVideoInfo pvInfo, boolean ignored) {
        String vid = videoInfo.getVid();
        String urlParams = "&sessionid=" + DeviceIdHelper.getSessionId(context)
                + "&play_types=" + (videoInfo.isCached() ? "local" : videoInfo.getPlayType())
                + "&play_codes=" + "200"
                + "&type=begin&os=Android";
        String userId = UserHelper.getUserID();
        if (userId != null && !userId.equals("")) {
            urlParams += "&user_id=" + userId;
        }
        if (!TextUtils.isEmpty(videoInfo.getPlaylistId())) {
            urlParams += "&playlistid=" + videoInfo.getPlaylistId();
        }
        // The normalized quality code is shifted by one before it is sent. Example: code 0 goes
        // out as 1.
        urlParams += "&video_format=" + (normalizeQualityCode(videoInfo.getCurrentQuality()) + 1)
                + "&play_decoding=" + getDecodingType(videoInfo);
        urlParams += "&id=" + vid;
        urlParams += "&sid=" + videoInfo.getPsid();
        // A testId of 0 means no test, and the SDK version and test fields are left out.
        if (testId != 0) {
            urlParams += "&playsdk_version=" + sdkVersion + "&testid=" + testId + "&istest=" + isTest;
        }
        if (!TextUtils.isEmpty(adReqError)) {
            urlParams += "&ad_req_error=" + adReqError;
        }
        if (!TextUtils.isEmpty(videoReqError)) {
            urlParams += "&video_req_error=" + videoReqError;
        }
        // The first digit of the flag is 1 when quality is automatic, otherwise 0. sendUtEnd reads
        // the flag through mapAutoPlayCode.
        autoPlayFlag = (GoPlayConfig.isAutoQuality() ? 1 : 0) + ",";
        // A value set from outside is used once instead of the one from the play info
        if (autoPlayOverridden) {
            autoPlayOverridden = false;
        } else if (pvInfo != null) {
            autoPlay = "" + pvInfo.autoPlay;
        }
        urlParams += "&autoplay=" + autoPlay;
        if (adRemovalInterval > 0) {
            urlParams += "&ad_removal_time_interval=" + adRemovalInterval;
        }
        if (removePreVideoAd == 1) {
            urlParams += "&remove_prevideoad=1";
        }
        if (shortVideoRemovePreAd == 1) {
            urlParams += "&shortvideo_remove_prevideoad=1";
        }
        urlParams += "&is_pread=" + isPread;
        urlParams += "&REQID=" + REQID;
        String ifRetry = "0";
        if (isLiveStream) {
            ifRetry = "0";
        } else if (!videoInfo.isCached() && !isReplay()) {
            ifRetry = "1";
        }
        return appendTrackParams(urlParams + "&isRetry=" + ifRetry, videoInfo, pvInfo);
    }

    protected void sendBeginTrack(final Context context, final String playUrl, final SdkVideoInfo videoInfo,
                                  final boolean ignore, final String sdkVersion, final int testId,
                                  final int isTest, final PlayVideoInfo pvInfo) {
        PlayActionData.Builder builder = new PlayActionData.Builder(playUrl).setPlayCode("200")
                .setPlayType(videoInfo.isCached() ? "local" : videoInfo.getPlayType());
        String psid = videoInfo.getPsid();
        String userId = GoPlayConfig.userId + "";
        String ctype = GoPlayConfig.ctype;
        builder.setSession(psid, userId, ctype, "", "");
        builder.setCurrentFormat(normalizeQualityCode(videoInfo.getCurrentQuality()) + 1 + "")
                .setFull(ignore ? "1" : "0").setContinuePlay(GoPlayConfig.isContinuePlay() ? "1" : "0")
                .setVip(UserHelper.isVip());
        builder.setAutoPlay(autoPlay);
        fillPlayActionData(builder, videoInfo);

        // Both times are formatted with two decimals. A zero ad time is sent as "0" rather than
        // "0.00".
        String durationStr = String.format(Locale.CHINA, "%.2f", (float) initDuration);
        String adTimeStr = "0";
        if (adDuration != 0) {
            adTimeStr = String.format(Locale.CHINA, "%.2f", (float) adDuration);
        }
        String vvReason = "";
        String lucSessionId = "";
        boolean isLivePlayBackOrPreview = false;
        if (pvInfo != null) {
            vvSourceForShortVideo = pvInfo.vvSourceForShortVideo;
            isLivePlayBackOrPreview = pvInfo.isLivePlayBackOrPreview;
            if (pvInfo.playReason != null) {
                vvReason = pvInfo.playReason.getType();
                lucSessionId = pvInfo.playReason.getLucSessionId();
            }
        }
        // A null or HLS video goes through the live reporting path. Other videos go through the
        // on-demand path, which also notifies the ad tracker.
        if (videoInfo == null || videoInfo.isHLS()) {
            reportLivePlayBegin(videoInfo);
            reportPlayError(false, 0, videoInfo);

        } else {
            // Live playback or preview skips the UT begin event but is still passed to
            // reportPlayBegin and reportPlayError.
            if (!isLivePlayBackOrPreview) {
                sendUtBegin(context, playUrl, builder, sdkVersion, testId, isTest, vvReason, lucSessionId, videoInfo);
            }
            adTrack.onVVBegin();
            reportPlayBegin(builder.getPlayType(), videoInfo, true, adTimeStr, durationStr, isLivePlayBackOrPreview);
            reportPlayError(false, 0, videoInfo, isLivePlayBackOrPreview);
        }

        if (hvtTrack != null) {
            hvtTrack.send(1, (videoInfo != null ? videoInfo.getVid() : ""), "0");
        }
    }

    public String getVvId() {
        return vvId;
    }

    public long getVvTime() {
        return playDurationSum;
    }

    /**
     * Returns the first two dot-separated segments. Example: "a.b.c.d" gives "a.b". Null, empty or
     * a single segment gives "".
     */
    private String getSpmPrefix(String spmUrl) {
        String spm = "";
        if (!TextUtils.isEmpty(spmUrl)) {
            String[] spmArr = spmUrl.split("\\.");
            if (spmArr.length >= 2) {
                spm = spmArr[0] + "." + spmArr[1];
            }
        }
        return spm;
    }

    /**
     * Returns null when there is no page-hit helper or its last cache key is empty.
     */
    private String getLastSpmUrl() {
        String spm = null;
        if (UTPageHitHelper.getInstance() != null
                && !TextUtils.isEmpty(UTPageHitHelper.getInstance().getLastCacheKey())) {
            spm = UTPageHitHelper.getInstance().getLastCacheKeySpmUrl();
        }
        return spm;
    }

    /**
     * Sends the UT begin event (12002). Listeners fill the map first, so any key also put below
     * overwrites what a listener set. listeners must be non-null here.
     */
    private void sendUtBegin(Context context, String playUrl, PlayActionData.Builder builder, String sdkVersion,
                             int testId, int isTest, String vvReason, String lucSessionId, SdkVideoInfo videoInfo) {
        // Wall-clock time, unlike the nanoTime-based stage clock.
        beginTimestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        for (UtPlayEventListener listener : listeners) {
            listener.onUtPlayStart(params);
        }

        params.put("vv_id", vvId);
        String spm_pre = getLastSpmUrl();
        if (!TextUtils.isEmpty(spm_pre)) {
            params.put("spm-pre", spm_pre);
        }
        // For play code "-995" the previous control args are reused as they are. Otherwise the
        // current values are sent and also copied into the vv* fields, so sendUtEnd reports the
        // same spm, track info, scg, scm and utparam values as this begin event.
        if (!TextUtils.isEmpty(builder.getPlayCode()) && builder.getPlayCode().equals("-995")) {
            params.put("spm-url", lastControlArgsMap.get("spm-url"));
            if (!TextUtils.isEmpty(lastControlArgsMap.get("track_info"))) {
                params.put("track_info", lastControlArgsMap.get("track_info"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("vvlink"))) {
                params.put("vvlink", lastControlArgsMap.get("vvlink"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("scg_id"))) {
                params.put("scg_id", lastControlArgsMap.get("scg_id"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("scm"))) {
                params.put("scm", lastControlArgsMap.get("scm"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("utparam-url"))) {
                params.put("utparam-url", lastControlArgsMap.get("utparam-url"));
            }
        } else {
            params.put("spm-url", spmUrlForVV);
            vvUrl = spmUrlForVV;
            if (!TextUtils.isEmpty(trackInfoUrlForVV)) {
                params.put("track_info", trackInfoUrlForVV);
                trackInfoUrl = trackInfoUrlForVV;
            }
            lastVvLink = vvlink;
            if (!TextUtils.isEmpty(lastVvLink)) {
                params.put("vvlink", lastVvLink);
            }
            if (!TextUtils.isEmpty(scgid)) {
                params.put("scg_id", scgid);
                vvScgId = scgid;
            }
            if (!TextUtils.isEmpty(scm)) {
                params.put("scm", scm);
                vvScm = scm;
            }
            if (!TextUtils.isEmpty(utParamUrl)) {
                params.put("utparam-url", utParamUrl);
                vvUtParamUrl = utParamUrl;
            }
        }

        if (!TextUtils.isEmpty(AnalyticsUtils.getUtParamCnt())) {
            params.put("utparam-cnt", AnalyticsUtils.getUtParamCnt());
            utParamCnt = AnalyticsUtils.getUtParamCnt();
        }
        // The short-video source wins when it is set. Otherwise the source is the first two
        // segments of spm-url.
        vvSource = TextUtils.isEmpty(vvSourceForShortVideo) ? getSpmPrefix(params.get("spm-url")) : vvSourceForShortVideo;

        params.put("play_types", builder.getPlayType());
        params.put("play_codes", builder.getPlayCode());
        params.put("replay", String.valueOf(builder.isReplay()));
        if (videoInfo != null && videoInfo.getPlaylistId() != null && !videoInfo.getPlaylistId().equals("")) {
            params.put("playlistid", videoInfo.getPlaylistId());
        }
        params.put("full", builder.getFull());
        params.put("sid", builder.getSid());
        if (!TextUtils.isEmpty(vvReason)) {
            params.put("vvreason", vvReason);
        }
        if (!TextUtils.isEmpty(lucSessionId)) {
            params.put("LUCSessionID", lucSessionId);
        }
        params.put("autoPlay", builder.getAutoPlay());
        params.put("package", context.getPackageName());
        if (testId != 0) {
            params.put("playsdk_version", sdkVersion);
            params.put("testid", String.valueOf(testId));
            params.put("istest", String.valueOf(isTest));
        }
        params.put("play_decoding", getDecodingType(videoInfo));
        params.put("ctype", builder.getCtype());
        params.put("p2pVersion", AccManager.getInstance().getVersion());
        params.put("intrIP", NetUtils.getIp());
        if (videoInfo != null && videoInfo.getVideoInfo() != null) {
            if (videoInfo.getVideoInfo().getVideo() != null) {
                params.put("video_ctype", videoInfo.getVideoInfo().getVideo().ctype);
            }
            params.put("video_format", getQualityLabel(videoInfo.getCurrentQuality()));
        }

        params.put("type", "begin");

        if (beforeVideoErr != 0) {
            params.put("before_video_err", String.valueOf(beforeVideoErr));
        }

        if (videoInfo != null && !videoInfo.isCached()) {
            params.put("isp2p", p2pEnabled ? "p2p" : "cdn");
        }
        params.put("REQID", REQID);
        params.put("is_pread", isPread);
        // Live streams never count as retries. Other streams count as retries only when not cached
        // and not a replay. buildBeginUrlParams applies the same rule.
        String ifRetry = "0";
        if (isLiveStream) {
            ifRetry = "0";
        } else if (videoInfo != null && !videoInfo.isCached() && !isReplay()) {
            ifRetry = "1";
        }
        params.put("isRetry", ifRetry);

        if (videoInfo != null && videoInfo.isCached()) {
            params.put("advance_cache", String.valueOf(videoInfo.getExtras().getInt("advance_cache")));
        }

        params.put("playerCore", isNewPlayerCore(videoInfo) ? "12" : "11");
        params.put("screen_rotation", CommonUtils.isAutoRotateOn() ? "1" : "0");
        params.put("is_phone_stream", videoInfo != null && videoInfo.isVerticalVideo() ? "1" : "0");
        // Free-flow fields are added only for non-cached playback off Wi-Fi, and only for the
        // matching carrier. productid is added only for a subscribed result whose carrier equals
        // the literal.
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("mobile") && !Util.isWifi()) {
            params.put("freeflow", MobileFreeFlow.freeFlowType + "");
            if (MobileFreeFlow.freeFlowType != 0) {
                YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
                if (result != null) {
                    if ("中国移动".equals(result.carrier) && FreeFlowStatusEnum.FreeFlowStatusSubscribed == (result.status)) {
                        params.put("productid", result.productId);
                    }
                }
                params.put("pcId", FreeFlowManager.getInstance().getId());
            }
        }
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("unicom") && !Util.isWifi()) {
            params.put("freeflow", UnicomFreeFlowUtil.isFreeFlowAvailable() ? "7" : "0");
            if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                params.put("pcId", FreeFlowManager.getInstance().getId());
                params.put("productid", FreeFlowManager.getInstance().getResult().productId);
                params.put("freeresult", FreeFlowManager.getInstance().getUnicomManager().isFreeFlowSuccess() ? "success" : "false");
            }
        }
        params.put("cpu_name", CommonUtils.getCpuName(context));
        AnalyticsApi.sendCustomEvent(AnalyticsUtils.getPageName(),
                12002,
                playUrl,
                DeviceIdHelper.deviceId, "",
                params);
        // The page name at begin is kept so the end event is sent under the same page even if the
        // page has changed since.
        utPageName = AnalyticsUtils.getPageName();
    }

    /**
     * Maps the "x,y" flag pair to one code: "0,0" gives 0, "1,1" gives 1, "1,0" gives 2 and "0,1"
     * gives 3. Null, empty or any other string gives "".
     */
    private String mapAutoPlayCode(String mode) {
        String autoplay = "";
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("0,0")) {
                autoplay = "0";
            } else if (mode.equals("1,1")) {
                autoplay = "1";
            } else if (mode.equals("1,0")) {
                autoplay = "2";
            } else if (mode.equals("0,1")) {
                autoplay = "3";
            }
        }
        return autoplay;
    }

    /**
     * Sends the UT end event (12003), reusing the values saved by sendUtBegin. Listeners fill the
     * map first and are overwritten on shared keys.
     */
    private void sendUtEnd(Context context, String playUrl, PlayActionData.Builder builder, String sdkVersion,
                           int testId, int isTest, String vvReason, String lucSessionId, SdkVideoInfo videoInfo) {
        Map<String, String> params = new HashMap<String, String>();
        for (UtPlayEventListener listener : listeners) {
            listener.onUtPlayEnd(params);
        }
        params.put("vv_id", vvId);

        params.put("spm-url", vvUrl);
        String spm_pre = getLastSpmUrl();
        if (!TextUtils.isEmpty(spm_pre)) {
            params.put("spm-pre", spm_pre);
        }
        if (!TextUtils.isEmpty(trackInfoUrl)) {
            params.put("track_info", trackInfoUrl);
        }
        // vvlink is cleared after sending, so it goes out with only one end event per begin.
        if (!TextUtils.isEmpty(lastVvLink)) {
            params.put("vvlink", lastVvLink);
            lastVvLink = "";
        }

        if (videoInfo.isCached()) {
            params.put("advance_cache", String.valueOf(videoInfo.getExtras().getInt("advance_cache")));
        }

        params.put("playerCore", isNewPlayerCore(videoInfo) ? "12" : "11");

        if (playerInfo != null && playerInfo.length() > 0) {
            params.put("playerinfo", playerInfo.toString());
        }

        if (screenRotationLog != null && screenRotationLog.length() > 0) {
            params.put("screen_rotation", screenRotationLog.toString());
        }

        if (!TextUtils.isEmpty(vvScgId)) {
            params.put("scg_id", vvScgId);
        }
        if (!TextUtils.isEmpty(vvScm)) {
            params.put("scm", vvScm);
        }
        if (!TextUtils.isEmpty(vvUtParamUrl)) {
            params.put("utparam-url", vvUtParamUrl);
        }
        if (!TextUtils.isEmpty(utParamCnt)) {
            params.put("utparam-cnt", utParamCnt);
        }
        if (videoInfo != null) {
            params.put("play_types", videoInfo.isCached() ? "local" : videoInfo.getPlayType());
        }
        params.put("play_codes", "200");
        params.put("replay", String.valueOf(builder.isReplay()));
        if (videoInfo != null && videoInfo.getPlaylistId() != null && !videoInfo.getPlaylistId().equals("")) {
            params.put("playlistid", videoInfo.getPlaylistId());
        }
        params.put("startplaytime", String.valueOf(startPlayTime));
        params.put("full", builder.getFull());
        params.put("sid", builder.getSid());
        params.put("autoPlay", builder.getAutoPlay());
        if (!TextUtils.isEmpty(vvReason)) {
            params.put("vvreason", vvReason);
        }
        if (!TextUtils.isEmpty(lucSessionId)) {
            params.put("LUCSessionID", lucSessionId);
        }
        params.put("package", context.getPackageName());
        if (testId != 0) {
            params.put("playsdk_version", sdkVersion);
            params.put("testid", String.valueOf(testId));
            params.put("istest", String.valueOf(isTest));
        }
        params.put("play_decoding", getDecodingType(videoInfo));
        params.put("complete", builder.getComplete());
        params.put("end_play_time", String.valueOf(endPlayTime));
        params.put("dns", getDnsList());
        params.put("domainName_ip", domainIp);
        params.put("netSpeedAvg", downloadSpeed0);
        params.put("netSpeedMax", downloadSpeed1);
        params.put("netSpeedMin", downloadSpeed2);
        params.put("video_coding_format", getVideoCodecName(videoInfo));
        params.put("isAuto", mapAutoPlayCode(autoPlayFlag));
        if (videoInfo != null) {
            params.put("video_format_suggest", getQualityLabelByLevelB(videoInfo.getStreamMode()));
            params.put("video_format", getQualityLabel(videoInfo.getCurrentQuality()));
        }

        params.put("type", "end");
        if (videoInfo != null) {
            // The duration is sent with a literal ".00" suffix to match the two-decimal format of
            // the other times.
            params.put("video_time", String.valueOf(videoInfo.getDuration() + ".00"));
        }
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("mobile") && !Util.isWifi()) {
            params.put("freeflow", MobileFreeFlow.freeFlowType + "");
            if (MobileFreeFlow.freeFlowType != 0) {
                YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
                if (result != null) {
                    if ("中国移动".equals(result.carrier) && FreeFlowStatusEnum.FreeFlowStatusSubscribed == (result.status)) {
                        params.put("productid", result.productId);
                    }
                }
                params.put("CDNIP", cdnIp);
                params.put("pcId", FreeFlowManager.getInstance().getId());
            }
        }
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("unicom") && !Util.isWifi()) {
            params.put("freeflow", UnicomFreeFlowUtil.isFreeFlowAvailable() ? "7" : "0");
            if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                params.put("pcId", FreeFlowManager.getInstance().getId());
                params.put("CDNIP", cdnIp);
                params.put("productid", FreeFlowManager.getInstance().getResult().productId);
            }
        }

        AnalyticsApi.sendCustomEvent(utPageName,
                12003,
                playUrl,
                DeviceIdHelper.deviceId, builder.getDuration(), params);
    }

    /**
     * Counts occurrences through increment and accumulates an amount through add, independently of
     * each other.
     */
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

        public void add(int delta) {
            total += delta;
        }
    }

    private static class Timing {
        public long durationMs;
        public int sampleCount;

    }

}
