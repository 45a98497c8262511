package com.youku.player2.data.track;
import android.text.TextUtils;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.player.CacheFileChecker;
import com.youku.player.UtPlayEventListener;
import com.youku.player.goplay.Point;
import com.youku.player.util.LogUtil;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.service.download.DownloadInfo;
import com.youku.statistics.PlayActionData;
import com.youku.uplayer.PlayerErrorMsg;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Track extends AbstractTrack implements ITrack{

    public PlayerData playData;
    private boolean hasSpsUrl;
    private String playerKey;
    private TrackAdType adType;
    private String adPlayerPrepare;
    private PlayerErrorMsg errorMsg;//错误信息
    private String errorCodeOverride;
    private String quitType; // 退出方式
    public int isInitial;
    private double cdnUrlReqDuration2;
    private int discriminateCdn;
    private int bufferEventCount;
    private double speedX;//播放器消费速度
    private int impairmentCount;
    private int bufferingCount;
    private double impairmentDuration;
    private int seekCount;
    private long seekDuration;
    private String seekInfo;//拖动动作的详细信息

    public long dlnaDuration;
    public long airplayDuration;

    private String vvSource;//vid来源标识
    private String vvId;

    private int video1LevelErr;
    private int video2LevelErr;

    private int cdnSlices;//播放总分片数
    private int fluentSlices;//质量良好分片数
    private int decoderType;
    private int smoothSwitchSuccess;
    private long adTotalLength;//广告片长
    private int adCount3;//广告次数
    public boolean isUpsRetry;//ups重试标识
    private boolean cdnSwitched;//CDN切换标识
    private long audioDuration = 0;//音频播放片长
    private List<UtPlayEventListener> listeners;

    /**
     * Static, so this flag is shared by every Track instance.
     */
    private static boolean isP2P;
    /**
     * Public and static, so every instance reports the current value in "isCDN".
     */
    public static String isCDN = "cdn";
    private long stereoDuration;//立体声总时长
    private long earphoneOpenTime;//耳机播放时长
    private long adDuration;//广告播放时长

    private int segmentIndex;//分段播放的片段序号

    public long playTime = 0;
    private long bufferCost = 0;
    private String deviceModel;
    private String sourceIdentity;

    public int dlnaPlaySuccess,dlnaPlayCount,dlnaDevices,dlnaIconClick;
    public String dlnaDeviceNames;
    
    public int dolbyPlayCount;
    public long dolbyPlayDuration;

    /**
     * count goes up by one per increment, while total accumulates the lengths passed to add.
     */
    private static class Tally {
        public int count;
        public int total;
        public Tally(int c, int t) {
            count = c;
            total = t;
        }
        public void increment() {
            count++;
        }
        public void add(int le) {
            total += le;
        }
    }

    private static class TimedCount {
        public long time;
        public int count;
    }

    private void reportPlayEndDetail(String fullPageName, PlayActionData.PlayActionDataBuilder nd, String subFullPageName, boolean isSuccess, SdkVideoInfo data) {
        final Map<String, String> properties = new HashMap<>();
        // Listeners write into the map first, so every fixed key put below overwrites a listener
        // value of the same name.
        for (UtPlayEventListener playerUtHelper : listeners) {
            playerUtHelper.onUtPlayerUserBehavior(properties);
        }
        properties.put("vv_id", vvId);
        properties.put("play_sd_times", nd.getPlaySDTimes());// 标清播放次数
        properties.put("play_hd_times", nd.getPlayHDTimes());// 高清播放次数
        properties.put("play_hd2_times", nd.getPlayHD2Times());// 超清播放次数
        properties.put("play_sd_duration", nd.getPlaySDDuration());//标清播放时长
        properties.put("play_hd_times", nd.getPlayHDTimes());//高清播放次数
        properties.put("play_hd_duration", nd.getPlayHDDuration());//高清播放时长
        properties.put("play_hd2_duration", nd.getPlayHD2Duration());//超清播放时长

        // The duration is a whole number, so ".00" is appended to match the two-decimal format of
        // the other durations.
        properties.put("seek_duration", seekDuration + ".00");
        // The DLNA, AirPlay and projection counters are reset once reported. A later end event
        // therefore carries only what accumulated after this one, and zero values are left out
        // entirely.
        if (dlnaDuration != 0) {
            properties.put("dlna_duration", String.format(Locale.CHINA, "%.2f", (float) dlnaDuration));
            dlnaDuration = 0;
        }
        if (airplayDuration != 0) {
            properties.put("airplay_duration", String.format(Locale.CHINA, "%.2f", (float) airplayDuration));
            airplayDuration = 0;
        }
        if(dlnaPlaySuccess >0) {
            properties.put("TP_success",""+dlnaPlaySuccess);
            dlnaPlaySuccess = 0;
        }
        if(dlnaPlayCount >0) {
            properties.put("TP_count",""+dlnaPlayCount);
            dlnaPlayCount = 0;
        }
        if(dlnaDevices >0) {
            properties.put("C_TP_device",""+dlnaDevices);
            dlnaDevices = 0;
        }
        if(dlnaIconClick > 0) {
            properties.put("TP_icon_count",""+dlnaIconClick);
            dlnaIconClick = 0;
        }
        if(!dlnaDeviceNames.equals("")) {
            properties.put("C_TP_devicetype", dlnaDeviceNames);
            dlnaDeviceNames = "";
        }

        String smoothSwitchDetails = getSmoothSwitchDetails();
        countSmoothSwitchDetails(smoothSwitchDetails);
        properties.put("smooth_switch_counts", String.valueOf(decoderType));//平滑切换发起次数
        properties.put("smooth_switch_success", String.valueOf(smoothSwitchSuccess));//平滑切换成功次数

        final boolean usSwitch = com.youku.player2.util.CommonUtils.isUSwitchEnabled(0);//是否开启
        if (isHardwareDecode()) {
            properties.put("switch_final", usSwitch ? "1" : "0");
        }

        //双声道
        properties.put("headphone_duration", String.valueOf(earphoneOpenTime + ".00"));
        properties.put("stereo_duration", String.valueOf(stereoDuration + ".00"));

        // playTime is in milliseconds and is reported in seconds, capped at 60000. For example,
        // 90500 ms gives "90.50". The fixed locale keeps the decimal separator independent of the
        // device locale.
        properties.put("duration", String.format(Locale.CHINA, "%.2f", (float) Math.min(playTime / 1000.0f , 60000) ));
        if (audioDuration > 0) {//区分音频播放
            properties.put("audio_duration", audioDuration + ".00");
        }

        properties.put("type", "end");
        properties.put("playerCore", isNewPlayerCore(data) ? "12" : "11");
        properties.put("seekinfo", seekInfo);
        properties.put("real_video_length", String.valueOf(data.getDuration()));

        // Each cut point is written as "start,cut_vid,al;", and the trailing semicolon is kept.
        if (getVideoData() != null && getVideoData().getCutAdPoints().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for( Point point : getVideoData().getCutAdPoints() ){
                sb.append(point.start).append(",");
                sb.append(point.cut_vid).append(",");
                sb.append(point.al).append(";");
            }
            properties.put("ad_infos", sb.toString());
        }
        if(data.hasDolbyStream()){
            String dolbyType = data.getDolbyStreamType();
            // replace() removes every occurrence of the prefix, not only the leading one.
            if(!TextUtils.isEmpty(dolbyType) && dolbyType.startsWith("mp4hd3v2")){
                dolbyType = dolbyType.replace("mp4hd3v2", "");
            }
            properties.put("dolby_stream_type", dolbyType);
            properties.put("play_db_times", String.valueOf(dolbyPlayCount));
            properties.put("play_db_duration", String.valueOf(dolbyPlayDuration));
        }

        AnalyticsApi.sendCustomEvent(deviceModel, 12008, fullPageName, DeviceIdHelper.deviceId, "", properties);
    }
    
    private void reportPlayEndSummary(String fullPageName, PlayActionData.PlayActionDataBuilder nd, SdkVideoInfo data) {
        final Map<String, String> simpleProps = new HashMap<>();
        simpleProps.put("vv_id", vvId);
        if (adDuration != 0) {//广告时长
            simpleProps.put("adv_before_duration", String.format(Locale.CHINA, "%.2f", (float) adDuration));//广告总时长
        }
        simpleProps.put("before_duration", nd.getBeforeDuration());
        // The CDN request fields describe network fetching, so they are sent only when playback is
        // not from cache.
        if (!data.isCached()) {
            simpleProps.put("is_initial", String.valueOf(isInitial));
            simpleProps.put("cdn_url_req_duration", cdnUrlReqDuration2 + ".00");
            simpleProps.put("discriminate_cdn", discriminateCdn + "");
        }

        // Only the part before the first comma is reported, so "120,340" gives "120". A string
        // that starts with a comma is kept whole.
        if(adPlayerPrepare != null && !adPlayerPrepare.isEmpty()) {
            String prepartTime = adPlayerPrepare;
            if (adPlayerPrepare.contains(",")) {
                int index = adPlayerPrepare.indexOf(",");
                if (index > 0) {
                    prepartTime = adPlayerPrepare.substring(0, index);
                }
            }
            simpleProps.put("ad_player_prepare", prepartTime);
        }
        simpleProps.put("video_player_prepare",bufferEventCount + ".00");
        if (seekCount > 0) {
            simpleProps.put("seek_count", "" + seekCount);
            simpleProps.put("seek_duration", seekDuration + ".00");
        }
        if (impairmentCount != 0) {
            simpleProps.put("play_load_numbers", String.valueOf(impairmentCount));
            simpleProps.put("play_load_times", String.valueOf(impairmentDuration));
        }
        if (data != null && !data.isCached()) {
            String fluentSlices = getExperienceSummary();
            countFluentSlices(fluentSlices);
            simpleProps.put("play_fluent_slices",String.valueOf(this.fluentSlices));
            simpleProps.put("play_cdn_slices", String.valueOf(cdnSlices));
            simpleProps.put("isp2p", isP2P ? "p2p" : "cdn");
        }
        simpleProps.put("before_duration_adtype", getAdTypeName(adType));
        simpleProps.put("ad_url_req_times",getAdUrlReqTimes());
        if (data != null) {
            // Cached playback is always reported as "local", whatever getPlayType returns.
            simpleProps.put("play_types", data.isCached() ? "local" : data.getPlayType());//播放来源类型
        }
        simpleProps.put("play_codes", "200");
        simpleProps.put("duration", String.format(Locale.CHINA, "%.2f", (float) Math.min(playTime / 1000.0f , 60000) ));
        simpleProps.put("type", "end");
        if (hasSpsUrl) {
            simpleProps.put("sps_url_req_times", playerKey);
        }
        // Error levels are reported only when non-zero.
        if( video1LevelErr != 0 ){
            simpleProps.put("video_1level_err", "" + video1LevelErr);
        }
        if( video2LevelErr != 0 ){
            simpleProps.put("video_2level_err", "" + video2LevelErr);
        }
        simpleProps.put("playerCore", isNewPlayerCore(data) ? "12" : "11");
        simpleProps.put("ads_duration", "" + adTotalLength);
        simpleProps.put("ads_count", "" + adCount3);

        if(data != null) {
            simpleProps.put("video_format", getQualityLabel(data.getCurrentQuality()));//视频格式
        }
        AnalyticsApi.sendCustomEvent(deviceModel, 12009, fullPageName, DeviceIdHelper.deviceId, "", simpleProps);
    }
    /**
     * The input is "|"-separated slices of comma-separated fields, and a slice counts as fluent
     * when its third field is "0". For example, "a,b,0|c,d,1" sets cdnSlices to 2 and adds 1 to
     * fluentSlices. Each slice needs at least three fields, or indexing throws. cdnSlices is
     * overwritten while fluentSlices is added to, and an empty input changes neither.
     */
    private void countFluentSlices(String fluentSlices) {
        if (!TextUtils.isEmpty(fluentSlices)) {
            String[] slices = fluentSlices.split("\\|");
            this.cdnSlices = slices.length;
            for (int i = 0; i < slices.length; i++) {
                if(slices[i].split(",")[2].equals("0")) {
                    this.fluentSlices++;
                }
            }
        }
    }

    // Maps an error level and its detail code to the code that is reported
    public static int convertErrorCode(int level, int errCode) {
        int errorCode = 0;
        switch (level) {
        case 102:
        case 101:
        case 103:
        case 104:
        case 105:
        case 106:
            errorCode = 20000 + level;
            break;
        case 200:
            // A negative detail code is subtracted, so -6001..-6004 become 26001..26004 and -5001
            // becomes 25001. 40001 and 40002 pass through as they are. Any other errCode at level
            // 200 gives 0.
            if ((errCode <= -6001 && errCode >= -6004) || errCode == -5001) {
                errorCode = 20000 - errCode;
            } else if(errCode == 40001 || errCode == 40002){
                errorCode = errCode;
            }
            break;
        default:
            errorCode = level;
            break;
        }
        return errorCode;
    }

    /**
     * This always returns true, so "playerCore" is always "12".
     */
    public static boolean isNewPlayerCore(SdkVideoInfo data) {
        return true;
    }

    private String getShiftCdnState() {
        String cdnSwitchState = "0";
        if (isUpsRetry) {
            cdnSwitchState = "2";
        } else if (cdnSwitched) {
            cdnSwitchState = "1";// CDN切换
        } else if (isUpsRetry && cdnSwitched) {
            cdnSwitchState = "3";// 2+1
        }
        return cdnSwitchState;
    }


    public void setQuitType(String quitType) {
        if (!TextUtils.isEmpty(quitType) && (quitType.equals("返回") || quitType.equals("切集"))) {
            this.quitType = quitType;
        } else {
            this.quitType = quitType;
        }
    }

    public void commitPlayErrInfo(boolean isPlaying, int errorcode, SdkVideoInfo data, boolean commitPrePlay) {
        MotuVideoPlayErrInfo videoPlayErrInfo = new MotuVideoPlayErrInfo();
        videoPlayErrInfo.playWay = "net";
        if (data != null) {
            videoPlayErrInfo.videoFormat = getQualityLabelWithUrl(data.getCurrentQuality(), data.getDolbyStreamType());
            videoPlayErrInfo.playWay = data.isCached() ? "local" : data.getPlayType();
            // The cached file is checked only for cached playback that ended with a non-zero code.
            if (data.isCached() && errorcode != 0) {
                new CacheFileChecker(data.getVid(), data.getExtras().getString("cachePath", ""), errorcode).check();
            }
        }
        videoPlayErrInfo.mediaType = MotuMediaType.VOD;
        videoPlayErrInfo.isSuccess = !isFailureCode(errorcode);
        videoPlayErrInfo.errorMsg = getErrorMsg(errorcode);
        // Code 0 is sent as an empty string.
        videoPlayErrInfo.errorCode = errorcode == 0 ? "" : String.valueOf(errorcode);
        // When an override is set, it replaces both code and message. It must be numeric, or
        // Integer.valueOf throws.
        if (!TextUtils.isEmpty(errorCodeOverride)) {
            videoPlayErrInfo.errorCode = errorCodeOverride;
            videoPlayErrInfo.errorMsg = getErrorMsg(Integer.valueOf(errorCodeOverride));
        }

        String cdnIp = "";
        // If the IP cannot be parsed as a long, cdnIP stays "".
        try {
            cdnIp = errorMsg != null ? com.youku.player2.util.LoginUtils.longToIp(Long.valueOf(errorMsg.IP).longValue()) : "";
        } catch (Exception ignore) {
        }
        String language = data != null ? data.getPlayLanguage() : "";
        // Without an error message, this field carries the play language instead of an address.
        videoPlayErrInfo.cdnIP = errorMsg != null ? cdnIp : language;
        
        videoPlayErrInfo.extInfoData = new HashMap<String, String>();
        videoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(nextTrackSequence()));
        videoPlayErrInfo.extInfoData.put("videoType", data != null ? data.getVideoCtype() : "");
        videoPlayErrInfo.extInfoData.put("multiCDN", data != null ? String.valueOf(data.isMultiCDN()) : "");
        videoPlayErrInfo.extInfoData.put("shiftCDN", getShiftCdnState());
        videoPlayErrInfo.extInfoData.put("vid", data != null ? data.getVid() : "");
        videoPlayErrInfo.extInfoData.put("psid", data != null ? data.getPsid() : "");
        videoPlayErrInfo.extInfoData.put("quitType", quitType);

        try {
            videoPlayErrInfo.extInfoData.put("isCDN", isCDN);
            videoPlayErrInfo.extInfoData.put("URL", errorMsg != null ? errorMsg.URL : getUrl(data));
            // This mirrors cdnIP, including the language fallback.
            videoPlayErrInfo.extInfoData.put("IP", videoPlayErrInfo.cdnIP);
            videoPlayErrInfo.extInfoData.put("via", errorMsg != null ? errorMsg.via : "");
            videoPlayErrInfo.extInfoData.put("connList", errorMsg != null ? errorMsg.connList : "");
        } catch (Exception ignore) {
        }

        // These defaults stay in place when data is null.
        videoPlayErrInfo.extInfoData.put("isRtmpe", "0");
        if (data != null) {
            videoPlayErrInfo.extInfoData.put("isRtmpe", String.valueOf(data.computePlayMode()));
        }
        videoPlayErrInfo.extInfoData.put("decodingType", getDecodingType(data));
        try {
            videoPlayErrInfo.extInfoData.put("clientIP", "");
            if (data != null && data.getVideoInfo() != null && data.getVideoInfo().getUps() != null && data.getVideoInfo().getUps().ups_client_netip != null) {
                videoPlayErrInfo.extInfoData.put("clientIP", data.getVideoInfo().getUps().ups_client_netip);
            }
        } catch (Exception e) {
        }

        if (Util.hasInternet()) {
            videoPlayErrInfo.extInfoData.put("brokenLink", "0");//有网络
        } else {
            videoPlayErrInfo.extInfoData.put("brokenLink", "1");//无网络
        }

        videoPlayErrInfo.extInfoData.put("vvSource", vvSource);
        videoPlayErrInfo.extInfoData.put("videoCode", getVideoCodecName(data));
        videoPlayErrInfo.extInfoData.put("videoErrorCode", "");
        videoPlayErrInfo.extInfoData.put("sliceId", "");
        // The slice id and error code are filled only for cached playback with segment info for
        // segmentIndex. Otherwise they stay empty.
        if (data != null && data.isCached() && getVideoData() != null) {
            DownloadInfo.SegmentInfo singleSegInfo = getVideoData().getDownloadSegInfo(segmentIndex);
            if (singleSegInfo  != null) {
                videoPlayErrInfo.extInfoData.put("videoErrorCode", String.valueOf(errorcode));
                videoPlayErrInfo.extInfoData.put("sliceId", String.valueOf(singleSegInfo.id));
            }
        }
        // The source identity is sent only on the pre-play commit.
        videoPlayErrInfo.extInfoData.put("sourceIdentity", commitPrePlay ? sourceIdentity : "");

        MotuVideoPlayErrStatisticsInfo videoPlayErrStatisticsInfo = new MotuVideoPlayErrStatisticsInfo();
        videoPlayErrStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        // -1 marks "not measured". If parsing either value below throws, the -1 placeholders are
        // left unchanged. With no error message, both are reported as 0.
        videoPlayErrStatisticsInfo.extStatisticsData.put("KTime", (double) -1);
        videoPlayErrStatisticsInfo.extStatisticsData.put("CDNTime", (double) -1);
        // The buffering cost is passed as a decimal string so that it goes through the same parser
        // as the error-message times.
        videoPlayErrStatisticsInfo.extStatisticsData.put("loading2backtime", bufferCost > 0 ? parseErrInfoDouble(bufferCost + "") : (double) -1);
        try {
            videoPlayErrStatisticsInfo.extStatisticsData.put("KTime", errorMsg != null ? parseErrInfoDouble(errorMsg.KTime) : (double) 0);
            videoPlayErrStatisticsInfo.extStatisticsData.put("CDNTime", errorMsg != null ? parseErrInfoDouble(errorMsg.CDNTime) : (double) 0);
        } catch (Exception e) {
        }
        videoPlayErrStatisticsInfo.extStatisticsData.put("impairmentCount", (double) bufferingCount);
        videoPlayErrStatisticsInfo.extStatisticsData.put("speedX", speedX);

        MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(videoPlayErrInfo, videoPlayErrStatisticsInfo, isPlaying);

        if(errorMsg != null){
            reportEtmPlayError(errorcode, errorMsg);
        }

        // Error 28001 additionally logs the vid source.
        if(errorcode == 28001 && data != null){
            LogUtil.loge("28001_json", data.getVidSource());
        }
    }

    @Deprecated
    public PlayerData getVideoData() {
        return playData;
    }

    private void reportEtmPlayError(int errorCode, PlayerErrorMsg errorMsg) {
        if (errorMsg != null) {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("errorCode");
            dimensionSet.addDimension("VIA");
            dimensionSet.addDimension("URL");
            final HashMap<String, String> props = new HashMap<>(2);
            props.put("errorCode", String.valueOf(errorCode));
            props.put("via", errorMsg.via);
            props.put("URL", errorMsg.URL);
            // Registration is done on every call, immediately before the commit that uses it.
            AppMonitor.register("ETM", "playError", null, dimensionSet);

            DimensionValueSet dimensionValue = DimensionValueSet.create();
            dimensionValue.setMap(props);
            AppMonitor.Stat.commit("ETM","playError", dimensionValue, null);
        }
    }

    public static void reportCacheSession(int stopReason, com.youku.player.homepagePreload.PreloadSettings settings) {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("cacheCount");
        dimensionSet.addDimension("costTime");
        dimensionSet.addDimension("cacheFailCount");
        final MeasureSet setter = MeasureSet.create();
        setter.addMeasure("stopReason");
        // The three settings fields are reported under these dimension names, while stopReason is
        // the only measure.
        AppMonitor.register("vpm", "cacheSession", setter, dimensionSet);

        final HashMap<String, Double> measureMap = new HashMap<>(1);
        // stopReason is sent as a double measure value.
        measureMap.put("stopReason", (double) stopReason);

        final HashMap<String, String> props = new HashMap<>(3);
        props.put("cacheCount", String.valueOf(settings.maxCount));
        props.put("costTime", String.valueOf(settings.expireTime));
        props.put("cacheFailCount", String.valueOf(settings.priority));

        DimensionValueSet dimensionValue = DimensionValueSet.create();
        dimensionValue.setMap(props);

        AppMonitor.Stat.commit("vpm","cacheSession", dimensionValue, MeasureValueSet.create(measureMap));
    }
}
