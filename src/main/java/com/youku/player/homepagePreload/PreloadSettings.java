/*
 * Plain holder for three public preload values that callers set directly, with no checks.
 */
package com.youku.player.homepagePreload;

public class PreloadSettings {

	public int priority;
	public long expireTime;
	public int maxCount;
	
	public PreloadSettings() {
		
	}
	
}
