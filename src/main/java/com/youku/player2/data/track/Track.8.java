package com.youku.player2.data.track;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.draralor.utils.AppContextHolder;
import com.ut.device.UTDevice;
import com.youku.player.accs.ReportFacade;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.CommonUtils;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import java.util.HashMap;
import java.util.Locale;

public class Track extends AbstractTrack implements ITrack {
	public static String isCDN = "cdn";
	/**
	 * Static, so the value is shared by every Track instance and is written into both VOD and live
	 * commits as "isCDN".
	 */
	private static boolean firstPlay = true;
	 
	public int beforeVideoErr=0; 
	private int switchCount = 0;
	public int adFromLocalPath = 0;
	  
	private int seekCount = 0;
	private double impairmentDuration = 0;
	private int impairmentCount = 0;
	public double avgVideoBitrate = 0;
	public double videoFrameRate = 0;
	private double cdnUrlReqDuration2 = 0l;
	public String preloadInfo;
	public int audioChannels;
	public int isPlayFromCache = 0;
	public long playTime = 0L;
	private String traceTime;
	private TrackAdType adType;
	private long adPausedTime;
	public long playbackStartMs = 0;
	public long playbackEndMs = 0;
	private int frameLossCount=0;
	private long seekDuration = 0;
	private long startPlayTime = 0;
	private long endPlayTime = 0;
	private long dolbyMaxDuration = 0L;
	private HashMap<String, Double> extraCosts;
	private String vvSource;
	private String sourceIdentity;
	private double speedX;

	public PlayTimeTrack mPlayTimeTrack;

