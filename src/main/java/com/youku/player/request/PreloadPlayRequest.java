/*
 * Preloads video info for continuous play as steps posted to a main-looper Handler. start posts
 * REQUEST_UPS; a UPS success posts PROCESS_DRM, which fails DRM videos or posts PROCESS_3GFREE,
 * and that step may rewrite ad URLs for free flow, refreshes the ad cache and reports success. A
 * UPS failure is recorded with DomainSwitcher, which can switch domain and repost REQUEST_UPS.
 * Each step after the request checks isCanceled before going on.
 */
package com.youku.player.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draralor.utils.Logger2;
import com.youku.detail.util.DetailUtils;
import com.youku.player.AdUrlBuilder;
import com.youku.player.PlayerConstants;
import com.youku.player.ad.AdRequest;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.UpsRequest;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.unicom.UnicomFreeFlowState;
import com.youku.player.unicom.UnicomVideoUrlManager;
import com.youku.player.util.AdUtil;
import com.youku.upsplayer.stat.PlayResult;

import java.util.HashMap;
import java.util.Map;

public class PreloadPlayRequest {

	private Context mContext;
	private IVideoInfoCallBack callback;
	private PlayVideoInfo playVideoInfo;
	private MediaPlayerDelegate mMediaPlayerDelegate;
	/**
	 * requestUps resets this to false; processDrm, handleUpsFailure and processFreeAd return early
	 * when it is set.
	 */
	private boolean isCanceled;
	private VideoUrlInfo videoInfo;

	private enum STATE {
		IDLE, REQUEST_UPS, PROCESS_DRM, PROCESS_3GFREE, CANCELED
	}
	
	/**
	 * Records the last step dispatched; the CANCELED message changes only this field and leaves
	 * isCanceled alone.
	 */
	private STATE state;
	
