/*
 * Follows the redirect chain from the submitted URL one hop at a time, reports the final hop to an
 * AliCdnListener, then starts the child registered as UPS_DETECTOR. A hop that ends in code 50013
 * is probed again by pingRedirectUrl, using a NetworkChecker built with 2 and a 30 second limit.
 * Every hop's CheckResult is kept in results and handed to the listener.
 */
package com.youku.player.detect.core;

import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.listener.AliCdnListener;
import com.youku.player.detect.tools.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class AliCdnDetector extends BaseDetector {
    private AliCdnListener listener;
    private String inputUrl;
    private String redirectUrl;
    private int redirectCount = 0;
    private List<NetworkChecker.CheckResult> results = new ArrayList<>();

    @Override
    public String getDetectorName() {
        return "ALICDN_DETECTOR";
    }

    @Override
    public void process(Object input) {
        startDetect((String) input);
    }
    
    public void startDetect(String input) {
        this.inputUrl = input;
        detect();
    }

    private void detect() {
        if (listener != null) {
            listener.onStart();
        }
        // 获取跳转接口
        boolean shouldDownload = checkRedirects();
        if (shouldDownload) {
            pingRedirectUrl();
        }
        notifyResult();
    }

    private boolean checkRedirects() {
        NetworkChecker checker = new NetworkChecker(inputUrl, 1, getDetectorName());
        NetworkChecker.CheckResult result;
        while (true) {
            checker.setConnectTimeout(15000);
            checker.setReadTimeout(15000);
            checker.run();
            result = checker.getResult();
            results.add(result);
            if (StatusCodes.isSuccess(result.errorCode)) {
                checker = new NetworkChecker(result.redirectLocation, 1, getDetectorName());
                redirectCount++;
                // Breaks on the eleventh successful hop (redirectCount 11 > 10), so the checker
                // just built for the twelfth location never runs.
                if (redirectCount > 10) {
                    break;
                }
            } else if (result.errorCode == 50013) {
                redirectUrl = result.url;
                // Dropped so that the entry pingRedirectUrl adds is the last one, and notifyResult
                // reports that entry.
                results.remove(results.size() - 1);
                return true;
            } else {
                return false;
            }
        }
        // Reached only after too many redirects; notifyResult then reports 50020 rather than the
        // hop's own code.
        result.errorCode = 50020;
        return false;
    }

    private void pingRedirectUrl() {
        NetworkChecker checker = new NetworkChecker(redirectUrl, 2, getDetectorName());
        boolean success = DetectorExecutor.runWithTimeout(checker, 30000);
        if (!success) {
            // A probe that misses the 30000 ms limit is recorded as 50015.
            checker.setErrorCode(50015);
        }
        NetworkChecker.CheckResult result = checker.getResult();
        results.add(result);
    }

    private void notifyResult() {
        if (listener != null) {
            // Never empty here: each path through checkRedirects adds a result, and the 50013 path
            // removes one only for pingRedirectUrl to add another.
            NetworkChecker.CheckResult result = results.get(results.size() - 1);
            listener.onProcess(result.url, result.headerFields, result.responseCode, result.connectTime, result.elapsed, results);
            if (StatusCodes.isSuccess(result.errorCode)) {
                listener.onSuccess();
            } else {
                listener.onFail(result.errorCode);
            }
            // Needs a child added under UPS_DETECTOR, and is skipped along with every callback
            // when no listener is set.
            getChild("UPS_DETECTOR").submit(null);
        }
    }

    public void setListener(AliCdnListener listener) {
        this.listener = listener;
    }
}
