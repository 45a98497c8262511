/*
 * Runnable that stores a thumbnail on the helper, moves it to state 3 and starts the share unless
 * cancelled. It does this only if no thumbnail was stored yet, so the first one wins.
 */
package com.youku.player2.plugin.screenshot2;

import android.text.TextUtils;

class ThumbnailUpdateTask implements Runnable {
	final String thumbnail;
	final VideoUploadHelp helper;

	ThumbnailUpdateTask(VideoUploadHelp helper, String thumbnail) {
		this.helper = helper;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(helper.thumbnailUrl)) {
			helper.thumbnailUrl = thumbnail;
			String s = "run: 1 mThumbnailUrl = " + helper.thumbnailUrl;
			helper.mState = 3;
			if (!helper.mCancel) {
				helper.shareCutVideo();
			}
		}
	}
}
