package com.youku.player2.data.track;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics.SmoothSwitchStatisticsInfo;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.StartupTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.module.StageTimer;
import java.util.HashMap;
import java.util.List;

public class Track extends AbstractTrack implements ITrack {

	public PlayerData playData;

	private String sourceIdentity;
	private String vvSource;
	public StageTimer costInfo;
	private static final String TAG_COST_CKEYCOST = "ckeyCost";
	private static final String TAG_COST_NETCOST = "netCost";
	private static final String TAG_COST_JSONCOST = "jsonParserCost";

	private String cdnOnPrepare;
	private String cdnOnPrepareOpen;
	private String cdnFindStreamInfo;
	private String cdnReadFirstFrame;
	private String decodeFirstFrame;
	private String cdnOpenAvio;
	private String cdnOpenHeader;
	private String pipeCreate;
	private String cdnUrlReqDuration;
	private double cdnUrlReqDuration2;

	// mediaInfo
	public static String isCDN = "cdn";

	/**
	 * When null, reportPlayBegin adds no stage costs at all.
	 */
	private HashMap<String, Double> extraCosts;
	private int frameLossCount;
	private static boolean p2pEnabled;
	private static boolean firstPlay = true;

	private int segmentIndex;
	public long nativeMainThreadTime;

	public String preloadInfo;

	/**
	 * 广告离线化，超时时长
	 */
	public int offlineAdTimeOut;
	public int adFromLocalPath;

	public int isPlayFromCache;

	/**
	 * 计数与累加值
	 */
	private static class Accumulator {
		public int count;
		public int total;

