/*
 * Collects ad failures and skips during one video view and reports them to the video player
 * monitor. It keeps two record pairs, one for errors and one for skips. The error callbacks fill
 * the error pair and raise isError, and onSkipAd fills the skip pair and raises isSkipped.
 * onVVBegin commits whichever pair is flagged and then calls init. So a view's data is sent only
 * when the next view begins.
 */
package com.youku.player2.ad.track;

import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.draralor.utils.Util;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.util.DetailMessage;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.AdUtil;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.statistics.StatisticsHelper;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.uplayer.PlayerErrorMsg;

import java.util.HashMap;

public class AdPlayErrorTracker extends StatisticsHelper implements DetailMessage, AdTrackListener{
	
	// 广告时候有异常信息
	private boolean isError = false;
	
	// 贴片广告是否已跳过 
	private boolean isSkipped = false;
	
	// 是否请求了广告
	private String isReqAd;
	
	/**
	 * Error record pair, filled by onAdPlayError, onAdSDKError and onUpsError; a later callback
	 * overwrites fields set by an earlier one.
	 */
	private MotuAdPlayErrorInfo playErrorInfo;
	private MotuAdPlayErrStatisticsInfo playErrStatistics;
	/**
	 * Skip record pair, prepared in onPreAdStart and completed in onSkipAd.
	 */
	private MotuAdPlayErrorInfo skipErrorInfo;
	private MotuAdPlayErrStatisticsInfo skipErrStatistics;
	
	// 当前播放的广告索引
	private int currentAdIndex = 0;
	
	// 广告总数
	private int adCount = 0;
	
	// 广告失败总数
	private int adFailCount = 0;
	
	// 第一条错误广告
	private String firstErrorAdvId = "-1";
	
	// 前贴未曝光数量
	private int failExposure;
	
	// 错误信息
	private PlayerErrorMsg playerErrorMsg;
	
	/**
	 * Only set and cleared by the mid-ad callbacks and read through isMidAdPlaying.
	 */
	private boolean isMidAdPlaying = false;
	
	public AdPlayErrorTracker() {
		super();
		init();
	}
	
	/**
	 * Replaces all four records and zeroes the counters, but leaves isReqAd and playerErrorMsg
	 * untouched, so those carry into the next view.
	 */
	public synchronized void init() {
		playErrorInfo = null;
		playErrorInfo = new MotuAdPlayErrorInfo();
		playErrStatistics = null;
		playErrStatistics = new MotuAdPlayErrStatisticsInfo();
		skipErrorInfo = null;
		skipErrorInfo = new MotuAdPlayErrorInfo();
		skipErrStatistics = null;
		skipErrStatistics = new MotuAdPlayErrStatisticsInfo();
		currentAdIndex = 0;
		adFailCount = 0;
		failExposure = 0;
		adCount = 0;
		firstErrorAdvId = "-1";
		isError = false;
		isSkipped = false;
		isMidAdPlaying = false;
	}

	/**
	 * Committing must come before init, which discards the records being reported.
	 */
	@Override
	public void onVVBegin() {
		commitAdPlayErrorStatistics();
		commitSkipAdPlayError();
		init();
	}


	@Override
	public void onVVEnd() {
	}


	@Override
	public void onRequest(int adType, boolean isOnline) {
		// Type 0 gives "0" on Wi-Fi, else "3"; type 1 gives "2" online, else "1"; any other type
		// keeps the previous value.
		if (adType == 0) {
			if (Util.isWifi()) 
				isReqAd = "0";
			else
				isReqAd = "3";
		}else if (adType == 1) {
			if (isOnline) {
				isReqAd = "2";
			}else {
				isReqAd = "1";
			}
		}
		return ;
	}


	@Override
	public void onPreAdStart(int from, VideoAdvInfo videoAdInfo) {
		// Counts each ad start; onSkipAd later subtracts this from adCount.
		currentAdIndex++;
		
		if (videoAdInfo != null) {
			// adCount is taken from the first non-empty ad list only, since later calls see it
			// non-zero.
			if (videoAdInfo.VAL != null && adCount == 0) {
				adCount = videoAdInfo.VAL.size();
			}
			playErrorInfo.isOnline = String.valueOf(1);
			skipErrorInfo.adErrorType = "4";
			skipErrorInfo.adPhase = "前贴"; 
			AdvInfo firstAdvInfo = getFirstAdvInfo(videoAdInfo);
			if (firstAdvInfo != null) {
				skipErrorInfo.adType = AdUtil.isTrueViewAd(firstAdvInfo) ? "trueview" : "视频";
			}
		}
		// Clearing the flag means a skip is committed only if it came after the latest ad start.
		isSkipped = false;
		return;
	}


