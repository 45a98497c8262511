/*
 * Runs a series of pings through BaseDetector.pingHost, gathers each target's detail under a
 * titled section and reports the text to a PingListener.
 */
package com.youku.player.detect.core;

import com.youku.player.detect.listener.PingListener;
import com.youku.player2.util.LoginUtils;

/**
 * Pings four fixed hosts in turn (each the setting pad.detect.url where it is set) and passes the
 * text to onFinish. output is never cleared, so reruns append to it.
 */
public class PingDetector extends BaseDetector {
    private PingListener listener;
    private StringBuffer output = new StringBuffer();

    @Override
    public String getDetectorName() {
        return "PING_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }
    
    protected void startDetect(String input) {
        // Input is ignored; the targets are fixed in pingAll.
        detect();
    }

    private void detect() {
        if (listener != null) {
            listener.onStart();
        }
        pingAll();
        if (listener != null) {
            listener.onFinish(output.toString());
        }
    }

    private void pingAll() {
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append("----------------------------------------");
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append("Ping检测:");
        
        // Each target can block for up to 30 seconds, so the four together can take about 120
        // seconds before onFinish.
        pingTarget("百度:", "http://www.baidu.com");
        pingTarget("张北机房:", "http://stats.video.example");
        pingTarget("UPS服务:", "https://ups.video.example");
        pingTarget("K服务:", "http://k.video.example");
    }

    private void pingTarget(String title, String url) {
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append("----------------------------------------");
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append(title);
        output.append(LoginUtils.LINE_SEPARATOR);
        
        // With the property set, every target pings the same host, so the four sections differ
        // only in their titles.
        PingResult result = pingHost(System.getProperty("pad.detect.url", url));
        // pingDetail stays null when the ping threw or missed its time limit, and StringBuffer
        // then appends the text null.
        output.append(result.pingDetail);
        output.append(LoginUtils.LINE_SEPARATOR);
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }
}
