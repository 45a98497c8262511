/*
 * Runnable that stores the uploaded video's vid, sets state 2 and, unless cancelled, starts
 * thumbnail polling after one second.
 */
package com.youku.player2.plugin.screenshot2;

class VidReadyTask implements Runnable {
	final String vid;
	final VideoUploadHelp helper;

	VidReadyTask(VideoUploadHelp helper, String vid) {
		this.helper = helper;
		this.vid = vid;
	}

	@Override
	public void run() {
		helper.mVid = vid;
		helper.mState = 2;
		if (!helper.mCancel) {
			helper.scheduleThumbnailPoll(1000);
		}
	}
}
