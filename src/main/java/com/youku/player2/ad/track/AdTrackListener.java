/*
 * Callbacks through which player code reports one video view's ad lifecycle to a tracker. They
 * cover the request, pre-roll and mid-roll start and end, skips, and playback, SDK and UPS errors,
 * with onVVBegin and onVVEnd bracketing the view.
 */
package com.youku.player2.ad.track;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.uplayer.PlayerErrorMsg;

public interface AdTrackListener {

	void onRequest(int adType, boolean isOnline);

	void onPreAdStart(int from, VideoAdvInfo videoAdInfo);

	void onPreAdEnd(int err);

	void onMidAdStart(int err, VideoAdvInfo videoAdInfo);

	void onMidAdEnd(int err);

	void onSkipAd(int from, int adPosition, VideoAdvInfo videoAdInfo, AdvInfo ad, SdkVideoInfo playInfo, boolean isQuitFullScreen, boolean isSkippingSimply);

	void onAdPlayError(int reason, int errorType, VideoAdvInfo videoAdInfo, AdvInfo adInfo, SdkVideoInfo sdkVideoInfo, boolean isMidAd);

	void onAdSDKError(int errorCode, int errType, int reason, AdvInfo adInfo, VideoAdvInfo videoAdvInfo, SdkVideoInfo sdkVideoInfo);

	void onUpsError(PlayerData playerData, PlayResult playResult);

	/**
	 * AdPlayErrorTracker reads the stored message inside onAdPlayError, so this must be called
	 * first for its URL, IP and connection details to be included.
	 */
	void setPlayerErrorMsg(PlayerErrorMsg playerErrorMsg);
	
	void onVVBegin();
	
	void onVVEnd();
}
