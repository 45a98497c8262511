package com.youku.player2.data.track;
import android.util.Log;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.draralor.utils.AppContextHolder;
import com.ut.device.UTDevice;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.detect.model.impairment.ImpairmentRecord;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.detect.DetectLogger;
import com.youku.player2.detect.session.DetectSession;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import java.util.HashMap;
import java.util.Map;

public class Track extends AbstractTrack implements ITrack {
    /**
     * Static and mutable, so every Track instance shares it; each report reads it at the moment it
     * is sent.
     */
    public static String isCDN = "cdn";
    public int beforeVideoErr = 0;
    private PlayerErrorMsg playerErrorMsg;
    private PlayerLoadingMsg playerLoadingMsg;
    private PlayerLoadingEndMsg playerLoadingEndMsg;
    private double speedX = 0.0d;
    /**
     * -1.0 is the value reported until these are assigned.
     */
    private double durationAfterSeek = -1.0d;
    private double bufferDuration2 = -1.0d;
    private int impairmentCount = 0;
    private String vvSource;
    private String sourceIdentity;
    private String quitType;
    /**
     * This is sent as midADPoint in both impairment reports.
     */
    private int lastErrorType = 0;
    private String impairmentType;

    /**
     * Public fields with plain ++ and +=; there is no synchronization, so share an instance across
     * threads only under outside locking.
     */
    private static class CountAccumulator {
        public int count;
        public int total;

        public CountAccumulator(int count, int total) {
            this.count = count;
            this.total = total;
        }

        public void increaseCount() {
            count++;
        }

        public void addTotal(int amount) {
            total += amount;
        }
    }

    /**
     * This is a plain holder: a long time paired with an int value, with no behaviour of its own.
     */
    private static class TimedValue {
        public long time;
        public int value;
    }

