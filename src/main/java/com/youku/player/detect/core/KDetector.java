/*
 * Follows a redirect chain from the submitted URL only while each redirect stays on the K host,
 * then reports the last hop to a KListener. On success, that hop's redirect location is handed to
 * the child registered as CDN_DETECTOR. On failure, the listener gets a URL-pattern code and a
 * ping of the starting host.
 */
package com.youku.player.detect.core;

import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.listener.KListener;
import com.youku.player.detect.tools.NetworkChecker;
import com.youku.player.detect.tools.ResultChecker;

import java.util.ArrayList;
import java.util.List;

public class KDetector extends BaseDetector {
    private KListener listener;
    private String inputUrl;
    private int redirectCount = 0;
    private List<NetworkChecker.CheckResult> results = new ArrayList<>();

    @Override
    public String getDetectorName() {
        return "K_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }

    protected void startDetect(String input) {
        this.inputUrl = input;
        detect();
    }

    public void detect() {
        if (listener != null) {
            listener.onStart();
        }
        // 获取跳转接口
        followRedirects();
        notifyResult();
    }

    private void followRedirects() {
        NetworkChecker.CheckResult result;
        NetworkChecker checker = new NetworkChecker(inputUrl, 1, getDetectorName());
        while (true) {
            checker.setConnectTimeout(15000);
            checker.setReadTimeout(15000);
            checker.run();
            result = checker.getResult();
            results.add(result);
            // A success whose location no longer contains the K host string also ends the loop,
            // and that result stays last with its own code.
            if(StatusCodes.isSuccess(result.errorCode)
                    && result.redirectLocation.contains("k.video.example")) {
                checker = new NetworkChecker(result.redirectLocation, 1, getDetectorName());
                redirectCount++;
                // Stops on the eleventh K-host redirect; that result is then marked 50020 below.
                if(redirectCount > 10) {
                    break;
                }
            } else {
                return;
            }
        }
        result.errorCode = 50020;
    }

    private void notifyResult() {
        if (listener != null) {
            NetworkChecker.CheckResult result = results.get(results.size() - 1);
            listener.onProcess(result.url, result.headerFields, result.responseCode, result.connectTime, result.elapsed, results);
            if (StatusCodes.isSuccess(result.errorCode)) {
                listener.onSuccess();
                // Passes on the last hop's redirect target, which on the normal success path is
                // the first address outside the K host.
                getChild("CDN_DETECTOR").submit(result.redirectLocation);
            } else {
                int error = ResultChecker.checkUrlPattern(getDetectorName(), result.url);
                listener.onFail(result.errorCode, result.exceptionDetail, error);
                listener.onPingStart();
                // Pings the host of the starting URL, blocking this thread for up to 30 seconds.
                PingResult pingResult = pingHost(inputUrl);
                listener.onPingEnd(pingResult.host, pingResult.reachable, pingResult.pingDetail, pingResult.totalTime);
            }
        }
    }

    public void setListener(KListener listener) {
        this.listener = listener;
    }
}
