/*
 * Resolves video and ad info before playback and hands both to an OnRequestDoneListener. start
 * sets up tracking, then picks a source: the currently playing info when the vid matches, else a
 * history-preloaded entry, else an asynchronous call through the loader. Every path stores the
 * result in the delegate's videoInfo, pushes its ad info into the ad manager through applyAdvInfo,
 * and then calls the listener. On the loader path finishRequest does this only when the request is
 * not canceled and succeeded, first waiting for free-flow ad URL replacement when it applies.
 */
package com.youku.player.request;

import android.os.Handler;
import android.text.TextUtils;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.detail.util.DetailUtils;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.unicom.UnicomFreeFlowState;
import com.youku.player.unicom.UnicomVideoUrlManager;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LoginUtil;
import com.youku.upsplayer.stat.PlayResult;

import java.util.concurrent.CountDownLatch;

public class PlayInfoRequest extends VideoRequest {

	/**
	 * Used only when neither the playing info nor a history-preloaded entry covers the requested
	 * vid.
	 */
	private BaseVideoRequest videoInfoLoader;
	private MediaPlayerDelegate mMediaPlayerDelegate;

	public PlayInfoRequest(PlayVideoInfo pvi,
			MediaPlayerDelegate mediaPlayerDelegate,
			BaseVideoRequest videoInfoLoader) {
		super(pvi);
		this.videoInfoLoader = videoInfoLoader;
		this.mMediaPlayerDelegate = mediaPlayerDelegate;
	}

	/**
	 * Set only by the loader's onSuccess; after a failure finishRequest does nothing, so the
	 * listener is not called on that path.
	 */
	private boolean mSuccess; // 标记是否成功获取视频
	private Handler handler = new Handler();
	/**
	 * Counted down once either loader callback arrives.
	 */
	private CountDownLatch mCountDownLatch = new CountDownLatch(1);

	protected void finishRequest(final OnRequestDoneListener listener) {
		if (!this.isCanceled() && mSuccess) {
			// 执行免流量广告url处理
			if (UnicomFreeFlowState.isFreeFlowActive() && mMediaPlayerDelegate!= null && mMediaPlayerDelegate.videoInfo != null && 
					mMediaPlayerDelegate.videoInfo.videoAdvInfo != null 
					&& mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL != null 
					&& mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL.size() != 0
					&& AdUtil.needReplaceAdv(mMediaPlayerDelegate.videoInfo.videoAdvInfo) && 
					!DetailUtils.shouldSkipFreeFlow(mMediaPlayerDelegate)) {
				// Replacement finishes asynchronously; the runnable then refreshes the ad cache,
				// applies the ad info, closes the timing mark and only then calls the listener, so
				// playback waits for the rewritten URLs.
				UnicomVideoUrlManager.getInstance().replaceAdvUrls(mMediaPlayerDelegate.videoInfo.videoAdvInfo,
						mMediaPlayerDelegate.videoInfo.getTitle(),new Runnable() {
							@Override
							public void run() {
								if (mMediaPlayerDelegate!= null && mMediaPlayerDelegate.videoInfo != null) {

									// 替换广告缓存
									AdCacheManager.getInstance().replaceAdv(
											mMediaPlayerDelegate.videoInfo.videoAdvInfo);

									applyAdvInfo(mMediaPlayerDelegate.videoInfo.videoAdvInfo);

									if(mMediaPlayerDelegate.getTrack() != null &&mMediaPlayerDelegate.getTrack().getTimeTracker() != null)
										mMediaPlayerDelegate.getTrack().getTimeTracker().onSetAdvInfoEnd(false);
									listener.onRequestDone(mMediaPlayerDelegate.videoInfo, mMediaPlayerDelegate.videoInfo.videoAdvInfo);
									
								}
							}
				});
			} else {
				// Same steps as the runnable above, run at once when no URL replacement is needed.
				if (mMediaPlayerDelegate!= null && mMediaPlayerDelegate.videoInfo != null) {
					// 替换广告缓存
					AdCacheManager.getInstance().replaceAdv(
							mMediaPlayerDelegate.videoInfo.videoAdvInfo);

					applyAdvInfo(mMediaPlayerDelegate.videoInfo.videoAdvInfo);

					// false marks ad info that came from a fresh request, while the reuse path in
					// start passes true.
					if(mMediaPlayerDelegate.getTrack() != null &&mMediaPlayerDelegate.getTrack().getTimeTracker() != null)
						mMediaPlayerDelegate.getTrack().getTimeTracker().onSetAdvInfoEnd(false);
					listener.onRequestDone(mMediaPlayerDelegate.videoInfo, mMediaPlayerDelegate.videoInfo.videoAdvInfo);
				}
			}
		}
	}