    public void reportPlayError(boolean isPlaying, int errorCode, SdkVideoInfo sdkVideoInfo) {
        new StringBuilder().append("isSuccess=").append(!isRecoverableCode(errorCode)).append(" isPlaying=").append(isPlaying)
                .append(" errorcode=").append(errorCode).toString();
        MotuVideoPlayErrInfo motuVideoPlayErrInfo = new MotuVideoPlayErrInfo();
        // These defaults are what gets reported when sdkVideoInfo is null; a cached video
        // overrides playWay with "local".
        motuVideoPlayErrInfo.videoFormat = "-1";
        motuVideoPlayErrInfo.playWay = "net";
        if (sdkVideoInfo != null) {
            motuVideoPlayErrInfo.videoFormat = getQualityLabelByLevelA(sdkVideoInfo.getCurrentQuality());
            motuVideoPlayErrInfo.playWay = sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType();
        }
        motuVideoPlayErrInfo.mediaType = MotuMediaType.LIVE;
        motuVideoPlayErrInfo.isSuccess = !isFailureCode(errorCode);
        motuVideoPlayErrInfo.errorMsg = getErrorMsg(errorCode);
        // 0 is sent as "" rather than "0".
        motuVideoPlayErrInfo.errorCode = errorCode == 0 ? "" : String.valueOf(errorCode);
        motuVideoPlayErrInfo.bussinessType = getBusinessType(errorCode);
        motuVideoPlayErrInfo.extInfoData = new HashMap<>();
        motuVideoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        motuVideoPlayErrInfo.extInfoData.put("quitType", this.quitType);
        motuVideoPlayErrInfo.extInfoData.put("showId", sdkVideoInfo == null ? "" : sdkVideoInfo.getShowId());
        motuVideoPlayErrInfo.extInfoData.put("URL", sdkVideoInfo == null ? "" : sdkVideoInfo.getUrl());
        motuVideoPlayErrInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        motuVideoPlayErrInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
        motuVideoPlayErrInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuVideoPlayErrInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuVideoPlayErrInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        motuVideoPlayErrInfo.extInfoData.put("sourceIdentity", "ExampleVideo");
        String cdnIp = "";
        try {
            // Without an error message, cdnIP stays "". A value that fails to parse as a long
            // leaves it "" through the catch below.
            if (this.playerErrorMsg != null) {
                cdnIp = LoginUtils.longToIp(Long.valueOf(this.playerErrorMsg.IP));
            }
        } catch (Exception e) {
            // An unconvertible address leaves the CDN IP empty.
        }
        motuVideoPlayErrInfo.cdnIP = cdnIp;
        String fallbackIp = sdkVideoInfo != null ? sdkVideoInfo.getPlayLanguage() : "";
        // With an error message present, IP carries the same value as cdnIP, including "" when
        // conversion failed.
        motuVideoPlayErrInfo.extInfoData.put("IP", this.playerErrorMsg == null ? fallbackIp : cdnIp);
        motuVideoPlayErrInfo.extInfoData.put("isCDN", isCDN);
        // Debug strings; they are built but not logged.
        String isCdnLog = "isCDN=" + ((String) motuVideoPlayErrInfo.extInfoData.get("isCDN"));
        // The Boolean passes isPlaying through unchanged; the debug strings below read the map
        // after commit, so they show whatever it holds then.
        MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(motuVideoPlayErrInfo, new MotuVideoPlayErrStatisticsInfo(),
                Boolean.valueOf(isPlaying));
        String videoFormatLog = "videoPlayErrInfo.videoFormat=" + motuVideoPlayErrInfo.videoFormat;
        String playWayLog = "videoPlayErrInfo.playWay=" + motuVideoPlayErrInfo.playWay;
        String mediaTypeLog = "videoPlayErrInfo.mediaType=" + motuVideoPlayErrInfo.mediaType;
        String isSuccessLog = "videoPlayErrInfo.isSuccess=" + motuVideoPlayErrInfo.isSuccess;
        String errorMsgLog = "videoPlayErrInfo.errorMsg=" + motuVideoPlayErrInfo.errorMsg;
        String errorCodeLog = "videoPlayErrInfo.errorCode=" + motuVideoPlayErrInfo.errorCode;
        String businessTypeLog = "videoPlayErrInfo.bussinessType=" + motuVideoPlayErrInfo.bussinessType;
        String vpmIndexLog = "videoPlayErrInfo.extInfoData.get(\"VPMIndex\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("VPMIndex"));
        String vidLog = "videoPlayErrInfo.extInfoData.get(\"vid\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("vid"));
        String showIdLog = "videoPlayErrInfo.extInfoData.get(\"showId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("showId"));
        String urlLog = "videoPlayErrInfo.extInfoData.get(\"URL\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("URL"));
        String userIdLog = "videoPlayErrInfo.extInfoData.get(\"userId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("userId"));
        String utdIdLog = "videoPlayErrInfo.extInfoData.get(\"utdId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("utdId"));
        String repeatedVidLog = "videoPlayErrInfo.extInfoData.get(\"vid\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("vid"));
        String videoCodeLog = "videoPlayErrInfo.extInfoData.get(\"videoCode\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("videoCode"));
        String cdnIpLog = "videoPlayErrInfo.cdnIP:" + motuVideoPlayErrInfo.cdnIP;
        String ipLog = "videoPlayErrInfo.extInfoData.get(\"IP\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("IP"));
    }

    public void setViewIndex(int index) {
        this.beforeVideoErr = index;
    }

    public static String getErrorMsg(int errorcode) {
        // Without a map, every code yields "", not null.
        if (ERROR_MSG_MAP == null) {
            return "";
        }
        // Codes in the 20400 and 20500 blocks share one message per block.
        if (errorcode >= 20400 && errorcode < 20500) {
            return ERROR_MSG_MAP.get(Integer.valueOf(20400));
        }
        if (errorcode >= 20500 && errorcode < 20600) {
            return ERROR_MSG_MAP.get(Integer.valueOf(20500));
        }
        return ERROR_MSG_MAP.get(Integer.valueOf(errorcode));
    }

