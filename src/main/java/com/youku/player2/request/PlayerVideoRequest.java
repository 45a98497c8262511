/*
 * Subclasses UpsVideoInfoRequest without overriding anything, passing context, player config and
 * time tracker straight to the parent constructor.
 */
package com.youku.player2.request;

import android.content.Context;

import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.statistics.AbstractTrack;

public class PlayerVideoRequest extends UpsVideoInfoRequest {
	public PlayerVideoRequest(Context context, PlayerConfig playerConfig, AbstractTrack timeTracker) {
		super(context, playerConfig, timeTracker);
	}


}