	@Override
	public void start(PlayVideoInfo pvi, final OnRequestDoneListener listener) {
		// The ad-request flag is "0" when pvi.noAdv is set and "1" otherwise.
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.getTrack() != null && pvi != null) {
			mMediaPlayerDelegate.getTrack().setRequestAdv(
					pvi.noAdv ? "0" : "1");
		}
		// Reading the cache consumes the entry, so if the playing video then wins, a preloaded
		// entry for the same vid is discarded.
		VideoUrlInfo historyPreloadVideoInfo = HistoryPreloadCache.getInstance().getVideoInfo(pvi.vid);		
		// Tracking records "local" for cached playback and "net" otherwise, along with the login
		// state.
		mMediaPlayerDelegate.getTrack().initPlayTrack(
				mMediaPlayerDelegate.playerContext
						.getApplicationContext(),
				pvi.vid, (pvi.isCache) ? "local" : "net",
				LoginUtil.isLogin());
		mMediaPlayerDelegate.getTrack().setRequesting(true);
		//统计播放请求的发起事件
		if(mMediaPlayerDelegate.getTrack() != null &&mMediaPlayerDelegate.getTrack().getTimeTracker() != null){
			mMediaPlayerDelegate.getTrack().getTimeTracker().onPlayRequest();			
		}
		
		// For example, playing vid "X" and requested vid "X" makes this true, and the playing info
		// is reused without any request.
		boolean isPlayingCurrent = false;
		if (mMediaPlayerDelegate != null) {
			//当前正在播放的vid和要播放的vid相同
			isPlayingCurrent = mMediaPlayerDelegate.playingVideoInfo != null
					&& mMediaPlayerDelegate.playingVideoInfo.getVid() != null
					&& mMediaPlayerDelegate.playingVideoInfo.getVid().equals(pvi.vid);
		}
		
		// This path returns right away; the listener is called later from the loader callback
		// through finishRequest.
		if (!isPlayingCurrent && historyPreloadVideoInfo == null) {
			//如果不是当前视频，并且没有预请求过历史信息
			mMediaPlayerDelegate.getTrack().autoPlayType = "";
			videoInfoLoader.requestVideoInfo(this, pvi, new IVideoInfoCallBack() {

				@Override
				public void onSuccess(VideoUrlInfo videoInfo) {
					mSuccess = true;
					// Stored before finishRequest because finishRequest reads the result from the
					// delegate, not from the argument.
					mMediaPlayerDelegate.videoInfo = videoInfo;
					mCountDownLatch.countDown();
					finishRequest(listener);
				}

				@Override
				public void onStat(PlayResult stat) {
				}

				@Override
				public void onFailed(VideoInfoError exception) {
					mCountDownLatch.countDown();
					finishRequest(listener);
				}
			});
			return;
		}
		
		// With no autoPlayInfo the previous autoPlayType is left as it was.
		if (isPlayingCurrent) {
			if (pvi.autoPlayInfo != null) {
				mMediaPlayerDelegate.getTrack().autoPlayType = pvi.autoPlayInfo.getType();
			}
			mMediaPlayerDelegate.videoInfo = mMediaPlayerDelegate.playingVideoInfo;
		} else {
			mMediaPlayerDelegate.videoInfo = historyPreloadVideoInfo;
			mMediaPlayerDelegate.getTrack().autoPlayType = "preload_history";
		}
		
		if(mMediaPlayerDelegate.getTrack() != null &&mMediaPlayerDelegate.getTrack().getTimeTracker() != null){
			mMediaPlayerDelegate.getTrack().getTimeTracker().onSetAdvInfoStart();
		}
		// Reused info has its ad info applied synchronously between the start and end timing
		// marks.
		applyAdvInfo(mMediaPlayerDelegate.videoInfo.videoAdvInfo);
		if(mMediaPlayerDelegate.getTrack() != null && mMediaPlayerDelegate.getTrack().getTimeTracker() != null){
			mMediaPlayerDelegate.getTrack().getTimeTracker().onSetAdvInfoEnd(true);
		}
		// trackExtra is cleared only on this synchronous path.
		mMediaPlayerDelegate.getTrack().trackExtra = null;
		listener.onRequestDone(mMediaPlayerDelegate.videoInfo, mMediaPlayerDelegate.videoInfo.videoAdvInfo);
	}
	
	/**
	 * With ad info, hands the ad manager the pre-ad model and the VIP error info and records REQID
	 * on the track, using "NULL" when REQID is empty. Without it, resets the model and VIP info to
	 * null and the id to "NULL", returning early if the track or ad manager is missing.
	 */
	private void applyAdvInfo(VideoAdvInfo videoAdvInfo) {
		if (mMediaPlayerDelegate != null) {
			if (videoAdvInfo != null
					&& mMediaPlayerDelegate.getTrack() != null
					&& mMediaPlayerDelegate.getAdManager() != null) {
				mMediaPlayerDelegate.getAdManager().setPreAdModel(videoAdvInfo);
				mMediaPlayerDelegate.getAdManager().setVipErrorInfo(
						mMediaPlayerDelegate.videoInfo.mVipInfo != null ? mMediaPlayerDelegate.videoInfo.mVipInfo.vipErrorInfo
								: null);
				
				mMediaPlayerDelegate.getTrack().setAdReqId(TextUtils.isEmpty(videoAdvInfo.REQID) ? "NULL" : videoAdvInfo.REQID);
			} else {
				if (null == mMediaPlayerDelegate.getTrack() || null == mMediaPlayerDelegate.getAdManager()) {
					return;
				}
				
				mMediaPlayerDelegate.getTrack().setAdReqId("NULL");
				mMediaPlayerDelegate.getAdManager().setPreAdModel(null);
				mMediaPlayerDelegate.getAdManager().setVipErrorInfo(null);
			}
		}
	}
	
}
