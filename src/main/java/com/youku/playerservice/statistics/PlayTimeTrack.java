/*
 * Measures video startup latency in milliseconds from a monotonic clock. Lifecycle callbacks stamp
 * times and, mostly only on their first call after init, turn the gap since an earlier stamp into
 * a named cost. The expected order runs from onPlayRequest through UPS request start and end,
 * video info, URL handling, an optional image ad, M3U8 building and player prepare, ending at
 * onRealVideoStart; calling a step before its predecessor subtracts a zero or stale stamp.
 * toCostMap and toTimeMap export costs under report keys, restore reloads what toTimeMap exported,
 * and getPlayTimeContent renders a readable breakdown.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.util.ErrorReporter;
import com.youku.upsplayer.module.StageTimer;

import java.util.HashMap;

/**
 * 启播耗时统计
 */
public class PlayTimeTrack {
	/**
	 * 开始播放时间
	 */
	private long playStartTime;

	/**
	 * 开始代理播放时间
	 */
	private long delegatePlayTime;
	/**
	 * 开始请求ups时间
	 */
	private long startReqUpsTime;
	/**
	 * 收到ups回调时间
	 */
	private long endReqUpsTime;
	/**
	 * 拿到视频信息时间
	 */
	private long videoGettedTime;
	
	/**
	 * 开始处理URL时间
	 */
	private long startUrlHandleTime;
	/**
	 * 结束处理视频地址时间
	 */
	private long endUrlHandleTime;
	

	/**
	 * 构建m3u8开始时间
	 */
	private long makeM3u8StartTime;

	/**
	 * 调用准备播放器开始时间
	 */
	private long preparePlayerStartTime;

	/**
	 * 获取视频地址请求耗时
	 */
	private long upsUrlReqTimes;
	/**
	 * Public and set through setExtraTime; init leaves it untouched.
	 */
	public long extraTime=0;
	/**
	 * ups请求结束到拿到视频信息耗时
	 */
	private long beforeVideoGettedCost;
	/**
	 * 中国移动是否免流量耗时 
	 */
	private long chinaMobileFreeCost;
	/**
	 * ui友好耗时 
	 */
	private long uiCost;
	/**
	 * 构建m3u8耗时 
	 */
	private long makeM3u8Cost;
	/**
	 * 准备播放器耗时 
	 */
	private long prepareDoneCost;
	/**
	 * 创建播放器到调用prepare耗时 
	 */
	private long createPrepareCost;

	/**
	 * 开始播放请求时间
	 */
	private long playRequestTime;

	/**
	 * 请求UPS耗时
	 */
	private long upsPreRequestCost;

	private long upsCreateCost;

	private long prepareCost;

	/**
	 * Stage timings of the UPS request; when non-null, toCostMap copies three of its phase costs.
	 */
	public StageTimer upsCostInfo;

	/**
	 * This and the parse-segment and to-main-thread costs below get values only through restore,
	 * and are exported by toTimeMap and toCostMap.
	 */
	private long upsPreAdCost;
	private long upsAdParseTime;
	private long upsParseAdSegCost;
	private long upsToMainThreadCost;
	
	private long upsMainThreadStartTime;
	
	/**
	 * Gap from playStartTime to onStartDelegatePlayVideo, computed once while it is still zero.
	 */
	private long activityCreateCost;
	
	
	/*
	 * 启播总耗时
	 */
	private long launchTotalCost;
	/*
	 * 真正开始播放时间
	 */
	private long realVideoStartTime;
	/**
	 * app总耗时
	 */
	private long appTotalCost;
	
	/**
	 * onPrepare耗时
	 */
	private String onprepareTotal;
	
	/**
	 * 打开url耗时
	 */
	private String openUrlProbeCost;
	/**
	 * 查找解码器耗时
	 */
	private String findDecoderCost;
	/**
	 * 读取第一帧耗时
	 */
	private String readFirstFrameCost;
	/**
	 * 渲染第一帧耗时
	 */
	private String renderFirstFrameCost;
	/**
	 * 播放内核总耗时
	 */
	private String playCoreTotalCost;
	 
	
	/**
	 * 图片广告耗时
	 */
	private long imgAdCost = 0;
	/**
	 * 图片广告是否显示
	 */
	private boolean imgAdShowed = false;
	/**
	 * 图片广告开始时间
	 */
	private long imgAdStartTime = 0;



