/*
 * Listener for the start, end, countdown ticks and errors of after-video playback, keyed by screen
 * mode.
 */
package com.youku.player.apiservice;

public interface IAfterVideoStatusListener {

	boolean onStartPlayAfterVideo(int currentScreenMode);

	boolean onEndPlayAfterVideo(int currentScreenMode);

	void onAfterVideoCountDownUpdate (int sec);

	void onAfterVideoError(int errorType, int errorCode);
	
}
