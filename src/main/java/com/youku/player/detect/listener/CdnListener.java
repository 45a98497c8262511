package com.youku.player.detect.listener;

import com.youku.player.detect.tools.NetworkChecker;

import java.util.List;
import java.util.Map;

/**
 * Told how the CDN detection of a segment address went: its DNS report, the last request (url,
 * headers, response code, connect and total time, body, every request made), success or the error
 * codes, and, on failure, the ping of the CDN host.
 */
public interface CdnListener {
    void onStart();

    void onProcessDigCdn(String digOutput);

    void onProcess(String url, Map<String, List<String>> headerFields, int responseCode, long connectTime, long elapsed,
                   String responseBody, List<NetworkChecker.CheckResult> results);

    void onSuccess();

    void onFail(int errorCode, String exceptionDetail, int patternError);

    void onPingStart();

    void onPingEnd(String host, boolean reachable, String pingDetail, long totalTime);
}
