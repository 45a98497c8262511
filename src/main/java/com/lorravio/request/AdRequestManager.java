/*
 * Routes an ad request by the play type in its parameters. Online plays, and downloaded plays
 * while on Wi-Fi, go on to the network request manager. Live plays, local user files and downloads
 * off Wi-Fi fail at once through the callback's onFailed. A lazily created singleton is the entry
 * point.
 */
package com.lorravio.request;

import com.lorravio.request.error.AdError;
import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.http.IHttpCallback;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.net.AdNetRequestManager;
import com.youku.lorravio.base.util.AdLog;

public class AdRequestManager {
	private static final String TAG = AdRequestManager.class.getSimpleName();
	private static AdRequestManager sInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AdRequestManager getInstance() {
		if (sInstance == null) {
			sInstance = new AdRequestManager();
		}
		return sInstance;
	}

	public void requestAd(AdRequestParams adRequestParams, IHttpCallback IHttpCallback) {
		switch (adRequestParams.playType) {
		case ONLINE:
			requestOnlineAd(adRequestParams, IHttpCallback);
			break;
		case LIVE:
			// The failure reason text travels in the config's url field, next to the error type.
			HttpRequestConfig callback = new HttpRequestConfig(AdError.NONSUPPORT);
			callback.setUrl("LIVE VIDEO NOT SUPPORT AD.");
			IHttpCallback.onFailed(callback);
			break;
		case LOCAL_DOWNLOAD:
			// downloaded videos only request ads while on Wi-Fi
			if (YoukuUtil.isWifi()) {
				requestOnlineAd(adRequestParams, IHttpCallback);
			} else {
				// Off Wi-Fi, this is reported as a CONDITION_LACK error instead of sending a
				// request.
				HttpRequestConfig callDownload = new HttpRequestConfig(AdError.CONDITION_LACK);
				callDownload.setUrl("VIP DONOT NEED SHOW AD.");
				IHttpCallback.onFailed(callDownload);
			}
			break;
		case LOCAL_USER_FILE:
			HttpRequestConfig callUserFile = new HttpRequestConfig(AdError.NONSUPPORT);
			callUserFile.setUrl("LOCAL FILE NOT SUPPORT AD.");
			IHttpCallback.onFailed(callUserFile);
			break;
		// Any other play type returns without calling the callback.
		default:
			break;
		}
	}

	private void requestOnlineAd(AdRequestParams adRequestParams, IHttpCallback
			IHttpCallback) {
		AdLog.debug(TAG, "getOnlineAd()");
		AdNetRequestManager.getInstance().requestAd(adRequestParams, IHttpCallback);
	}
}
