/*
 * Contract for tracks that supply their PlayTimeTrack startup timer.
 */
package com.youku.playerservice.statistics;

public interface ITrack {
	
	/**
	 * 启播耗时统计
	 * @return
	 */
	PlayTimeTrack getPlayTimeTrack();
}
