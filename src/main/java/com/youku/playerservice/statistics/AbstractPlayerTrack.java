/*
 * Declares an empty abstract base that implements IPlayerTrack.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.IPlayerTrack;

public abstract class AbstractPlayerTrack implements IPlayerTrack {

}