    public static Map<Integer, String> getErrorMsgMap() {
        // This returns the same instance getErrorMsg reads, not a copy.
        return ERROR_MSG_MAP;
    }

    /**
     * Order matters: 12000/12010, 13000/13001 and 15400/15401 lie inside 10000..19999 and must be
     * caught before the final fallback. For example, 12500 reaches the last return, 25000 takes
     * the 20000..29999 branch, 31500 takes a CDN branch, and 9999 or 35000 give "".
     */
    private static String getBusinessType(int errorCode) {
        // The returned labels are matched as exact strings by whatever reads the report, so keep
        // them byte-for-byte.
        if (errorCode == 13000 || errorCode == 13001 || isSpecialErrorCode(errorCode)) {
            return "\u64ad\u653e\u4e2d\u89e3\u7801\u51fa\u9519";
        }
        if (errorCode == 12000 || errorCode == 12010) {
            return "\u64ad\u653e\u4e2dseek\u51fa\u9519";
        }
        if (isPlayingLoadTimeoutCode(errorCode)) {
            return "\u64ad\u653e\u4e2d\u52a0\u8f7d\u8d85\u65f6";
        }
        if (isPreLoadTimeoutCode(errorCode)) {
            return "\u64ad\u653e\u524d\u52a0\u8f7d\u8d85\u65f6";
        }
        if (errorCode == 30000 || (errorCode >= 300001 && errorCode <= 300004)) {
            return "CDN\u8d44\u6e90\u51fa\u9519";
        }
        // 31400..31419 also falls inside isCdnErrorCode, so both tests give the same label for
        // those codes.
        if ((errorCode >= 31400 && errorCode < 31420) || ((errorCode >= 33000 && errorCode < 33600) || errorCode == 14000 || isCdnErrorCode(errorCode))) {
            return "CDN\u8d44\u6e90\u51fa\u9519";
        }
        if (errorCode == 40001 || errorCode == 40002 || (errorCode >= 20000 && errorCode < 30000)) {
            return "\u64ad\u653e\u524d\u63a5\u53e3\u51fa\u9519";
        }
        if (errorCode < 10000 || errorCode >= 20000) {
            return "";
        }
        return "\u64ad\u653e\u524d\u51c6\u5907\u51fa\u9519";
    }

    public static boolean isRecoverableCode(int errorcode) {
        // True only for the code families listed here, minus the ones that stop playback
        // mid-stream: playing-load timeouts, seek codes 12000/12010, decode codes 13000/13001 and
        // 15400/15401. For example, 10500 gives true, while 12000, 30020, 0 and -999 give false.
        boolean recoverable = !isPlayingLoadTimeoutCode(errorcode) && (errorcode == 30000 || ((errorcode >= 300001 && errorcode <= 300004) || (errorcode >= 10000 && errorcode < 20000) || errorcode == 40001 || errorcode == 40002 || ((errorcode >= 20000 && errorcode < 30000) || isPreLoadTimeoutCode(errorcode) || ((errorcode >= 31400 && errorcode < 31420) || ((errorcode >= 33000 && errorcode < 33600) || isCdnErrorCode(errorcode))))) && errorcode != 12000 && errorcode != 12010 && errorcode != 13000 && errorcode != 13001 && !isSpecialErrorCode(errorcode));
        return recoverable;
    }