	public void commitVodStatistics(SdkVideoInfo playData,
			String videoFirstFrameDuration, String initBufferLatency, boolean isCommitComplete) {

		MotuMediaInfo mediaInfo = new MotuMediaInfo();
        mediaInfo.mediaType = MotuMediaType.VOD;// 点播
        mediaInfo.videoCode = getVideoCode(playData);

        if(playData != null){
        	mediaInfo.videoFormat = getQualityLabelWithUrl(playData.getCurrentQuality(), playData.getDolbyStreamType()); //视频清晰度
        }

        mediaInfo.playType = "end";

        mediaInfo.playWay = "net";
        if(playData!=null){
        	// "net" is the default when there is no play data. Cached playback always reports
        	// "local", whatever getPlayType returns.
        	mediaInfo.playWay = playData.isCached() ? "local" : playData.getPlayType(); // 播放方式 本地(local)
        }
        mediaInfo.extInfoData = new HashMap<String, String>();
        mediaInfo.extInfoData.put("videoType", playData != null ? playData.getVideoCtype() : ""); // 视频类型
        // Each commit, VOD or live, takes the next sequence number, so calling a commit method
        // more than once advances VPMIndex each time.
        mediaInfo.extInfoData.put("VPMIndex", String.valueOf(this.nextTrackSequence()));
        mediaInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
        mediaInfo.extInfoData.put("isRtmpe", "0");
        // "0" stays only when there is no play data; otherwise the value from computePlayMode
        // replaces it.
        if(playData!=null){
        	mediaInfo.extInfoData.put("isRtmpe", String.valueOf(playData.computePlayMode()));
        }
        
        mediaInfo.extInfoData.put("vid", playData != null ? playData.getVid() : "");

        mediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        mediaInfo.extInfoData.put("isCDN", isCDN);
        String isCdnText = "isCDN=" + mediaInfo.extInfoData.get("isCDN");
        mediaInfo.extInfoData.put("vvSource", vvSource);
        mediaInfo.extInfoData.put("decodingType", getDecodingType(playData));

        mediaInfo.extInfoData.put("psid", playData != null ? playData.getPsid() : "");

        mediaInfo.extInfoData.put("preloadinfo", preloadInfo);
        mediaInfo.extInfoData.put("offlineAdTimeOut", "" + audioChannels);
        mediaInfo.extInfoData.put("multiCDN", playData!=null?String.valueOf(playData.isMultiCDN()):"");
		mediaInfo.extInfoData.put("shiftCDN", getShiftCdnState());
		// Entries in traceTime are joined with ";". The separator is added only when earlier text
		// exists, so each commit appends one "startPlayTime:<n>" entry.
		if(!TextUtils.isEmpty(traceTime)){
			traceTime += ";";
		}
		traceTime += "startPlayTime:"+startPlayTime;
		// The trace is put into the map before resetInitializeTimes is called, so the committed
		// value is the string built just above.
		mediaInfo.extInfoData.put("traceTime", traceTime);//流程跟踪点
		this.resetInitializeTimes();

		mediaInfo.extInfoData.put("isAdLocalPath", "" + adFromLocalPath);

		mediaInfo.extInfoData.put("freeFlowType", getFreeFlowType());
		// Static flag: only the first VOD commit in the process reports "1". It is cleared right
		// after being read, so later commits from any instance report "0".
		mediaInfo.extInfoData.put("isFirstPlay", firstPlay ? "1":"0");
		if(firstPlay){
			firstPlay  = false;
		}

		mediaInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");

		String sourceValue = "";
		// The stored identity is sent only for a complete commit. Otherwise the key is still
		// present, with an empty value.
		if(isCommitComplete) sourceValue = sourceIdentity;
		mediaInfo.extInfoData.put("sourceIdentity", sourceValue);
		String sourceIdentityText = "sourceIdentity=" + mediaInfo.extInfoData.get("sourceIdentity");

		mediaInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String isPlayFromCacheText = "isPlayFromCache=" + mediaInfo.extInfoData.get("isPlayFromCache");

		mediaInfo.beforeDurationAdtype = getAdTypeName(adType);//广告类型

		mediaInfo.extInfoData.put("URL", getUrl(playData));
		String urlText = "URL=" + mediaInfo.extInfoData.get("URL");

		mediaInfo.extInfoData.put("vvEndTime", String.valueOf(endPlayTime));
		String vvEndTimeText = "vvEndTime=" + mediaInfo.extInfoData.get("vvEndTime");

		mediaInfo.extInfoData.put("DolbyType", playData==null?"":playData.getDolbyStreamType());
		String dolbyTypeText = "DolbyType=" + mediaInfo.extInfoData.get("DolbyType");

        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.adPlayDuration = this.adPausedTime;
        statisticsInfo.avgVideoBitrate = avgVideoBitrate; // 平均码率
        statisticsInfo.bufferLatency = getDoubleValue(initBufferLatency);
        statisticsInfo.impairmentDuration = impairmentDuration; // 卡顿时长
        statisticsInfo.impairmentFrequency = impairmentCount; // 卡顿次数
        statisticsInfo.videoFirstFrameDuration = getDoubleValue(videoFirstFrameDuration);
        if(playData!=null){
        	statisticsInfo.videoPlayDuration = playData.getDuration();
        }
        statisticsInfo.videoFrameRate = videoFrameRate;
        
		// 播放时长，上限为 60000000
		statisticsInfo.duration = getDoubleValue(String.format(Locale.CHINA, "%.2f",Math.min(playTime, 60000000f)));
        // Seek fields are set only after at least one seek. With no seeks they keep the defaults
        // of MotuStatisticsInfo.
        if (seekCount > 0) {
        	// The whole-number duration gets ".00" appended before parsing, e.g. 1500 becomes
        	// "1500.00" and then 1500.0.
        	String seekTime = seekDuration+".00";
            statisticsInfo.seekDuration = getDoubleValue(seekTime);
            statisticsInfo.seekCount = seekCount; //seek次数
		}

		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		statisticsInfo.extStatisticsData.put("degradeTimes", (double)PlayBufferMonitor.getInstance().sampleCount);
		statisticsInfo.extStatisticsData.put("FrameLossCount", (double)frameLossCount);
    	statisticsInfo.extStatisticsData.put("cpuUsage", getAverageCpuUsage());
    	statisticsInfo.extStatisticsData.put("totalDownloadBufferSize", (double)playbackStartMs);
    	statisticsInfo.extStatisticsData.put("unUsedBufferSize", (double)playbackEndMs);
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;
		// Extra costs are merged after degradeTimes, FrameLossCount, cpuUsage and the buffer
		// sizes, so an equal key in extraCosts replaces those values. The map is cleared so the
		// next commit does not send the same costs again.
		if(extraCosts != null){
			statisticsInfo.extStatisticsData.putAll(extraCosts);
			extraCosts.clear();
		}
		// The play-time tracker is re-initialised on every VOD commit, whether or not a commit
		// follows.
		if (mPlayTimeTrack != null) {
			mPlayTimeTrack.init();
		}
		// DolbyTime and switchCount are written after the merge, so they win over any equal key
		// from extraCosts.
		statisticsInfo.extStatisticsData.put("DolbyTime", (double) dolbyMaxDuration);
		statisticsInfo.extStatisticsData.put("switchCount", (double) switchCount);

		String dolbyTimeText = "DolbyTime="+ String.valueOf(statisticsInfo.extStatisticsData.get("DolbyTime"));
		String switchCountText = "switchCount="+ String.valueOf(statisticsInfo.extStatisticsData.get("switchCount"));

        // The commit goes out before logStageCosts and the report below. Both of those only read
        // data already built here.
        MotuVideoPlayerMonitor.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        // Debug descriptions of the committed data; they are built but not output.
        String mediaTypeText = "mediaInfo.mediaType:" + mediaInfo.mediaType;
        String videoCodeText = "mediaInfo.videoCode:" + mediaInfo.videoCode;
        String videoFormatText = "mediaInfo.videoFormat:" + mediaInfo.videoFormat;
        String adTypeText = "mediaInfo.beforeDurationAdtype:" + mediaInfo.beforeDurationAdtype;
        String playTypeText = "mediaInfo.playType:" + mediaInfo.playType;
        String playWayText = "mediaInfo.playWay:" + mediaInfo.playWay;
        String isRtmpeText = "isRtmpe = " + mediaInfo.extInfoData.get("isRtmpe");
        String vpmIndexText = "VPMIndex = " + mediaInfo.extInfoData.get("VPMIndex");
        String deviceChipText = "deviceChip = " + mediaInfo.extInfoData.get("deviceChip");
        String isAutoText = "isAuto = " + mediaInfo.extInfoData.get("isAuto");
        String videoPlayTypeText = "videoPlayType = " + mediaInfo.extInfoData.get("videoPlayType");
        String vidText = "vid = " + mediaInfo.extInfoData.get("vid");
        String degradeTimesText = "degradeTimes = " + String.valueOf(statisticsInfo.extStatisticsData.get("degradeTimes"));
        String multiCdnText = "multiCDN=" + mediaInfo.extInfoData.get("multiCDN");
		String shiftCdnText = "shiftCDN=" + mediaInfo.extInfoData.get("shiftCDN");
		String traceTimeText = "traceTime=" + mediaInfo.extInfoData.get("traceTime");
        String isAdLocalPathText = "isAdLocalPath=" + mediaInfo.extInfoData.get("isAdLocalPath");
		String freeFlowTypeText = "freeFlowType=" + mediaInfo.extInfoData.get("freeFlowType");
		String isFirstPlayText = "isFirstPlay=" + mediaInfo.extInfoData.get("isFirstPlay");
		String isVipText = "isVip=" + mediaInfo.extInfoData.get("isVip");
		String videoTypeText = "videoType=" + mediaInfo.extInfoData.get("videoType");
        String adPlayDurationText = "statisticsInfo.adPlayDuration:" + statisticsInfo.adPlayDuration;
        String avgVideoBitrateText = "statisticsInfo.avgVideoBitrate:" + statisticsInfo.avgVideoBitrate;
        String impairmentDurationText = "statisticsInfo.impairmentDuration:" + statisticsInfo.impairmentDuration;
        String impairmentFrequencyText = "statisticsInfo.impairmentFrequency:" + statisticsInfo.impairmentFrequency;
        String videoPlayDurationText = "statisticsInfo.videoPlayDuration:" + statisticsInfo.videoPlayDuration;
		String videoFrameRateText = "statisticsInfo.videoFrameRate:" + statisticsInfo.videoFrameRate;
        String durationText = "statisticsInfo.duration:" + statisticsInfo.duration;
        String seekDurationText = "statisticsInfo.seekDuration:" + statisticsInfo.seekDuration;
        String seekCountText = "statisticsInfo.seekCount:" + statisticsInfo.seekCount;
		logStageCosts(statisticsInfo);

		ReportFacade facade = new ReportFacade();
		// A non-zero beforeVideoErr selects TYPE_4 for the report; zero selects TYPE_3.
		if(beforeVideoErr  != 0){
			facade.report(playData, this, ReportFacade.TYPE_4);
		}else{
			facade.report(playData, this, ReportFacade.TYPE_3);
		}

    }

