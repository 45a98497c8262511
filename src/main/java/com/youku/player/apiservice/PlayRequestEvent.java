/*
 * Callbacks for a play request: a new request arriving, video-info success with URL info, or
 * failure with an error.
 */
package com.youku.player.apiservice;

import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;

public interface PlayRequestEvent {

	void onNewRequest(PlayVideoInfo mPlayVideoInfo);

	void onGetVideoInfoSuccess(VideoUrlInfo videoUrlInfo);

	void onGetVideoInfoFailed(VideoInfoError mVideoInfoError);

}
