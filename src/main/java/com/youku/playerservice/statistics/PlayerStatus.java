/*
 * Bundles a play result, an extra error code and whether playback is running, all in public
 * mutable fields.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.error.PlayResult;

public class PlayerStatus {
	public PlayResult player;
	public int error_extra;
	public boolean isPlaying;
 
	public PlayerStatus(PlayResult player, int error_extra, boolean isPlaying){
		this.player = player;
		this.error_extra = error_extra;
		this.isPlaying = isPlaying;
	}
}