    public static boolean isFailureCode(int errorcode) {
        // Union of every family that getBusinessType knows, plus -997, -998 and -999, which have
        // no business type. 0 is not a failure, so reportPlayError sends isSuccess true and an
        // empty errorCode for it.
        return errorcode == 30000 || (errorcode == 12000 || errorcode == 12010 || errorcode == 13000 || errorcode == 13001 || errorcode == 40001 || errorcode == 40002 || isSpecialErrorCode(errorcode) || isPlayingLoadTimeoutCode(errorcode) || isPreLoadTimeoutCode(errorcode) || ((errorcode >= 10000 && errorcode < 20000) || (errorcode >= 20000 && errorcode < 30000) || ((errorcode >= 31400 && errorcode < 31420) || ((errorcode >= 33000 && errorcode < 33600) || isCdnErrorCode(errorcode))) || (errorcode == -997 || errorcode == -998 || errorcode == -999)));
    }

    private static boolean isCdnErrorCode(int errorCode) {
        // Inclusive at both ends: 31000 and 31612 both count.
        return errorCode >= 31000 && errorCode <= 31612;
    }

    private static boolean isPreLoadTimeoutCode(int errorCode) {
        // Blocks 30010..30017, then 31910, 32910 and 33910 with 31912..31917, 32912..32917 and
        // 33912..33917. Ending 11 is in none of the 319xx, 329xx or 339xx blocks, so 32911 is not
        // a preload timeout.
        return errorCode == 30010 || errorCode == 30011 || errorCode == 30012 || errorCode == 30013 || errorCode == 30014 || errorCode == 30015 || errorCode == 30016 || errorCode == 30017 || errorCode == 32910 || errorCode == 32912 || errorCode == 32913 || errorCode == 32914 || errorCode == 32915 || errorCode == 32916 || errorCode == 32917 || errorCode == 33910 || errorCode == 33912 || errorCode == 33913 || errorCode == 33914 || errorCode == 33915 || errorCode == 33916 || errorCode == 33917 || errorCode == 31910 || errorCode == 31912 || errorCode == 31913 || errorCode == 31914 || errorCode == 31915 || errorCode == 31916 || errorCode == 31917;
    }

    private static boolean isPlayingLoadTimeoutCode(int errorCode) {
        // 30020..30023, plus endings 20, 22 and 23 in each of the 319xx, 329xx and 339xx blocks;
        // 32921 is not included.
        return errorCode == 30020 || errorCode == 30021 || errorCode == 30022 || errorCode == 30023 || errorCode == 32920 || errorCode == 32922 || errorCode == 32923 || errorCode == 33920 || errorCode == 33922 || errorCode == 33923 || errorCode == 31920 || errorCode == 31922 || errorCode == 31923;
    }

    private static boolean isSpecialErrorCode(int errorCode) {
        return errorCode == 15400 || errorCode == 15401;
    }

