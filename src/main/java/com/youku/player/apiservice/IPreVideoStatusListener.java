/*
 * Listener for the start, end, countdown ticks and errors of pre-video playback, keyed by screen
 * mode.
 */
package com.youku.player.apiservice;

public interface IPreVideoStatusListener {

	boolean onStartPlayPreVideo(int currentScreenMode);

	boolean onEndPlayPreVideo(int currentScreenMode);

	void onCountDownUpdate (int sec);

	void onPreVideoError(int errorType, int errorCode);
	
}