	@Override
	public void onPreAdEnd(int err) {
		return;
	}


	@Override
	public void onMidAdStart(int from, VideoAdvInfo videoAdInfo) {
		isMidAdPlaying = true;
		return;
	}


	@Override
	public void onMidAdEnd(int errType) {
		isMidAdPlaying = false;
		return;
	}


	@Override
	public void onAdPlayError(int reason, int errorType, VideoAdvInfo videoAdInfo, 
			AdvInfo adInfo, SdkVideoInfo sdkVideoInfo, boolean isMidAd) {
		
		// Error type 31404 also advances the ad index, while every call counts one failure.
		if (errorType == 31404) {
			currentAdIndex++;
		}
		adFailCount++;
		
		if (adInfo != null) {
			playErrorInfo.adType = AdUtil.isTrueViewAd(adInfo) ? "trueview" : "视频";
		}
		if (adCount == 0 && videoAdInfo != null && videoAdInfo.VAL != null) {
			adCount = videoAdInfo.VAL.size();
		}
		playErrorInfo.adErrorCode = String.valueOf(errorType);
		playErrorInfo.isReqAd = isReqAd;
		playErrorInfo.isOnline = String.valueOf(1);
		
		recordFirstErrorAdvId(adInfo);
		
		// Only when P is "7" does this call set isError; otherwise its fields are staged but not
		// committed unless another path flags an error.
		if (videoAdInfo != null && !TextUtils.isEmpty(videoAdInfo.P) && videoAdInfo.P.equals("7")) {
			isError = true;
			playErrorInfo.adErrorType = "4";
			playErrorInfo.adPhase = "前贴";
		}
		
		// A new map each call, so only the last error's extras survive; the commit adds adVid to
		// it.
		playErrorInfo.extInfoData = new HashMap<String, String>();
		String psid = (sdkVideoInfo != null) ? sdkVideoInfo.getPsid() : "";
		playErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid);
		playErrorInfo.extInfoData.put("isCDN", Track.isCDN);
		playErrorInfo.extInfoData.put("URL", playerErrorMsg != null ? playerErrorMsg.URL : "");
		try {
			// A non-numeric IP makes Long.valueOf throw, and the catch then leaves cdnIP out of
			// the map.
			String ip = (playerErrorMsg != null ? LoginUtils.longToIp(Long.valueOf(playerErrorMsg.IP).longValue()) : "");
			playErrorInfo.extInfoData.put("cdnIP",playerErrorMsg == null ? "" : ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		playErrorInfo.extInfoData.put("via", playerErrorMsg != null ? playerErrorMsg.via : "");
		playErrorInfo.extInfoData.put("connList", playerErrorMsg != null ? playerErrorMsg.connList : "");
		
		return ;
	}


	@Override
	public void onSkipAd(int from, int adPosition, VideoAdvInfo videoAdInfo, AdvInfo ad,
			SdkVideoInfo playInfo, boolean isQuitFullScreen, boolean isSkippingSimply) {		
		isSkipped = true;

		skipErrorInfo.adErrorType = "5"; //跳过前贴广告
		skipErrorInfo.adErrorCode = String.valueOf(isQuitFullScreen ? 65001 : 65002);
		skipErrorInfo.extInfoData = new HashMap<String, String>();
		if (ad != null) {
			if (adCount == 0 && videoAdInfo.VAL != null && videoAdInfo.VAL.size() > 0) {
				adCount = videoAdInfo.VAL.size();
			}
			skipErrorInfo.adType = AdUtil.isTrueViewAd(ad) ? "trueview" : "视频";
			skipErrorInfo.adPhase = "前贴";
		}
		
		skipErrorInfo.extInfoData.put("adVid", ad != null ? ad.VID : "");
		String psid =(playInfo != null) ? playInfo.getPsid() : ""; 
		skipErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid);
		// Unlike the error paths, which use 1, isOnline here takes the caller's from value.
		skipErrorInfo.isOnline = String.valueOf(from);
		
		// Ads not yet played, e.g. 3 ads with a skip at index 2 gives 1.
		skipErrStatistics.adFailCount = adCount - currentAdIndex;
		skipErrStatistics.adCount = adCount;
		skipErrorInfo.isReqAd = isReqAd;
		
		return ;
	}


