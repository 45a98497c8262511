package com.youku.player.detect.listener;

import com.youku.player.detect.tools.NetworkChecker;

import java.util.List;
import java.util.Map;

/**
 * Told how the detection of a third-party CDN address went: the last request and every request
 * made, then success or the error code.
 */
public interface AliCdnListener {
    void onStart();

    void onProcess(String url, Map<String, List<String>> headerFields, int responseCode, long connectTime, long elapsed,
                   List<NetworkChecker.CheckResult> results);

    void onSuccess();

    void onFail(int errorCode);
}