	protected interface MESSAGE {
		int REQUEST_UPS = 0;
		int PROCESS_DRM = 1;
		int PROCESS_3GFREE = 3;
		int CANCELED = 4;
	}
	/**
	 * Bound to the main looper so every step, including those posted from UPS callbacks, runs on
	 * the main thread whatever thread the callback arrived on.
	 */
	private Handler mHander = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			interalHandleMessage(msg);
		}
	};
	
	public PreloadPlayRequest(MediaPlayerDelegate mediaPlayerDelegate, Context applicationContext) {
		this.mMediaPlayerDelegate = mediaPlayerDelegate;
		this.mContext = applicationContext;
		state = STATE.IDLE;
	}
	
	private void interalHandleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE.REQUEST_UPS:
			state = STATE.REQUEST_UPS;
			requestUps();
			break;
		case MESSAGE.PROCESS_3GFREE:
			state = STATE.PROCESS_3GFREE;			
			processFreeAd();
			break;
		case MESSAGE.PROCESS_DRM:
			state = STATE.PROCESS_DRM;
			processDrm();
			break;
		case MESSAGE.CANCELED:
			state = STATE.CANCELED;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Calling start again overwrites the stored callback and PlayVideoInfo used by all later
	 * steps.
	 */
	public void start(PlayVideoInfo pvi, IVideoInfoCallBack callback) {
		this.callback = callback;
		this.playVideoInfo = pvi;
		mHander.sendEmptyMessage(MESSAGE.REQUEST_UPS);
	}

	private void requestUps() {
		isCanceled = false;
		// The ad URL built from this request is embedded in the UPS request, and the ad manager's
		// pre-ad parameters are added when it exists.
		AdRequest adRequest = new AdRequest(playVideoInfo.vid, 7,mMediaPlayerDelegate.isFullScreen,playVideoInfo.isLocalPlay(), playVideoInfo.getSource(), playVideoInfo.playlistId, playVideoInfo.getAdExt(),null, mMediaPlayerDelegate.getPlayerUiControl().isVerticalFullScreen(), false,playVideoInfo.playerType);
		String adUrl = AdUrlBuilder.build(adRequest, mContext);

		UpsRequest request = new UpsRequest(mContext,mMediaPlayerDelegate);
		if (mMediaPlayerDelegate.getAdManager() != null)
			request.setPreAdParameter(mMediaPlayerDelegate.getAdManager().getPreAdParameter(playVideoInfo, adRequest));
		Map<String, String> mHeadMap = new HashMap<String, String>();
		mHeadMap.put("tq", "1");
		request.request(playVideoInfo.vid, playVideoInfo.password,
				playVideoInfo.languageCode, playVideoInfo.videoStage,
				GoPlayConfig.getPlayFormat(), playVideoInfo.point,
				playVideoInfo.isCache, playVideoInfo.noAdv,
				playVideoInfo.isFromYouku, playVideoInfo.isTudouAlbum,
				playVideoInfo.tudouquality, playVideoInfo.playlistCode,
				playVideoInfo.playlistId, playVideoInfo.albumID,
				mMediaPlayerDelegate.isFullScreen, playVideoInfo.isSubject, adUrl, false, false, null, mHeadMap, "lianbo_preload",null,
				new IVideoInfoCallBack() {
			
					@Override
					public void onSuccess(VideoUrlInfo videoInfo) {
						PreloadPlayRequest.this.videoInfo =  videoInfo;
						// The result is stored and the DRM step posted instead of run inline, so
						// it executes on the main thread.
						mHander.sendEmptyMessage(MESSAGE.PROCESS_DRM);
					}

					@Override
					public void onStat(PlayResult stat) {
						// onStat is the only callback forwarded straight from the UPS response.
						if (callback != null)
							callback.onStat(stat);
					}
					
					@Override
					public void onFailed(VideoInfoError exception) {
						handleUpsFailure(exception);
					}
		});
	}

	private void processDrm() {
		// The fail count is reset before the cancel check, so even a canceled request clears it
		// after a UPS success.
		DomainSwitcher.getInstance().resetFailCount();
		
		if (isCanceled)
			return;
		
		// DRM videos end here with onFailed and skip all ad processing.
		if (videoInfo.isDRMVideo()) {
			VideoInfoError e = new VideoInfoError();
			e.setErrorMsg("drm不支持预加载");
			if (callback != null)
				callback.onFailed(e);
			return;
		}
		
		mHander.sendEmptyMessage(MESSAGE.PROCESS_3GFREE);
	}
	
	private void handleUpsFailure(VideoInfoError error) {
		Logger2.e(PlayerConstants.TAG_PLAYER,
				"OnlineVideoRequest UPS播放信息获取失败");
		
		if (isCanceled)
			return;

		// Each failure is recorded; when DomainSwitcher asks for a switch, the whole UPS request
		// is rebuilt and resent on the new domain, otherwise the error goes to the caller.
		DomainSwitcher.getInstance().recordError(error);
		if (DomainSwitcher.getInstance().shouldSwitchDomain()) {
			DomainSwitcher.getInstance().switchDomain();
			mHander.sendEmptyMessage(MESSAGE.REQUEST_UPS);
		} else {
			if (callback != null)
				callback.onFailed(error);
		}
		
	}
	
	private void processFreeAd() {
		if (isCanceled)
			return;

		// The ad URLs are rewritten only when free flow is active, the ad list is non-empty,
		// AdUtil says replacement is needed and DetailUtils does not skip free flow for this
		// delegate.
		if (UnicomFreeFlowState.isFreeFlowActive() &&
				videoInfo.videoAdvInfo != null && videoInfo.videoAdvInfo.VAL != null && videoInfo.videoAdvInfo.VAL.size() != 0
				&& AdUtil.needReplaceAdv(videoInfo.videoAdvInfo) &&
				!DetailUtils.shouldSkipFreeFlow(mMediaPlayerDelegate)) {
			UnicomVideoUrlManager.getInstance().replaceAdvUrls(videoInfo.videoAdvInfo,videoInfo.getTitle(),new Runnable() {
				@Override
				public void run() {
					// 替换广告缓存
					AdCacheManager.getInstance().replaceAdv(
							videoInfo.videoAdvInfo);
					// Success is reported only after the asynchronous URL replacement completes
					// and the cache holds the new ads.
					callback.onSuccess(videoInfo);
				}
			});
		} else {
			// 替换广告缓存
			AdCacheManager.getInstance()
					.replaceAdv(videoInfo.videoAdvInfo);
			// Without replacement the cache is refreshed and success reported at once.
			callback.onSuccess(videoInfo);
		}
	}
			
}
