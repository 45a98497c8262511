package com.youku.player.detect.listener;

import com.youku.player.module.VideoUrlInfo;

import java.util.List;
import java.util.Map;

/**
 * Told how the play-info (UPS) detection went: the info, the request url, response headers and
 * code, start and end times, success or the error code, and, on failure, the ping of the host.
 */
public interface UPSListener {
    void onStart();

    void onProcess(VideoUrlInfo videoInfo, String url, Map<String, List<String>> headers, int responseCode, long start, long end);

    void onSuccess();

    void onFail(int errorCode);

    void onPingStart();

    void onPingEnd(String host, boolean reachable, String pingDetail, long totalTime);
}