	/**
	 * Zeroes stamps and costs so the once-only guards, which test for zero, fire again for the
	 * next playback. It leaves imgAdShowed, appTotalCost, launchTotalCost, realVideoStartTime,
	 * extraTime, upsCostInfo and the string core costs as they were.
	 */
	public void init() {
		ErrorReporter.log("PlayTimeTrack init");
		this.playStartTime = 0;

		this.delegatePlayTime = 0;
		this.startReqUpsTime = 0;
		this.endReqUpsTime = 0;
		this.startUrlHandleTime = 0;
		this.endUrlHandleTime = 0;
		this.imgAdCost = 0;
		this.imgAdStartTime = 0;
		this.makeM3u8StartTime = 0;
		this.videoGettedTime = 0;
		this.preparePlayerStartTime = 0;
		this.upsUrlReqTimes = 0;
		this.beforeVideoGettedCost = 0;

		this.chinaMobileFreeCost = 0;
		this.uiCost = 0;
		this.makeM3u8Cost = 0;
		this.prepareDoneCost = 0;
		this.createPrepareCost = 0;
		this.upsAdParseTime = 0;
		this.upsParseAdSegCost = 0;
		this.upsMainThreadStartTime = 0;
		this.upsToMainThreadCost = 0;
		this.prepareCost = 0;
		this.playRequestTime = 0;
		this.upsPreRequestCost = 0;
		this.upsCreateCost = 0;
		this.upsPreAdCost = 0;
		this.activityCreateCost = 0;
	}

	/**
	 * 记录开始代理播放时间 到代理层后
	 */
	public void onStartDelegatePlayVideo() {
		this.delegatePlayTime = this.getCurrentTime();
		String message = "onStartDelegatePlayVideo ---------> " + delegatePlayTime;
		// Computed only once per init, and only when a play start time exists; otherwise the
		// difference would be the raw clock value.
		if (this.activityCreateCost == 0L && this.playStartTime != 0L) {
			this.activityCreateCost = this.delegatePlayTime - this.playStartTime;
			String costMessage = "ups_url_req_times ---------> "
					+ this.activityCreateCost;
			
			
		}
	}

	/**
	 * 记录开始请求ups时间
	 */
	public void onStartReqUps() {
		this.startReqUpsTime = this.getCurrentTime();
		// Setting the end stamp too gives later steps a base even if onEndReqUps never arrives; a
		// cost measured from it then counts from the request start.
		this.endReqUpsTime = this.getCurrentTime();
		String message = "startReqUpsTime --------->" + startReqUpsTime
						+ " / endReqUpsTime :" + endReqUpsTime;
	}

	/**
	 * 记录收到ups回调时间
	 */
	public void onEndReqUps() {
		this.endReqUpsTime = this.getCurrentTime();
		String message = "endReqUpsTime ---------> "
				+ this.endReqUpsTime;

		// Only the first UPS response after init counts, e.g. start 1000 and end 1350 give 350; a
		// true 0 ms cost lets a later call overwrite it.
		if (this.upsUrlReqTimes == 0L) {
			this.upsUrlReqTimes = this.endReqUpsTime - this.startReqUpsTime;
			String costMessage = "ups_url_req_times ---------> "
					+ this.upsUrlReqTimes;
		}
	}

	/**
	 * 记录video信息获取后时间
	 */
	public void onBeforeVideoInfoGetted() {
		this.videoGettedTime = this.getCurrentTime();
		String message = "videoGettedTime ---------> "
				+ this.videoGettedTime;

		// Measures from the UPS response stamp, so onEndReqUps must come first for the cost to
		// mean response-to-video-info.
		if (this.beforeVideoGettedCost == 0L) {
			this.beforeVideoGettedCost = this.videoGettedTime
					- this.endReqUpsTime;
			String costMessage = "D_before_videogeted ---------> "
					+ this.beforeVideoGettedCost;
		}
	}

	public void onVideoInfoGettedDone() {
		// Needs onBeforeVideoInfoGetted first, since it subtracts videoGettedTime.
		if (this.uiCost == 0L) {
			this.uiCost = this.getCurrentTime() - this.videoGettedTime;
			String message = "D_ui ---------> " + this.uiCost;
		}
	}

	/**
	 * 记录开始处理URL时间
	 */
	public void onStartUrlHandle() {
		this.startUrlHandleTime = this.getCurrentTime();
		String message = "startUrlHandleTime ----> " + this.startUrlHandleTime;
	}

	/**
	 * 结束处理视频地址时间(包括中国移动流量免费)
	 */
	public void onEndUrlHandle() {
		this.endUrlHandleTime = this.getCurrentTime();
		String message = "endUrlHandleTime ----> " + this.endUrlHandleTime;
		if (this.chinaMobileFreeCost == 0L) {
			// Removes image-ad time from URL handling, e.g. start 2000, end 2600 and a 400 ms ad
			// give 200; onImgAdEnd must run before this for the subtraction to apply.
			this.chinaMobileFreeCost = (this.endUrlHandleTime - this.startUrlHandleTime) - imgAdCost;
			String costMessage = "D_china_mobile_free ----> " + this.chinaMobileFreeCost;
		}
	}

