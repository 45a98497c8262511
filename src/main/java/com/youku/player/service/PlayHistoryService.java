/*
 * isCached always returns false, and getHistory takes a video id and does nothing.
 */
package com.youku.player.service;

/**
 * 本地播放记录
 *
 */
public class PlayHistoryService {

	public boolean isCached() {
		return false;
	}

	public void getHistory(String vid) {
	}
	
}
