/*
 * Receives DLNA events: play-state changes, progress and total duration as ints, and logo
 * switching. It also exposes the PlayerSeekBar and calls to show the DLNA UI and update handler
 * state.
 */
package com.youku.detail.api;

import com.youku.player2.view.PlayerSeekBar;

public interface IDLNAListener {
	public void onDlnaPlayStateChange(boolean init);

	// 更新进度
	public void dlnaUpdateProgress(int progress);

	// 更新总时长
	public void dlnaUpdateDuration(int totalDuration);

	public void updateDLNAHandlerState(boolean isSwitch);

	public void dlnaShowUI();

	public void onSetDlnaLogo(boolean isDlnaLogo);

	public PlayerSeekBar getSeekBar();


}