	/**
	 * 记录开始创建M3U8时间
	 */
	public void onMakeM3U8Start() {
		this.makeM3u8StartTime = this.getCurrentTime();
		String message = "makeM3U8Start ----> "
				+ this.makeM3u8StartTime;
	}

	public void onMackeM3U8End() {
		// Once per init; expects onMakeM3U8Start to have stamped the start.
		if (this.makeM3u8Cost == 0L) {
			this.makeM3u8Cost = this.getCurrentTime() - this.makeM3u8StartTime;
			String message = "D_makeM3u8 ----> " + this.makeM3u8Cost;
		}
	}

	/**
	 * 记录创建播放器时间
	 */
	public void onPreparePlayerDone() {

		// Unguarded, so each prepare-done call overwrites it with the time since onPlayRequest.
		appTotalCost = this.getCurrentTime() - playRequestTime;
		
		if (this.prepareDoneCost == 0L) {
			// Counts from the UPS response minus image-ad time; each cost below reads the clock
			// separately, so they can differ by a millisecond.
			this.prepareDoneCost = (this.getCurrentTime() - this.endReqUpsTime) - this.imgAdCost;
			String message = "D_prepareDone ----> "
					+ this.prepareDoneCost;
		}
		// Needs onPreparePlayerStart first, since it subtracts preparePlayerStartTime.
		if (this.createPrepareCost == 0L) {
			this.createPrepareCost = this.getCurrentTime()
					- this.preparePlayerStartTime;
			String message = "D_create_prepare ----> "
					+ this.createPrepareCost;
		}
	}

	public void onPreparePlayerStart() {
		// When no UPS request was stamped, this stamps one now so onPreparePlayerDone has a base
		// for prepareDoneCost.
		if (this.startReqUpsTime == 0) {
			onStartReqUps();
		}
		this.preparePlayerStartTime = getCurrentTime();
		String message = "preparePlayerStart ----> "
				+ this.preparePlayerStartTime;
	}
	
	/**
	 * 开始记录图片广告
	 */
	public void onImgAdStart(){
		this.imgAdStartTime = getCurrentTime();
		String message = "mImgAdStart ----> "
				+ this.imgAdStartTime;
	}
	/**
	 * 记录图片广告时间
	 */
	public void onImgAdEnd(){
		this.imgAdShowed = true;
		// Expects onImgAdStart to have stamped the start; each call replaces the earlier ad cost
		// rather than adding to it.
		this.imgAdCost = this.getCurrentTime() - this.imgAdStartTime;
		String message = "mImgAdIsShowed ----> "
				+ this.imgAdShowed + " / mImgAdTime : " + this.imgAdCost;
	}

	/**
	 * 开启播视频开始时间
	 */
	public void onPlayRequest() {
		this.playRequestTime = this.getCurrentTime();
		String message = "startPlayRequest ----> "
				+ this.playRequestTime;
	}

	/**
	 * 请求video结束
	 */
	public void onRequestVideo() {
		// Unguarded, so the latest call wins; measured from onPlayRequest's stamp.
		this.upsPreRequestCost = this.getCurrentTime() - this.playRequestTime;
	}

	/**
	 * Returns 12 costs as doubles, plus three UPS phase costs when upsCostInfo is set; keys are
	 * the report names.
	 */
	public HashMap<String, Double> toCostMap() {
		HashMap<String, Double> map = new HashMap<String, Double>();

		map.put("ups_url_req_times", (double) this.upsUrlReqTimes);
		map.put("D_before_videogeted", (double) this.beforeVideoGettedCost);
		map.put("D_china_mobile_free", (double) this.chinaMobileFreeCost);
		map.put("D_ui", (double) this.uiCost);
		map.put("D_makeM3u8", (double) this.makeM3u8Cost);
		map.put("D_prepareDone", (double) this.prepareDoneCost);
		map.put("D_create_prepare", (double) this.createPrepareCost);

		map.put("D_UPS_Pre_Request", (double) this.upsPreRequestCost);
		map.put("D_Ups_parseAd_Seg", (double) this.upsParseAdSegCost);
		map.put("D_ups_toMainThread", (double) this.upsToMainThreadCost);
		map.put("D_UPS_PreAd", (double) this.upsPreAdCost);
		map.put("D_Activity_Create_time", (double) this.activityCreateCost);

		if (this.upsCostInfo != null) {
			map.put("ckeyCost", (double) this.upsCostInfo.phaseCost1);
			map.put("netCost", (double) this.upsCostInfo.phaseCost3);
			map.put("jsonParserCost", (double) this.upsCostInfo.phaseCost4);
		}

		String message = "toMap ----> " + map.toString();
		return map;
	}

