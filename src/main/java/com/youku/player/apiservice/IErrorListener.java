/*
 * Receives video-info failures and error/extra codes, and can show or clear the last error.
 */
package com.youku.player.apiservice;

import com.youku.player.goplay.VideoInfoError;

public interface IErrorListener {

	void onVideoInfoGetFail(VideoInfoError videoInfoError);

	boolean onError(final int error, final int extra);
	
	void showLastErr();
	
	void clearLastErr();
}
