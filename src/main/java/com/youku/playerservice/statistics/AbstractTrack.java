/*
 * Exposes the inherited spmUrlForVV value as this track's id.
 */
package com.youku.playerservice.statistics;

import com.youku.analytics.track.VvTrackInfo;

public abstract class AbstractTrack extends VvTrackInfo implements ITrack {

	public String getTrackId() {
		return this.spmUrlForVV;
	}

}