		public Accumulator(int count, int total) {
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

	private static class Sample {
		public long time;
		public int value;
	}

	/**
	 * 广告类型
	 *
	 */
	public enum TrackAdType {
		VIDEO, PICTURE, EMPTY, TRUE_VIEW, TIMEOUT
	}

	private TrackAdType adType;

	/**
	 * 解码类型
	 *
	 */
	enum DecodingType {

		SYSTEM, // 系统解码
		SOFTWARE, // 软解码
		HARDWARE// 硬解码
	}

	private String traceTime;
	private int fluentSlices;
	private int cdnSlices;
	private int switchCount;
	private int smoothSwitchCount;
	private int smoothSwitchSuccess;

	public PlayTimeTrack mPlayTimeTrack;

	/**
	 * Nothing is committed for cached playback or when cdnSlices is 0. After this check, a
	 * non-null player is always non-cached, so playType is set whenever a player is given.
	 */
	public void reportFluentStatistics(SdkVideoInfo player, boolean trackGlobalState) {
		if (player != null && player.isCached()) {
			return;
		}

		if (cdnSlices == 0) {
			return;
		}

		FluentInfo fluentInfo = new FluentInfo();
		if (player != null) {
			fluentInfo.videoFormat = getQualityLabel(player.getCurrentQuality());
		}
		fluentInfo.mediaType = MotuMediaType.VOD;
		if (player != null && (!player.isCached())) {
			// p2pEnabled is static, so the p2p/cdn label is the same for all instances.
			fluentInfo.playType = p2pEnabled ? "p2p" : "cdn";
		}
		// The core label is "12" when isNewPlayerCore is true, otherwise "11".
		fluentInfo.playerCore = isNewPlayerCore(player) ? "12" : "11";
		fluentInfo.extInfoData = new HashMap<String, String>();
		// sourceIdentity is sent only when trackGlobalState is true; otherwise an empty string is
		// reported.
		fluentInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");

		String debugSourceIdentity = "sourceIdentity=" + fluentInfo.extInfoData.get("sourceIdentity");

		FluentStatisticsInfo statisticsInfo = new FluentStatisticsInfo();
		statisticsInfo.playFluentSlices = fluentSlices;
		statisticsInfo.playSlices = cdnSlices;

		MotuVideoPlayerMonitor.commitFluentStatistic(fluentInfo, statisticsInfo);

		String debugVideoFormat = "fluentInfo.videoFormat=" + fluentInfo.videoFormat;
		String debugMediaType = "fluentInfo.mediaType=" + fluentInfo.mediaType;
		String debugPlayType = "fluentInfo.playType=" + fluentInfo.playType;
		String debugPlayerCore = "fluentInfo.playerCore=" + fluentInfo.playerCore;
		String debugFluentSlices = "statisticsInfo.playFluentSlices=" + statisticsInfo.playFluentSlices;
		String debugPlaySlices = "statisticsInfo.playSlices=" + statisticsInfo.playSlices;
	}

	/**
	 * Nothing is committed when no smooth switch was counted.
	 */
	public void reportSmoothSwitchStatistics(SdkVideoInfo player, boolean trackGlobalState) {
		if (smoothSwitchCount == 0) {
			return;
		}
		MotuMediaBase baseInfo = new MotuMediaInfo();
		if (player != null) {
			baseInfo.videoFormat = getQualityLabel(player.getCurrentQuality());
		}
		baseInfo.mediaType = MotuMediaType.VOD;
		baseInfo.playerCore = isNewPlayerCore(player) ? "12" : "11";
		baseInfo.extInfoData = new HashMap<String, String>();
		baseInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");

		String debugSourceIdentity = "sourceIdentity=" + baseInfo.extInfoData.get("sourceIdentity");

		SmoothSwitchStatisticsInfo statisticsInfo = new SmoothSwitchStatisticsInfo();
		statisticsInfo.smoothSwitchCounts = smoothSwitchCount;
		statisticsInfo.smoothSwitchSuccess = smoothSwitchSuccess;

		MotuVideoPlayerMonitor.commitSmoothSwitchStatistics(baseInfo, statisticsInfo);

		String debugVideoFormat = "baseInfo.videoFormat=" + baseInfo.videoFormat;
		String debugMediaType = "baseInfo.mediaType=" + baseInfo.mediaType;
		String debugPlayerCore = "baseInfo.playerCore=" + baseInfo.playerCore;
		String debugSwitchCounts = "statisticsInfo.smoothSwitchCounts=" + statisticsInfo.smoothSwitchCounts;// 切码率
		String debugSwitchSuccess = "statisticsInfo.smoothSwitchSuccess=" + statisticsInfo.smoothSwitchSuccess;// 平滑切换
	}

	/**
	 * HEVC is reported only when a current bit stream exists and says HEVC; a null player or
	 * stream falls back to H264.
	 */
	public static MotuVideoCode getVideoCode(SdkVideoInfo player) {
		return player != null && player.getCurrentBitStream() != null
				&& player.getCurrentBitStream().isHevc() ? MotuVideoCode.HEVC
				: MotuVideoCode.H264;
	}
	private String getVideoCodecName(SdkVideoInfo player) {
		return (player != null) && (player.getCurrentBitStream() != null)
				&& player.getCurrentBitStream().isHevc() ? "HEVC" : "H264";
	}

	/**
	 * Maps each ad type to the label sent as beforeDurationAdtype; anything unmatched gives "".
	 */
	private String getAdTypeName(TrackAdType type) {
		if (type.equals(TrackAdType.VIDEO)) {
			return "视频";
		} else if (type.equals(TrackAdType.PICTURE)) {
			return "图片";
		} else if (type.equals(TrackAdType.EMPTY)) {
			return "无广告";
		} else if (type.equals(TrackAdType.TRUE_VIEW)) {
			return "trueview";
		} else if (type.equals(TrackAdType.TIMEOUT)) {
			return "广告超时";
		}

		return "";
	}

	/**
	 * Three different empty results: "" when there is no player or bit stream, null when the
	 * segment list is missing or empty or segmentIndex is past its end, and "" when the segment is
	 * null or has neither URL. The primary URL is preferred over the backup.
	 */
	public String getUrl(SdkVideoInfo player) {
		if (player == null || player.getCurrentBitStream() == null) {
			return "";
		}

		List<VideoSegment> segments = player.getCurrentBitStream().getSegments();

		if (segments == null || segments.size() <= 0
				|| segmentIndex >= segments.size()) {
			return null;
		}
		VideoSegment segment = segments.get(segmentIndex);
		String url = "";
		if (segment != null) {
			if (!TextUtils.isEmpty(segment.getPrimaryUrl())) {
				url = segment.getPrimaryUrl();
			} else if (!TextUtils.isEmpty(segment.getBackupUrl())) {
				url = segment.getBackupUrl();
			}
		}

		return url;
	}

	/**
	 * Wi-Fi always reports "0". On other networks the carriers are checked in the order mobile
	 * ("1"), unicom ("2"), telecom ("3"), and the first carrier with a matching subscription wins.
	 * With no match the result stays "0".
	 */
	private String getFreeFlowType() {
		String freeFlowType = "0";
		if (!Util.isWifi()) {
			if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("mobile"))
					&& FreeFlowManager.getInstance().isMobileSubscribed()) {
				freeFlowType = "1";
			} else if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("unicom"))
					&& FreeFlowManager.getInstance().isUnicomSubscribed()) {
				freeFlowType = "2";
			} else if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("telecom"))
					&& FreeFlowManager.getInstance().isTelecomSubscribed()) {
				freeFlowType = "3";
			}
		}
		return freeFlowType;
	}

	/**
	 * The three stage keys are first set to 0.0, so they are present even when costInfo is null.
	 * The play-time map is merged next and may replace them. The D_ keys are written last and
	 * override any same-named entry from that map. The caller must make sure extraCosts is not
	 * null.
	 */
	private void collectCosts() {
		extraCosts.put(TAG_COST_CKEYCOST, 0.0D);
		extraCosts.put(TAG_COST_NETCOST, 0.0D);
		extraCosts.put(TAG_COST_JSONCOST, 0.0D);
		if (costInfo != null) {
			extraCosts.put(TAG_COST_CKEYCOST, Double.valueOf(costInfo.ckeyCost));
			extraCosts.put(TAG_COST_NETCOST, Double.valueOf(costInfo.netCost));
			extraCosts.put(TAG_COST_JSONCOST, Double.valueOf(costInfo.jsonParserCost));
		}
		if (mPlayTimeTrack != null) {
			extraCosts.putAll(mPlayTimeTrack.toCostMap());
		}
		extraCosts.put("D_CDN_ONPrepare", Double.valueOf(getDoubleValue(cdnOnPrepare)));
		extraCosts.put("D_CDN_ONPrepare_open", Double.valueOf(getDoubleValue(cdnOnPrepareOpen)));
		extraCosts.put("D_CDN_Find_StreamInfo", Double.valueOf(getDoubleValue(cdnFindStreamInfo)));
		extraCosts.put("D_CDN_READ_First_Frame", Double.valueOf(getDoubleValue(cdnReadFirstFrame)));
		extraCosts.put("D_Decode_First_Frame", Double.valueOf(getDoubleValue(decodeFirstFrame)));
		extraCosts.put("D_CND_OPEN_AVIO", Double.valueOf(getDoubleValue(cdnOpenAvio)));
		extraCosts.put("D_CND_OPEN_Header", Double.valueOf(getDoubleValue(cdnOpenHeader)));
		extraCosts.put("D_PIPE_Create", Double.valueOf(getDoubleValue(pipeCreate)));
		extraCosts.put("D_Native_MainThread", Double.valueOf(nativeMainThreadTime));
	}

	public void reportPlayBegin(String playWay, SdkVideoInfo player,
			boolean playException, String firstFrame, String bufferLatency,
			boolean trackGlobalState) {

		MotuMediaInfo baseInfo = new MotuMediaInfo();
		baseInfo.playType = "begin";
		baseInfo.playWay = playWay;
		baseInfo.videoCode = getVideoCode(player);
		if (player != null) {
			baseInfo.videoFormat = getQualityLabelWithDolbyType(
					player.getCurrentQuality(), player.getDolbyStreamType());
		}
		baseInfo.mediaType = MotuMediaType.VOD;
		baseInfo.extInfoData = new HashMap<String, String>();
		baseInfo.extInfoData.put("VPMIndex", String.valueOf(nextTrackSequence()));
		baseInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
		baseInfo.extInfoData.put("videoType", player != null ? player.getVideoCtype() : "");
		baseInfo.extInfoData.put("isRtmpe", "0");
		// isRtmpe defaults to "0" and is replaced by computePlayMode only when a player exists.
		if (player != null) {
			baseInfo.extInfoData.put("isRtmpe", String.valueOf(player.computePlayMode()));
		}

		baseInfo.extInfoData.put("isCDN", isCDN);
		baseInfo.extInfoData.put("IP", getFirstIp());

		String debugIsCdn = "isCDN=" + baseInfo.extInfoData.get("isCDN");

		baseInfo.extInfoData.put("vvSource", vvSource);
		baseInfo.extInfoData.put("decodingType", getDecodingType(player));

		baseInfo.extInfoData.put("psid", player != null ? player.getPsid() : "");

		baseInfo.extInfoData.put("preloadinfo", preloadInfo);

		baseInfo.extInfoData.put("offlineAdTimeOut", "" + offlineAdTimeOut);

		baseInfo.extInfoData.put("multiCDN", player != null ? String.valueOf(player.isMultiCDN()) : "");
		baseInfo.extInfoData.put("shiftCDN", getShiftCdnState());
		traceTime = buildTraceInfo();
		// The skip info is joined with ";" only when traceTime already has text. For example,
		// "T;enableAASC:1" becomes "T;enableAASC:1;skipHeadOrHistory:X".
		if (getVideoData() != null && !TextUtils.isEmpty(getVideoData().getSkipHeadOrHistory())) {
			String skipHeadOrHistory = getVideoData().getSkipHeadOrHistory();
			if (!TextUtils.isEmpty(traceTime)) {
				traceTime += ";";
			}
			traceTime += "skipHeadOrHistory:" + skipHeadOrHistory;
		}
		baseInfo.extInfoData.put("traceTime", traceTime);
		baseInfo.extInfoData.put("isAdLocalPath", "" + adFromLocalPath);

		baseInfo.extInfoData.put("freeFlowType", getFreeFlowType());
		baseInfo.extInfoData.put("URL", getUrl(player));
		String debugUrl = "URL=" + baseInfo.extInfoData.get("URL");

		baseInfo.extInfoData.put("vid", player != null ? player.getVid() : "");
		// firstPlay is static, so this flag is shared by every Track instance.
		baseInfo.extInfoData.put("isFirstPlay", firstPlay ? "1" : "0");

		baseInfo.beforeDurationAdtype = getAdTypeName(adType);

		baseInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");
		baseInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");
		String debugSourceIdentity = "sourceIdentity="
				+ baseInfo.extInfoData.get("sourceIdentity");

		baseInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String debugIsPlayFromCache = "isPlayFromCache="
				+ baseInfo.extInfoData.get("isPlayFromCache");

		// vvEndTime is still unknown at play begin, so it is sent as an empty string.
		baseInfo.extInfoData.put("vvEndTime", "");
		baseInfo.extInfoData.put("DolbyType", player == null ? "" : player.getDolbyStreamType());
		String debugDolbyType = "DolbyType=" + baseInfo.extInfoData.get("DolbyType");

		String debugPsid = "psid=" + baseInfo.extInfoData.get("psid");

		//统计信息.
		MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		// ".00" is appended to the text before parsing, so "120" is parsed from "120.00" as 120.0.
		// The result is also kept in cdnUrlReqDuration2, overwriting the value from any earlier
		// report.
		cdnUrlReqDuration2 = getDoubleValue(cdnUrlReqDuration+".00");
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;

		statisticsInfo.bufferLatency = getDoubleValue(bufferLatency);
		statisticsInfo.videoFirstFrameDuration = getDoubleValue(firstFrame);
		statisticsInfo.extStatisticsData.put("degradeTimes", 0.0);
		statisticsInfo.extStatisticsData.put("FrameLossCount",
				frameLossCount * 1.0);
		statisticsInfo.extStatisticsData.put("cpuUsage", getAverageCpuUsage());

		// Ordering matters: extraCosts may overwrite degradeTimes, FrameLossCount or cpuUsage,
		// while DolbyTime and switchCount, put afterwards, always win over any same-named cost
		// key.
		if (extraCosts != null) {
			collectCosts();
			statisticsInfo.extStatisticsData.putAll(extraCosts);
		}

		statisticsInfo.extStatisticsData.put("DolbyTime", Double.valueOf(0));
		statisticsInfo.extStatisticsData.put("switchCount", switchCount * 1.0D);

		//播放key信息统计.
		MotuVideoPlayerMonitor.commitPlayKeyStatistics(baseInfo, statisticsInfo);

		String debugPlayType = "mediaInfo.playType=" + baseInfo.playType;
		String debugVideoFormat = "mediaInfo.videoFormat=" + baseInfo.videoFormat;
		String debugPlayWay = "mediaInfo.playWay=" + baseInfo.playWay;
		String debugMediaType = "mediaInfo.mediaType=" + baseInfo.mediaType;
		String debugIsRtmpe = "isRtmpe = " + baseInfo.extInfoData.get("isRtmpe");
		String debugVpmIndex = "VPMIndex = " + baseInfo.extInfoData.get("VPMIndex");
		String debugDeviceChip = "deviceChip = " + baseInfo.extInfoData.get("deviceChip");
		String debugVideoPlayType = "videoPlayType = " + baseInfo.extInfoData.get("videoPlayType");
		String debugMultiCdn = "multiCDN=" + baseInfo.extInfoData.get("multiCDN");
		String debugShiftCdn = "shiftCDN=" + baseInfo.extInfoData.get("shiftCDN");
		String debugVid = "vid=" + baseInfo.extInfoData.get("vid");
		String debugTraceTime = "traceTime=" + baseInfo.extInfoData.get("traceTime");
		String debugIsAdLocalPath = "isAdLocalPath=" + baseInfo.extInfoData.get("isAdLocalPath");
		String debugFreeFlowType = "freeFlowType=" + baseInfo.extInfoData.get("freeFlowType");
		String debugIsFirstPlay = "isFirstPlay=" + baseInfo.extInfoData.get("isFirstPlay");
		String debugIsVip = "isVip=" + baseInfo.extInfoData.get("isVip");
		String debugVideoType = "videoType=" + baseInfo.extInfoData.get("videoType");

		logStageCosts(statisticsInfo);

	}

	public Track setPlayData(PlayerData mPlayData) {
		this.playData = mPlayData;
		return this;
	}

	/**
	 * The ";" between the startup trace and the init summary is added only when both are
	 * non-empty. The enableAASC part is always appended with a leading ";", so the result is never
	 * empty: with no trace and no summary it is ";enableAASC:" plus the play type.
	 */
	private String buildTraceInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(StartupTrace.getTrace())) {
			stringBuilder.append(StartupTrace.getTrace());
		}
		String initTrace = buildInitializeSummary();
		if (!TextUtils.isEmpty(stringBuilder.toString()) && !TextUtils.isEmpty(initTrace)) {
			stringBuilder.append(";");
		}
		if (!TextUtils.isEmpty(initTrace)) {
			stringBuilder.append(initTrace);
		}
		stringBuilder.append(";enableAASC:").append(getCurrentPlayType());
		return stringBuilder.toString();
	}

	/**
	 * The reported value is the enum ordinal, so HARDWARE gives "2" and SOFTWARE gives "1"; SYSTEM
	 * is never chosen here. Reordering DecodingType changes the reported codes.
	 */
	public static String getDecodingType(SdkVideoInfo player) {
		StringBuilder decoding = new StringBuilder();
		int decodingType = (player != null && player.isUsingHardwareDecode()) ? DecodingType.HARDWARE
				.ordinal() : DecodingType.SOFTWARE.ordinal();
		decoding.append(decodingType).append("");
		return decoding.toString();
	}
	/**
	 * playWay starts as "net" and, when a player exists, becomes "local" for cached playback or
	 * the player's own play type otherwise. Live reports carry no stage costs; extra statistics
	 * come only from addCustomStats.
	 */
	public void reportLivePlayBegin(SdkVideoInfo player) {

		MotuMediaInfo baseInfo = new MotuMediaInfo();
		baseInfo.playType = "begin";
		baseInfo.mediaType = MotuMediaType.LIVE;
		baseInfo.extInfoData = new HashMap<String, String>();
		baseInfo.playWay = "net";
		if (player != null) {
			baseInfo.videoFormat = getLiveQualityLabel(player.getCurrentQuality());
		}
		if (player != null){
			baseInfo.playWay = (player.isCached()) ? "local" : player.getPlayType();
		}
		baseInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
		baseInfo.extInfoData.put("vid", player == null ? "" : player.getVid());
		baseInfo.extInfoData.put("showId", player == null ? "" : player.getShowId());
		baseInfo.extInfoData.put("URL", player == null ? "" : player.getUrl());
		baseInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
		baseInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
		baseInfo.extInfoData.put("isRtmpe", "0");
		baseInfo.extInfoData.put("psid", player != null ? player.getPsid() : "");
		baseInfo.extInfoData.put("sourceIdentity", "示例视频");
		baseInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String debugIsPlayFromCache = "isPlayFromCache="+ baseInfo.extInfoData.get("isPlayFromCache");

		baseInfo.extInfoData.put("isCDN", isCDN);
		baseInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");

		String debugIsCdn = "isCDN=" + baseInfo.extInfoData.get("isCDN");
		String debugIsVip = "isVip=" + baseInfo.extInfoData.get("isVip");

		//统计信息.
		MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		cdnUrlReqDuration2 = getDoubleValue(cdnUrlReqDuration+".00");
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;
		addCustomStats(statisticsInfo.extStatisticsData);
		MotuVideoPlayerMonitor.commitPlayKeyStatistics(baseInfo, statisticsInfo);

		String debugPlayType = "mediaInfo.playType=" + baseInfo.playType;
		String debugMediaType = "mediaInfo.mediaType=" + baseInfo.mediaType;
		String debugVideoFormat = "mediaInfo.videoFormat=" + baseInfo.videoFormat;
		String debugVid = "baseInfo.extInfoData.get(\"vid\"):" + baseInfo.extInfoData.get("vid");
		String debugShowId = "baseInfo.extInfoData.get(\"showId\"):" + baseInfo.extInfoData.get("showId");
		String debugUrl = "baseInfo.extInfoData.get(\"URL\"):" + baseInfo.extInfoData.get("URL");
		String debugUserId = "baseInfo.extInfoData.get(\"userId\"):" + baseInfo.extInfoData.get("userId");
		String debugUtdId = "baseInfo.extInfoData.get(\"utdId\"):" + baseInfo.extInfoData.get("utdId");
	}

}
