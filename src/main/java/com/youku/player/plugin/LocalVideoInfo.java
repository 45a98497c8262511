package com.youku.player.plugin;

/**
 * Holds a playback progress percentage and a cached flag; every accessor is private, so only this
 * class can read or set them.
 */
public class LocalVideoInfo {
	//播放进度百分比
    private int progress;
	//该视频是否缓存
    private boolean cached;
    
	private void setProgress(int progress) {
		this.progress = progress;
	}
	private int getProgress() {
		return progress;
	}
	private void setCached(boolean cached) {
		this.cached = cached;
	}
	private boolean getCached() {
		return cached;
	}
}