	/**
	 * Sums the startup stage costs held in the ext statistics. It returns at once unless every
	 * listed UPS stage key is present.
	 */
	private void logStageCosts(MotuStatisticsInfo info){
		if(info.extStatisticsData.get("D_UPS_Pre_Request") == null
				|| info.extStatisticsData.get("ckeyCost") == null
                || info.extStatisticsData.get("netCost") == null
                || info.extStatisticsData.get("jsonParserCost") == null
                || info.extStatisticsData.get("D_Ups_parseAd_Seg") == null
                || info.extStatisticsData.get("D_Ups_parseAd_Seg") == null
                || info.extStatisticsData.get("D_UPS_Pre_Request") == null
                || info.extStatisticsData.get("D_ups_toMainThread") == null
                || info.extStatisticsData.get("D_UPS_PreAd") == null
		 ){
			return;
		}

		// Debug descriptions of the stage costs; they are built but not output.
		String activityCreateText = "D_Activity_Create_time="+String.valueOf(info.extStatisticsData.get("D_Activity_Create_time"));
		String upsPreRequestText = "D_UPS_Pre_Request="+String.valueOf(info.extStatisticsData.get("D_UPS_Pre_Request"));
		String ckeyCostText = "ckeyCost=" + String.valueOf(info.extStatisticsData.get("ckeyCost"));
		String netCostText = "netCost="+String.valueOf(info.extStatisticsData.get("netCost"));
		String jsonParserCostText = "jsonParserCost="+String.valueOf(info.extStatisticsData.get("jsonParserCost"));
		String parseAdSegText = "D_Ups_parseAd_Seg="+String.valueOf(info.extStatisticsData.get("D_Ups_parseAd_Seg"));
		String toMainThreadText = "D_ups_toMainThread="+String.valueOf(info.extStatisticsData.get("D_ups_toMainThread"));
		String upsPreAdText = "D_UPS_PreAd="+String.valueOf(info.extStatisticsData.get("D_UPS_PreAd"));
		double upsSum1 = 0;
		double upsSum2 = 0;
		// If the UPS sum throws, the method returns without building the remaining sums.
		try {
			upsSum1 = info.extStatisticsData.get("ckeyCost").doubleValue()+
					info.extStatisticsData.get("netCost").doubleValue() +
					info.extStatisticsData.get("jsonParserCost").doubleValue () +
					info.extStatisticsData.get("D_Ups_parseAd_Seg").doubleValue() +
					info.extStatisticsData.get("D_UPS_Pre_Request").doubleValue() +
					info.extStatisticsData.get("D_ups_toMainThread").doubleValue();
			// The ad stage is added on top of the six UPS stages. For example, costs 10, 20, 30,
			// 5, 15 and 20 give upsSum1 = 100, and a PreAd of 40 gives upsSum2 = 140.
			upsSum2= upsSum1+info.extStatisticsData.get("D_UPS_PreAd").doubleValue();
		}catch (Exception e){
			return;
		}
		String upsSumText = "*******ups各阶段总和ups_sum="+upsSum2;
		String upsUrlReqTimesText = "ups_url_req_times==========" + String.valueOf(info.extStatisticsData.get("ups_url_req_times"));
		String beforeVideoGetedText = "D_before_videogeted="+String.valueOf(info.extStatisticsData.get("D_before_videogeted"));
		String uiText = "D_ui="+String.valueOf(info.extStatisticsData.get("D_ui"));
		String chinaMobileFreeText = "D_china_mobile_free="+String.valueOf(info.extStatisticsData.get("D_china_mobile_free"));
		String makeM3u8Text = "D_makeM3u8="+String.valueOf(info.extStatisticsData.get("D_makeM3u8"));
		String createPrepareText = "D_create_prepare="+String.valueOf(info.extStatisticsData.get("D_create_prepare"));
		String prepareDoneText = "D_prepareDone============="+String.valueOf(info.extStatisticsData.get("D_prepareDone"));
		// Time from getting UPS to prepareAsync is the sum of the before-video, ui, free-flow,
		// m3u8, create-prepare and ups_url_req_times entries.
		String upsToPrepareText = "*******从getups到prepareAsync之间的耗时="+(info.extStatisticsData.get("D_before_videogeted").doubleValue() +
				info.extStatisticsData.get("D_ui").doubleValue() +
				info.extStatisticsData.get("D_china_mobile_free").doubleValue() +
				info.extStatisticsData.get("D_makeM3u8").doubleValue() +
				info.extStatisticsData.get("D_create_prepare").doubleValue() +
				info.extStatisticsData.get("ups_url_req_times").doubleValue());

		//cdn
		String cdnOnPrepareText = "D_CDN_ONPrepare="+String.valueOf(info.extStatisticsData.get("D_CDN_ONPrepare"));
		String cdnOnPrepareOpenText = "D_CDN_ONPrepare_open="+String.valueOf(info.extStatisticsData.get("D_CDN_ONPrepare_open"));
		String cdnFindStreamInfoText = "D_CDN_Find_StreamInfo="+String.valueOf(info.extStatisticsData.get("D_CDN_Find_StreamInfo"));
		String cdnReadFirstFrameText = "D_CDN_READ_First_Frame="+String.valueOf(info.extStatisticsData.get("D_CDN_READ_First_Frame"));
		String decodeFirstFrameText = "D_Decode_First_Frame="+String.valueOf(info.extStatisticsData.get("D_Decode_First_Frame"));
		String cdnOpenAvioText = "D_CND_OPEN_AVIO="+String.valueOf(info.extStatisticsData.get("D_CND_OPEN_AVIO"));
		String cdnOpenHeaderText = "D_CND_OPEN_Header="+String.valueOf(info.extStatisticsData.get("D_CND_OPEN_Header"));
		String pipeCreateText = "D_PIPE_Create="+String.valueOf(info.extStatisticsData.get("D_PIPE_Create"));
		// CDN startup is onPrepare plus reading the first frame, e.g. 200 + 150 = 350. Decoding
		// the first frame is added next, e.g. 350 + 50 = 400.
		double cdnSum1 = info.extStatisticsData.get("D_CDN_ONPrepare").doubleValue() + info.extStatisticsData.get("D_CDN_READ_First_Frame").doubleValue();
		double cdnSum2 = cdnSum1+info.extStatisticsData.get("D_Decode_First_Frame").doubleValue();
		String cdnSumText = "*******cdn各阶段总和cdn_sum="+cdnSum2;
		String cdnUrlReqDurationText = "cdnUrlReqDuration==========="+info.cdnUrlReqDuration;
		String nativeMainThreadText = "D_Native_MainThread="+String.valueOf(info.extStatisticsData.get("D_Native_MainThread"));

		// The prepare-side total is prepareDone plus the CDN URL request duration plus native
		// main-thread time. ups_url_req_times is added on top in the text below.
		double onpreSum1 = info.extStatisticsData.get("D_prepareDone").doubleValue() + info.cdnUrlReqDuration + info.extStatisticsData.get("D_Native_MainThread").doubleValue();
		String onPrepareSumText = "*******cdnUrlReqDuration + ups_url_req_times + D_prepareDone +D_Native_MainThread="+(onpreSum1+info.extStatisticsData.get("ups_url_req_times").doubleValue());
		String bufferLatencyText = "initBufferLatency(正片起播总时间):"+info.bufferLatency;
		String firstFrameDurationText = "videoFirstFrameDuration(广告起播总时间):"+info.videoFirstFrameDuration;
	}

