/*
 * Base for detectors that run off the caller's thread: submit hands process to the shared
 * DetectorExecutor pool, and pingHost runs a Ping on the host of a URL under a 30 second limit.
 */
package com.youku.player.detect.core;

import com.youku.player.detect.tools.Ping;
import com.youku.player.util.LogUtil;

import java.net.URI;

public abstract class BaseDetector<T> extends DetectorNode<T> {
    
    @Override
    public void submit(T input) {
        DetectorExecutor.execute(new Runnable() {
            @Override
            public void run() {
            BaseDetector.super.submit(input);
            }
        });
    }
    
    /**
     * On a bad URL or a failing ping the fields keep their defaults (null, false, 0); on timeout
     * the result is returned as it stands while the task keeps running, since runWithTimeout does
     * not cancel it.
     */
    public PingResult pingHost(final String next) {
        final PingResult result = new PingResult();
        boolean success = DetectorExecutor.runWithTimeout(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = new URI(next).getHost();
                    Ping ping = new Ping(host);
                    ping.execute();
                    result.host = host;
                    result.reachable = ping.isSuccess();
                    result.pingDetail = ping.getResult();
                    result.totalTime = ping.getElapsedTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 30000);
        if (!success) {
            logInfo("Ping Timeout:" + next);
        }
        return result;
    }

    public static void logInfo(String info) {
        LogUtil.logi("NetworkDetect", info);
    }
    
    public static class PingResult {
        public String host;
        public boolean reachable;
        public String pingDetail;
        public long totalTime;
    }
}
