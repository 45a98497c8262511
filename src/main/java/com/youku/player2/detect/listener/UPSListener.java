/*
 * Callbacks for one request's lifecycle: start, a process step carrying video info, URL, headers
 * and timing, then success or a failure code, plus ping start and end.
 */
package com.youku.player2.detect.listener;

import com.youku.playerservice.data.SdkVideoInfo;

import java.util.List;
import java.util.Map;

public interface UPSListener {

    void onStart();

    void onSuccess();

    void onProcess(SdkVideoInfo videoInfo, String videoUrl, Map<String, List<String>> headers, int liveType, long start, long elapsedRealtime);

    void onFail(int i);

    void onPingStart();

    void onPingEnd(String ip, boolean success, String domain, long totalTime);
}