	/**
	 * Exports the seven values that restore reads back, including the raw endReqUpsTime stamp, so
	 * a later prepare-done cost can still measure from it.
	 */
	public HashMap<String, Long> toTimeMap() {
		HashMap<String, Long> map = new HashMap<String, Long>();

		map.put("ups_url_req_times", this.upsUrlReqTimes);
		map.put("D_UPS_Pre_Request", this.upsPreRequestCost);
		map.put("D_Ups_parseAd_Seg", this.upsParseAdSegCost);
		map.put("D_ups_toMainThread", this.upsToMainThreadCost);
		map.put("D_UPS_PreAd", this.upsPreAdCost);
		map.put("D_Activity_Create_time", this.activityCreateCost);
		
		map.put("endReqUpsTime", this.endReqUpsTime);

		String message = "toMap ----> " + map.toString();
		return map;
	}

	/**
	 * 通过Map中的数据恢复耗时信息
	 */
	public void restore(HashMap<String, Long> map) {
		// Each key must be present: a missing key yields null, and unboxing it into a long throws
		// NullPointerException. A map from toTimeMap holds all seven.
		this.upsUrlReqTimes = map.get("ups_url_req_times");
		this.upsPreRequestCost = map.get("D_UPS_Pre_Request");
		this.upsParseAdSegCost = map.get("D_Ups_parseAd_Seg");
		this.upsToMainThreadCost = map.get("D_ups_toMainThread");
		this.upsPreAdCost = map.get("D_UPS_PreAd");
		this.activityCreateCost = map.get("D_Activity_Create_time");

		this.endReqUpsTime = map.get("endReqUpsTime");
	}
	
	private long getCurrentTime()
	{
		// nanoTime is monotonic with an arbitrary origin, so stamps are meaningful only as
		// differences within the same running process, not as wall-clock times.
		long time = System.nanoTime() / 1000000;
		return time;
	}
	
	/**
	 * 启播时间记录结束
	 * 同时对其中成员变量做计算
	 * 
	 */
	public void onRealVideoStart(){
		this.realVideoStartTime = this.getCurrentTime();
		// Total startup time, e.g. a request at 5000 and first frame at 6200 give 1200.
		this.launchTotalCost = this.realVideoStartTime - this.playRequestTime;
		
		String message = "getPlayTimeContent="+getPlayTimeContent();
	}

	public String getPlayTimeContent() {
		StringBuilder sb = new StringBuilder();
		// launchTotalCost and appTotalCost stay 0 until onRealVideoStart and onPreparePlayerDone
		// run.
		sb.append("启播总耗时:").append(this.launchTotalCost);
		sb.append("\n\t\tapp总耗时:"+this.appTotalCost);
		sb.append("\n\t\t\t\t播放数据接口（ups）请求及解析耗时=").append(this.upsUrlReqTimes);
		sb.append("\n\t\t\t\tups请求结束到调用start耗时=").append(this.beforeVideoGettedCost);
		sb.append("\n\t\t\t\t构造m3u8耗时=").append(this.makeM3u8Cost);
		sb.append("\n\t\t\t\t创建内核到调用prepare耗时=").append(this.createPrepareCost);
		
		// The player-core fields are strings filled by the setters below; unset ones print as
		// "null".
		sb.append("\n\t\t播放内核总耗时:"+this.playCoreTotalCost);
		sb.append("\n\t\t\t\tonprepare总时间="+this.onprepareTotal);
		sb.append("\n\t\t\t\t打开url建联探测流分片头耗时="+this.openUrlProbeCost);
		sb.append("\n\t\t\t\t查找流找到解码器获取参数耗时="+this.findDecoderCost);
		sb.append("\n\t\t\t\t读第一帧数据耗时="+this.readFirstFrameCost);
		sb.append("\n\t\t\t\t渲染第一帧耗时="+this.renderFirstFrameCost);
		return sb.toString();
	}

	public void setExtraTime(long extraTime) {
		this.extraTime = extraTime;
	}

	public void setOnprepareTotal(String onprepareTotal) {
		this.onprepareTotal = onprepareTotal;
	}

	public void setOpenUrlProbeCost(String openUrlProbeCost) {
		this.openUrlProbeCost = openUrlProbeCost;
	}

	public void setFindDecoderCost(String findDecoderCost) {
		this.findDecoderCost = findDecoderCost;
	}

	public void setReadFirstFrameCost(String readFirstFrameCost) {
		this.readFirstFrameCost = readFirstFrameCost;
	}

	public void setRenderFirstFrameCost(String renderFirstFrameCost) {
		this.renderFirstFrameCost = renderFirstFrameCost;
	}
	
	public void setPlayCoreTotalCost(String playCoreTotalCost) {
		this.playCoreTotalCost = playCoreTotalCost;
	}

}
