package com.youku.player.detect.listener;

import com.youku.player.detect.tools.NetworkChecker;

import java.util.List;
import java.util.Map;

/**
 * Told how the K (key) service detection went: the last request (url, headers, response code,
 * connect and total time, every request made), success or the error codes, and, on failure, the
 * ping of the host.
 */
public interface KListener {
    void onStart();

    void onProcess(String url, Map<String, List<String>> headerFields, int responseCode, long connectTime, long elapsed,
                   List<NetworkChecker.CheckResult> results);

    void onSuccess();

    void onFail(int errorCode, String exceptionDetail, int patternError);

    void onPingStart();

    void onPingEnd(String host, boolean reachable, String pingDetail, long totalTime);
}
