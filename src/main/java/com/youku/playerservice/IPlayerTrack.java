package com.youku.playerservice;

import com.youku.playerservice.statistics.ITrack;

/**
 * Gives the statistics of the play in progress.
 */
public interface IPlayerTrack {
    ITrack getTrack();
}