    /**
     * Builds and commits the live playback record. It reuses the quality, play-way and play-time
     * rules of the VOD commit, but leaves out ad, seek, Dolby and stage-cost data.
     */
    public void commitLiveStatistics(SdkVideoInfo playData, String videoFirstFrameDuration, String bufferLatency) {
        MotuMediaInfo mediaInfo = new MotuMediaInfo();
        mediaInfo.mediaType = MotuMediaType.LIVE;// 直播
        mediaInfo.videoCode = getVideoCode(playData);

        // "-1" is the quality label reported when there is no play data.
        mediaInfo.videoFormat = "-1"; // 视频清晰度
        if(playData != null){
			mediaInfo.videoFormat = getQualityLabelByLevelA(playData.getCurrentQuality());
        }

        mediaInfo.playType = "end";

        mediaInfo.playWay = "net";
        if(playData != null){
        	mediaInfo.playWay = playData.isCached() ? "local" : playData.getPlayType(); // 播放方式 本地(local)
        }
        mediaInfo.extInfoData = new HashMap<String, String>();
        mediaInfo.extInfoData.put("VPMIndex", String.valueOf(this.nextTrackSequence()));
        mediaInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));

        mediaInfo.extInfoData.put("vid", playData == null ? "" : playData.getVid());
        mediaInfo.extInfoData.put("showId", playData == null ? "" : playData.getShowId());
        mediaInfo.extInfoData.put("URL", playData == null ? "" : playData.getUrl());
        mediaInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        mediaInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));

        mediaInfo.extInfoData.put("vid", playData != null ? playData.getVid() : "");

        mediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        mediaInfo.extInfoData.put("isRtmpe", "0");

        mediaInfo.extInfoData.put("psid", playData != null ? playData.getPsid() : "");

        // Live commits always report this fixed sourceIdentity, unlike VOD, which depends on
        // isCommitComplete.
        mediaInfo.extInfoData.put("sourceIdentity", "示例视频");
        mediaInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
        String psidText = "psid=" + mediaInfo.extInfoData.get("psid");
        String isPlayFromCacheText = "isPlayFromCache=" + mediaInfo.extInfoData.get("isPlayFromCache");
		mediaInfo.extInfoData.put("isCDN", isCDN);
		String isCdnText = "isCDN="+mediaInfo.extInfoData.get("isCDN");
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = avgVideoBitrate; // 平均码率
        statisticsInfo.impairmentDuration = impairmentDuration; // 卡顿时长
        statisticsInfo.impairmentFrequency = impairmentCount; // 卡顿次数

        // 播放时长，上限为 60000000
        statisticsInfo.duration = getDoubleValue(String.format(Locale.CHINA, "%.2f", Math.min(playTime, 60000000f)));
        // The video duration equals the capped play time when play data exists, and 0 otherwise.
        statisticsInfo.videoPlayDuration = 0;
        if(playData != null){
			statisticsInfo.videoPlayDuration = statisticsInfo.duration;
        }
        statisticsInfo.videoFrameRate = videoFrameRate;
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;

		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
        statisticsInfo.extStatisticsData.put("speedX", speedX);
        // Custom stats are added after speedX, so a "speedX" entry from addCustomStats replaces
        // the one put just above.
        addCustomStats(statisticsInfo.extStatisticsData);

        MotuVideoPlayerMonitor.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        // Debug descriptions of the committed data; they are built but not output.
        String mediaTypeText = "mediaInfo.mediaType:" + mediaInfo.mediaType;
        String videoCodeText = "mediaInfo.videoCode:" + mediaInfo.videoCode;
        String videoFormatText = "mediaInfo.videoFormat:" + mediaInfo.videoFormat;
        String playTypeText = "mediaInfo.playType:" + mediaInfo.playType;
        String playWayText = "mediaInfo.playWay:" + mediaInfo.playWay;
        String vpmIndexText = "mediaInfo.extInfoData.get(\"VPMIndex\"):" + mediaInfo.extInfoData.get("VPMIndex");
        String deviceChipText = "mediaInfo.extInfoData.get(\"deviceChip\"):" + mediaInfo.extInfoData.get("deviceChip");
        String vidText = "mediaInfo.extInfoData.get(\"vid\"):" + mediaInfo.extInfoData.get("vid");
        String showIdText = "mediaInfo.extInfoData.get(\"showId\"):" + mediaInfo.extInfoData.get("showId");
        String urlText = "mediaInfo.extInfoData.get(\"URL\"):" + mediaInfo.extInfoData.get("URL");
        String userIdText = "mediaInfo.extInfoData.get(\"userId\"):" + mediaInfo.extInfoData.get("userId");
        String utdIdText = "mediaInfo.extInfoData.get(\"utdId\"):" + mediaInfo.extInfoData.get("utdId");
        String vidAgainText = "mediaInfo.extInfoData.get(\"vid\"):" + mediaInfo.extInfoData.get("vid");
        String isAutoText = "mediaInfo.extInfoData.get(\"isAuto\"):" + mediaInfo.extInfoData.get("isAuto");
        String avgVideoBitrateText = "statisticsInfo.avgVideoBitrate:" + statisticsInfo.avgVideoBitrate;
        String bufferLatencyText = "statisticsInfo.bufferLatency:" + statisticsInfo.bufferLatency;
        String impairmentDurationText = "statisticsInfo.impairmentDuration:" + statisticsInfo.impairmentDuration;
        String impairmentFrequencyText = "statisticsInfo.impairmentFrequency:" + statisticsInfo.impairmentFrequency;
        String videoPlayDurationText = "statisticsInfo.videoPlayDuration:" + statisticsInfo.videoPlayDuration;
        String videoFrameRateText = "statisticsInfo.videoFrameRate:" + statisticsInfo.videoFrameRate;
        String durationText = "statisticsInfo.duration:" + statisticsInfo.duration;
        String cdnUrlReqDurationText = "statisticsInfo.cdnUrlReqDuration:" + statisticsInfo.cdnUrlReqDuration;
		String speedXText = "speedX=" + String.valueOf(statisticsInfo.extStatisticsData.get("speedX"));
    }

    /**
     * Holds a counter and a running sum. increment bumps only count and add bumps only total, so
     * total / count gives an average per event.
     */
    private static class Tally{
    	public int count = 0;
    	public int total = 0;
    	public Tally(int count, int total){
    		this.count = count;
    		this.total = total;
    	}

		public void increment() {
			count += 1;
		}

		public void add(int time) {
			total += time;
		}
    }
    
    /**
     * Pairs a sample count with a duration in milliseconds. Both start at zero.
     */
    private static class Timing{
    	public int sampleCount = 0;
    	public long durationMs  = 0;
    }
}