	@Override
	public void onAdSDKError(int errorType, int errorCode, int reason, AdvInfo adInfo, 
			VideoAdvInfo videoAdInfo, SdkVideoInfo sdkVideoInfo) {
		playErrorInfo.adErrorType = String.valueOf(reason);
		playErrorInfo.adErrorCode = String.valueOf(errorCode);
		playErrorInfo.adType = getAdType(errorType, adInfo);
		playErrorInfo.adPhase = getAdPhase(errorType, adInfo);
		playErrorInfo.isReqAd = isReqAd;
		playErrorInfo.isOnline = String.valueOf(1);
		
		playErrorInfo.extInfoData = new HashMap<String, String>();
		playErrorInfo.extInfoData.put("adVid", adInfo != null ? adInfo.VID : "");
		String psid =(sdkVideoInfo != null) ? sdkVideoInfo.getPsid() : ""; 
		playErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid);
		// These 1/1 values are overwritten by the tracked counters when
		// commitAdPlayErrorStatistics sends the record.
		playErrStatistics.adCount = 1;
		playErrStatistics.adFailCount = 1;
		
		recordFirstErrorAdvId(adInfo);
		
		isError = true;
		
		return ;
	}


	@Override
	public void onUpsError(PlayerData playerData, PlayResult playResult) {
		int errorCode = 0;
		if (playerData != null && playerData.getAdvInfo() != null) {
			errorCode = playerData.getAdvInfo().errorCode;
		}
		// Codes 62001 or 62002 from the ad info keep that code with type "2". Otherwise
		// playResult's code is used with type "1". With neither, the code becomes 0 and the type
		// is left as it was.
		if (errorCode == 62001 || errorCode == 62002) {
			playErrorInfo.adErrorType = "2";
		}else if(playResult != null){
			errorCode = playResult.getErrorCode();
			playErrorInfo.adErrorType = "1";
		}else {
			errorCode = 0;
		}
		playErrorInfo.adPhase = "前贴";
		isError = true;
		
		playErrorInfo.isOnline = "1";
		playErrorInfo.adErrorCode = String.valueOf(errorCode);
		playErrorInfo.isReqAd = isReqAd;
		playErrorInfo.extInfoData = new HashMap<String, String>();
		String psid = playerData != null ? playerData.getSdkVideoInfo().getPsid() : "";
		playErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? DeviceIdHelper.deviceId : psid);
		return ;
	}
	

	@Override
	public void setPlayerErrorMsg(PlayerErrorMsg playerErrorMsg) {
		this.playerErrorMsg = playerErrorMsg;
	}
	
	
	/**
	 * Sends only when some error path set isError; adVid is replaced by firstErrorAdvId, which is
	 * "-1" if no ad id was recorded.
	 */
	private void commitAdPlayErrorStatistics() {
		if (isError) {
			playErrorInfo.isVip = UserHelper.isVip() ? "1" : "0";
			if (playErrorInfo.extInfoData == null) {
				playErrorInfo.extInfoData = new HashMap<String, String>();
			}
			playErrorInfo.extInfoData.put("adVid", firstErrorAdvId);
			
			playErrStatistics.adCount = adCount;
			playErrStatistics.adFailCount = adFailCount;
			playErrStatistics.adFailExposure = failExposure;
			
			MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(playErrorInfo, playErrStatistics);
		}
		return ;
	}

	private void commitSkipAdPlayError() {
		if (isSkipped) {
			// 上传信息
			skipErrorInfo.isVip = UserHelper.isVip() ? "1" : "0";
			MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(skipErrorInfo, skipErrStatistics);
		}
		return ;
	}
	
	/**
	 * Error type 5 or 1 maps to pre-roll, 8 to mid-roll, and anything else to an empty string.
	 */
	private String getAdPhase(int errorType, AdvInfo adInfo) {
		String phase = "";
		if (errorType == 5 || errorType == 1) {
			phase = "前贴";
		}else if(errorType == 8){
			phase = "中插";
		}
		return phase;
	}
	
	/**
	 * Type 5 is an image ad, and type 1 is trueview or video depending on the ad; anything else
	 * gives an empty string.
	 */
	private String getAdType(int errorType, AdvInfo adInfo) {
		String type = "";
		if (errorType == 5) 
			type = "图片";
		else if (errorType == 1) 
			type = AdUtil.isTrueViewAd(adInfo) ? "trueview" : "视频";
		return type;
	}
	
	// 前贴第一条广告
	private AdvInfo getFirstAdvInfo(VideoAdvInfo videoAdInfo) {
		AdvInfo firAdvInfo = null;
		if (videoAdInfo != null && videoAdInfo.VAL != null && videoAdInfo.VAL.size() != 0) {
			firAdvInfo = videoAdInfo.VAL.get(0);
		}
		return firAdvInfo;
	}

	/**
	 * Keeps the first non-null ad's VID until init resets the sentinel "-1".
	 */
	private void recordFirstErrorAdvId(AdvInfo adInfo) {
		if (adInfo != null) {
			if ("-1".equals(firstErrorAdvId))
				firstErrorAdvId = adInfo.VID;
		}
	}
	
	public boolean isMidAdPlaying() {
		return isMidAdPlaying;
	}
}
