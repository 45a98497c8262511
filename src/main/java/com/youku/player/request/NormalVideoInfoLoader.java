/*
 * Fetches video info with a direct UPS request and forwards only success and failure to the
 * caller's callback. The two overrides that take a VideoRequest have empty bodies, so only the
 * two-argument requestVideoInfo issues a request.
 */
package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.UpsRequest;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.upsplayer.stat.PlayResult;

public class NormalVideoInfoLoader extends BaseVideoRequest {

	public NormalVideoInfoLoader(
			MediaPlayerDelegate mediaPlayerDelegate, FragmentActivity fullScreenActivity) {
		super(mediaPlayerDelegate,fullScreenActivity);
	}

	@Override
	public void requestVideoInfo(VideoRequest videoRequest,
			PlayVideoInfo pvi, IVideoInfoCallBack callback) {
	}

	public void requestVideoInfo(
			final PlayVideoInfo pvi, final IVideoInfoCallBack callback) {

			// Arguments are positional: the PlayVideoInfo fields, the current play format from
			// GoPlayConfig, the delegate's fullscreen flag, fixed null and false values, and the
			// "normal_load" label must stay in the order UpsRequest.request expects.
			new UpsRequest(mContext,mMediaPlayerDelegate).request(pvi.vid, pvi.password,
					pvi.languageCode, pvi.videoStage, GoPlayConfig.getPlayFormat(),
					pvi.point, pvi.isCache, pvi.noAdv, pvi.isFromYouku,
					pvi.isTudouAlbum, pvi.tudouquality, pvi.playlistCode,
					pvi.playlistId, pvi.albumID, mMediaPlayerDelegate.isFullScreen,
					pvi.isSubject, null, false, false, null,pvi.src,null, "normal_load",pvi.preUpsNetworkParaBean, new IVideoInfoCallBack() {

				@Override
				public void onSuccess(VideoUrlInfo videoInfo) {
					// The VideoUrlInfo is passed through unchanged.
					callback.onSuccess(videoInfo);						
				}

				// Stat reports from UPS are dropped here and never reach the caller.
				@Override
				public void onStat(PlayResult stat) {
				}

				@Override
				public void onFailed(VideoInfoError exception) {
					callback.onFailed(exception);						
				}
			});
	}

	@Override
	public void requestAdv(VideoRequest videoRequest, PlayVideoInfo videoInfo, VideoUrlInfo videoUrlInfo,
			IGetAdvCallBack iGetAdvCallBack) {

	}
}
