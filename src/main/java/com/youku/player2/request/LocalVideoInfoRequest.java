/*
 * Builds playback info for a video already cached on the device without any network call. It fills
 * a fresh PlayerData from the request and, when available, from the cache's stored metadata,
 * segments and ad backup values. request runs to completion on the caller's thread and hands the
 * SDK video info to the callback unless cancel was called first. getPlayVideoInfo returns the info
 * from the latest request.
 */
package com.youku.player2.request;

import android.text.TextUtils;

import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player2.api.IVideoCache;
import com.youku.player2.data.PlayerData;
import com.youku.player2.util.PlayerUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.util.PlayUtils;

public class LocalVideoInfoRequest implements VideoInfoRequest {
	private boolean mCanceled;

	private IVideoCache videoCache;

	private PlayVideoInfo2 playVideoInfo;

	private PlayerData mVideoInfo;

	public LocalVideoInfoRequest(IVideoCache videoCache) {
		this.videoCache = videoCache;
		mCanceled = false;
	}

	@Override
	public PlayVideoInfo2 getPlayVideoInfo() {
		return playVideoInfo;
	}

	@Override
	public void setSupportSubtitle(boolean supportSubtitle) {
	}

	@Override
	public void request(PlayVideoInfo2 playVideoInfo,
			final Callback callback) {
		this.playVideoInfo = playVideoInfo;

		mVideoInfo = new PlayerData();

		mVideoInfo.getSdkVideoInfo().setTitle(playVideoInfo.getTitle());
		mVideoInfo.getSdkVideoInfo().setVid(playVideoInfo.vid);
		mVideoInfo.getSdkVideoInfo().setCached(true);
		mVideoInfo.setCachePath(PlayUtils.getCachePath(playVideoInfo.getUrl()));
		mVideoInfo.setUseCache(playVideoInfo.waterMark());
		mVideoInfo.getSdkVideoInfo().setPlayType("local");

		// With no cache object or no entry for the vid, only the basic local fields are set and
		// the progress is left untouched.
		if (videoCache != null) {
			VideoCacheInfo cacheInfo = videoCache.getCacheInfo(playVideoInfo.vid);
			if (cacheInfo != null) {
				PlayerUtils.applyCacheInfo(cacheInfo, mVideoInfo);
				if (cacheInfo.ad != null && !TextUtils.isEmpty(cacheInfo.ad.toString())) {
					VideoAdvInfo videoAdvInfo = PlayerAdManager
						.parseAd(cacheInfo.ad.toString());
					if (videoAdvInfo != null) {
						mVideoInfo.setBackupVal(videoAdvInfo.BFVAL);
						mVideoInfo.setBackupStream(videoAdvInfo.BFSTREAM);
					}
				}
				if (cacheInfo.videoinfo != null) {
					// The cached video info replaces the current one only when the SDK info
					// already holds one.
					if (mVideoInfo.getSdkVideoInfo().getVideoInfo() != null) {
						mVideoInfo.getSdkVideoInfo().setVideoInfo(cacheInfo.videoinfo);
					}
				}
				mVideoInfo.setDownloadSegInfos(cacheInfo.segInfos);
				mVideoInfo.getSdkVideoInfo().setDownloading(cacheInfo.isSegsDownloading());
				mVideoInfo.setLocalSegState(cacheInfo.getSegState());
				if (mVideoInfo.getSdkVideoInfo().isDownloading()) {
					mVideoInfo.setDownloadedDuration(cacheInfo.getDownloadedDuration());
				}
				// 播放点距结尾不足一分钟时从头播放
				if (playVideoInfo.point > mVideoInfo.getDurationMills() - 60000) {
					playVideoInfo.point = 0;
				}
				mVideoInfo.getSdkVideoInfo().setProgress(playVideoInfo.point);
			}
		}

		if (!mCanceled) {
			callback.onSuccess(mVideoInfo.getSdkVideoInfo());
		}
	}

	@Override
	public void cancel() {
		mCanceled = true;
	}
}
