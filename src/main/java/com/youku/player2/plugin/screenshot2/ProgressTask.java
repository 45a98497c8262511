/*
 * Runnable that passes one upload progress value to the helper's callback, reading the callback
 * when it runs so a null one is skipped.
 */
package com.youku.player2.plugin.screenshot2;

class ProgressTask implements Runnable {
	final VideoUploadHelp helper;
	final int progress;

	ProgressTask(VideoUploadHelp helper, int progress) {
		this.helper = helper;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (helper.uploadCallback != null) {
			helper.uploadCallback.onVideoUploadProgress(progress);
		}
	}
}
