package com.youku.statistics;

import java.util.Map;

/**
 * Told when a video view ends, with the play data that the statistics report (video_id, duration,
 * errorCode, error_type, autoPlay, session_id, ...).
 */
public interface IVvListener {
    void onPlayEnd(Map<String, String> playData);
}