    /**
     * Builds and commits one impairment statistic for the current video, then mirrors part of it
     * into the detect session. sdkVideoInfo may be null; each field it feeds then falls back to ""
     * or a default.
     */
    public void reportImpairmentWithSource(double impairmentDuration, double impairmentInterval, SdkVideoInfo sdkVideoInfo, boolean hasSource) {
        MotuMediaBase motuMediaInfo = new MotuMediaInfo();
        if (sdkVideoInfo != null) {
            // With no sdkVideoInfo, videoFormat keeps MotuMediaInfo's own default; the live report
            // sets "-1" explicitly instead.
            motuMediaInfo.videoFormat = getQualityLabelWithUrl(sdkVideoInfo.getCurrentQuality(), sdkVideoInfo.getDolbyStreamType());
        }
        motuMediaInfo.mediaType = MotuMediaType.VOD;
        motuMediaInfo.extInfoData = new HashMap<>();
        // This is created lazily so the getters below never see null. It is kept in the field, so
        // later reports reuse this same empty message until it is replaced.
        if (this.playerLoadingMsg == null) {
            this.playerLoadingMsg = new PlayerLoadingMsg();
        }
        motuMediaInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        motuMediaInfo.extInfoData.put("videoType", sdkVideoInfo != null ? sdkVideoInfo.getVideoCtype() : "");
        // "0" is the fallback; sdkVideoInfo's play mode replaces it when present.
        motuMediaInfo.extInfoData.put("isRtmpe", "0");
        if (sdkVideoInfo != null) {
            motuMediaInfo.extInfoData.put("isRtmpe", String.valueOf(sdkVideoInfo.computePlayMode()));
        }
        motuMediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        motuMediaInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuMediaInfo.extInfoData.put("loadingState", this.playerLoadingMsg.loadingState);
        motuMediaInfo.extInfoData.put("playUrl", this.playerLoadingMsg.playUrl);
        motuMediaInfo.extInfoData.put("cdnIP", this.playerLoadingMsg.getCdnIP());
        motuMediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(this.playerLoadingMsg.playUrl));
        motuMediaInfo.extInfoData.put("vvSource", this.vvSource);
        motuMediaInfo.extInfoData.put("decodingType", getDecodingType(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuMediaInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("multiCDN", sdkVideoInfo != null ? String.valueOf(sdkVideoInfo.isMultiCDN()) : "");
        motuMediaInfo.extInfoData.put("shiftCDN", getShiftCdnState());
        // sourceIdentity is sent only when hasSource is true, otherwise "". The key is always
        // present.
        motuMediaInfo.extInfoData.put("sourceIdentity", hasSource ? this.sourceIdentity : "");
        motuMediaInfo.extInfoData.put("isCDN", isCDN);
        motuMediaInfo.extInfoData.put("impairmentType", this.impairmentType);
        // Cached beats play type; a null sdkVideoInfo gives "net".
        String playWay = sdkVideoInfo != null ? sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType() : "net";
        motuMediaInfo.extInfoData.put("playWay", playWay);
        // Debug strings; they are built but not logged.
        String sourceIdentityLog = "sourceIdentity=" + ((String) motuMediaInfo.extInfoData.get("sourceIdentity"));
        String vpmIndexLog = "VPMIndex=" + ((String) motuMediaInfo.extInfoData.get("VPMIndex"));
        String isCdnLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String impairmentTypeLog = "impairmentType=" + ((String) motuMediaInfo.extInfoData.get("impairmentType"));
        String playWayLog = "playWay=" + ((String) motuMediaInfo.extInfoData.get("playWay"));
        ImpairmentStatisticsInfo impairmentStatisticsInfo = new ImpairmentStatisticsInfo();
        impairmentStatisticsInfo.impairmentDuration = impairmentDuration;
        impairmentStatisticsInfo.impairmentInterval = impairmentInterval;
        // This is created lazily for the same reason as playerLoadingMsg, so the cpu, network and
        // storage getters never see null.
        if (this.playerLoadingEndMsg == null) {
            this.playerLoadingEndMsg = new PlayerLoadingEndMsg();
        }
        impairmentStatisticsInfo.extStatisticsData = new HashMap<>();
        impairmentStatisticsInfo.extStatisticsData.put("netSpeed", this.playerLoadingMsg.getNetSpped());
        impairmentStatisticsInfo.extStatisticsData.put("avgNetSpeed", this.playerLoadingMsg.getAvgNetSpeed());
        impairmentStatisticsInfo.extStatisticsData.put("avgBitRate", this.playerLoadingMsg.getAvgBitRate());
        impairmentStatisticsInfo.extStatisticsData.put("rangeDuration", this.playerLoadingMsg.getRangeDuration());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentPoint", this.playerLoadingMsg.getImpairmentPoint());
        // 0.0 stands in for the position when there is no video info.
        impairmentStatisticsInfo.extStatisticsData.put("impairmentVideoPosition", Double.valueOf(sdkVideoInfo != null ? sdkVideoInfo.getProgress() : 0.0d));
        impairmentStatisticsInfo.extStatisticsData.put("degradeTimes", Double.valueOf((double) PlayBufferMonitor.getInstance().degradeTimes));
        impairmentStatisticsInfo.extStatisticsData.put("impairmentOrder", Double.valueOf(this.impairmentCount));
        // Both start at -1.0, and that value is reported while they hold it.
        impairmentStatisticsInfo.extStatisticsData.put("durationAfterSeek", Double.valueOf(this.durationAfterSeek));
        impairmentStatisticsInfo.extStatisticsData.put("durationAfterTune", Double.valueOf(this.bufferDuration2));
        impairmentStatisticsInfo.extStatisticsData.put("cpuTakeUP", this.playerLoadingEndMsg.getCpuTakeUP());
        impairmentStatisticsInfo.extStatisticsData.put("networkBPS", this.playerLoadingEndMsg.getNetworkBPS());
        impairmentStatisticsInfo.extStatisticsData.put("storageAvailability", this.playerLoadingEndMsg.getStorageAvailability());
        impairmentStatisticsInfo.extStatisticsData.put("speedX", Double.valueOf(this.speedX));
        // Reports the value last passed to setMidADPoint, as a double; 0 until it is called.
        impairmentStatisticsInfo.extStatisticsData.put("midADPoint", Double.valueOf((double) this.lastErrorType));
        MotuVideoPlayerMonitor.commitImpairmentStatistic(motuMediaInfo, impairmentStatisticsInfo);
        String videoFormatLog = "baseInfo.videoFormat=" + motuMediaInfo.videoFormat;
        String mediaTypeLog = "baseInfo.mediaType=" + motuMediaInfo.mediaType;
        String impairmentDurationLog = "statisticsInfo.impairmentDuration=" + impairmentStatisticsInfo.impairmentDuration;
        String vidLog = "vid=" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String loadingStateLog = "loadingState=" + ((String) motuMediaInfo.extInfoData.get("loadingState"));
        String playUrlLog = "playUrl=" + ((String) motuMediaInfo.extInfoData.get("playUrl"));
        String cdnIpLog = "cdnIP=" + ((String) motuMediaInfo.extInfoData.get("cdnIP"));
        String fileIdLog = "fileId=" + ((String) motuMediaInfo.extInfoData.get("fileId"));
        String videoCodeLog = "videoCode=" + ((String) motuMediaInfo.extInfoData.get("videoCode"));
        String multiCdnLog = "multiCDN=" + ((String) motuMediaInfo.extInfoData.get("multiCDN"));
        String shiftCdnLog = "shiftCDN=" + ((String) motuMediaInfo.extInfoData.get("shiftCDN"));
        String isCdnAfterCommitLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String videoTypeLog = "videoType=" + ((String) motuMediaInfo.extInfoData.get("videoType"));
        String netSpeedLog = "netSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
        String rangeDurationLog = "rangeDuration=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
        String impairmentPointLog = "impairmentPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
        String degradeTimesLog = "degradeTimes=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("degradeTimes"));
        String impairmentOrderLog = "impairmentOrder=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentOrder"));
        String impairmentVideoPositionLog = "impairmentVideoPosition=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentVideoPosition"));
        String durationAfterSeekLog = "durationAfterSeek=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("durationAfterSeek"));
        String durationAfterTuneLog = "durationAfterTune=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("durationAfterTune"));
        String cpuTakeUpLog = "cpuTakeUP=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("cpuTakeUP"));
        String networkBpsLog = "networkBPS=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("networkBPS"));
        String storageAvailabilityLog = "storageAvailability=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("storageAvailability"));
        String speedXLog = "speedX=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("speedX"));
        String midAdPointLog = "midADPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("midADPoint"));
        String avgNetSpeedLog = "avgNetSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgNetSpeed"));
        String avgBitRateLog = "avgBitRate=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgBitRate"));
        // The record is built after the commit, so a failure here cannot stop the statistic from
        // being sent. Any exception, including a failed String cast, is logged and dropped.
        try {
            ImpairmentRecord record = new ImpairmentRecord();
            record.videoFormat = motuMediaInfo.videoFormat;
            // getValue() gives the enum's numeric value, not its name.
            record.mediaType = String.valueOf(motuMediaInfo.mediaType.getValue());
            record.playerCore = motuMediaInfo.playerCore;
            record.isRtmpe = (String) motuMediaInfo.extInfoData.get("isRtmpe");
            record.isAuto = (String) motuMediaInfo.extInfoData.get("isAuto");
            record.vid = (String) motuMediaInfo.extInfoData.get("vid");
            record.loadingState = (String) motuMediaInfo.extInfoData.get("loadingState");
            record.playUrl = (String) motuMediaInfo.extInfoData.get("playUrl");
            record.cdnIP = (String) motuMediaInfo.extInfoData.get("cdnIP");
            record.fileId = (String) motuMediaInfo.extInfoData.get("fileId");
            record.vvSource = (String) motuMediaInfo.extInfoData.get("vvSource");
            record.decodingType = (String) motuMediaInfo.extInfoData.get("decodingType");
            record.impairmentDuration = String.valueOf(impairmentStatisticsInfo.impairmentDuration);
            record.impairmentInterval = String.valueOf(impairmentStatisticsInfo.impairmentInterval);
            record.netSpeed = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
            record.rangeDuration = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
            record.impairmentPoint = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
            // Only a subset of the committed fields goes into the detect session; the rest exist
            // only in the committed report.
            DetectSession.getInstance().addRecord(record);
        } catch (Exception e) {
            DetectLogger.logError("ImpairmentInfo add error, " + Log.getStackTraceString(e));
        }
    }

    /**
     * The argument ends up reported as midADPoint, not as an error field.
     */
    public void setMidADPoint(int errorType) {
        this.lastErrorType = errorType;
    }

    /**
     * This is the live counterpart of reportImpairmentWithSource. It has no seek, tune, CPU,
     * network or storage statistics, and it does not touch playerLoadingEndMsg.
     */
    public void reportLiveImpairment(double impairmentDuration, double impairmentInterval, SdkVideoInfo sdkVideoInfo) {
        MotuMediaBase motuMediaInfo = new MotuMediaInfo();
        motuMediaInfo.videoFormat = "-1";
        if (sdkVideoInfo != null) {
            motuMediaInfo.videoFormat = getQualityLabelByLevelA(sdkVideoInfo.getCurrentQuality());
        }
        motuMediaInfo.mediaType = MotuMediaType.LIVE;
        motuMediaInfo.extInfoData = new HashMap<>();
        // This is created lazily so the loading-message getters below never see null; it is kept
        // in the field afterwards.
        if (this.playerLoadingMsg == null) {
            this.playerLoadingMsg = new PlayerLoadingMsg();
        }
        motuMediaInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        // Live reports always send "0" here, whatever the video's play mode.
        motuMediaInfo.extInfoData.put("isRtmpe", "0");
        motuMediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        motuMediaInfo.extInfoData.put("loadingState", this.playerLoadingMsg.loadingState);
        motuMediaInfo.extInfoData.put("playUrl", this.playerLoadingMsg.playUrl);
        motuMediaInfo.extInfoData.put("cdnIP", this.playerLoadingMsg.getCdnIP());
        motuMediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(this.playerLoadingMsg.playUrl));
        motuMediaInfo.extInfoData.put("vid", sdkVideoInfo == null ? "" : sdkVideoInfo.getVid());
        motuMediaInfo.extInfoData.put("showId", sdkVideoInfo == null ? "" : sdkVideoInfo.getShowId());
        motuMediaInfo.extInfoData.put("URL", sdkVideoInfo == null ? "" : sdkVideoInfo.getUrl());
        motuMediaInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        motuMediaInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
        motuMediaInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuMediaInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("sourceIdentity", "ExampleVideo");
        motuMediaInfo.extInfoData.put("isCDN", isCDN);
        // Same rule as the on-demand report: cached gives "local", a null sdkVideoInfo gives
        // "net".
        String playWay = sdkVideoInfo != null ? sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType() : "net";
        motuMediaInfo.extInfoData.put("playWay", playWay);
        // Debug strings; they are built but not logged.
        String isCdnLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String vpmIndexLog = "VPMIndex=" + ((String) motuMediaInfo.extInfoData.get("VPMIndex"));
        String playWayLog = "playWay=" + ((String) motuMediaInfo.extInfoData.get("playWay"));
        ImpairmentStatisticsInfo impairmentStatisticsInfo = new ImpairmentStatisticsInfo();
        impairmentStatisticsInfo.impairmentDuration = impairmentDuration;
        impairmentStatisticsInfo.impairmentInterval = impairmentInterval;
        impairmentStatisticsInfo.extStatisticsData = new HashMap<>();
        impairmentStatisticsInfo.extStatisticsData.put("netSpeed", this.playerLoadingMsg.getNetSpped());
        impairmentStatisticsInfo.extStatisticsData.put("avgNetSpeed", this.playerLoadingMsg.getAvgNetSpeed());
        impairmentStatisticsInfo.extStatisticsData.put("avgBitRate", this.playerLoadingMsg.getAvgBitRate());
        impairmentStatisticsInfo.extStatisticsData.put("rangeDuration", this.playerLoadingMsg.getRangeDuration());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentPoint", this.playerLoadingMsg.getImpairmentPoint());
        // This is the same lastErrorType that setMidADPoint sets, shared with the on-demand
        // report.
        impairmentStatisticsInfo.extStatisticsData.put("midADPoint", Double.valueOf((double) this.lastErrorType));
        MotuVideoPlayerMonitor.commitImpairmentStatistic(motuMediaInfo, impairmentStatisticsInfo);
        String videoFormatLog = "baseInfo.videoFormat=" + motuMediaInfo.videoFormat;
        String mediaTypeLog = "baseInfo.mediaType=" + motuMediaInfo.mediaType;
        String baseVidLog = "baseInfo.extInfoData.get(\"vid\"):" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String showIdLog = "baseInfo.extInfoData.get(\"showId\"):" + ((String) motuMediaInfo.extInfoData.get("showId"));
        String urlLog = "baseInfo.extInfoData.get(\"URL\"):" + ((String) motuMediaInfo.extInfoData.get("URL"));
        String userIdLog = "baseInfo.extInfoData.get(\"userId\"):" + ((String) motuMediaInfo.extInfoData.get("userId"));
        String utdIdLog = "baseInfo.extInfoData.get(\"utdId\"):" + ((String) motuMediaInfo.extInfoData.get("utdId"));
        String cdnIpLog = "baseInfo.extInfoData.get(\"cdnIP\"):" + ((String) motuMediaInfo.extInfoData.get("cdnIP"));
        String videoCodeLog = "baseInfo.extInfoData.get(\"videoCode\"):" + ((String) motuMediaInfo.extInfoData.get("videoCode"));
        String impairmentDurationLog = "statisticsInfo.impairmentDuration=" + impairmentStatisticsInfo.impairmentDuration;
        String impairmentIntervalLog = "statisticsInfo.impairmentInterval=" + impairmentStatisticsInfo.impairmentInterval;
        String vidLog = "vid=" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String loadingStateLog = "loadingState=" + ((String) motuMediaInfo.extInfoData.get("loadingState"));
        String playUrlLog = "playUrl=" + ((String) motuMediaInfo.extInfoData.get("playUrl"));
        String fileIdLog = "fileId=" + ((String) motuMediaInfo.extInfoData.get("fileId"));
        String netSpeedLog = "netSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
        String rangeDurationLog = "rangeDuration=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
        String impairmentPointLog = "impairmentPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
        String midAdPointLog = "midADPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("midADPoint"));
        String avgNetSpeedLog = "avgNetSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgNetSpeed"));
        String avgBitRateLog = "avgBitRate=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgBitRate"));
    }
}
