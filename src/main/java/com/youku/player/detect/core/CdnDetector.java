/*
 * Checks a CDN URL. It first writes a dig report for the URL's host through
 * DigDetector.appendSection, then follows the redirect chain hop by hop and reports the last hop's
 * result to a CdnListener. A hop that ends in code 50013 is probed again by pingRedirectUrl under
 * a 30 second limit. On failure the listener also gets a ResultChecker URL-pattern code and a ping
 * of the CDN host.
 */
package com.youku.player.detect.core;

import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.listener.CdnListener;
import com.youku.player.detect.tools.NetworkChecker;
import com.youku.player.detect.tools.ResultChecker;

import java.util.ArrayList;
import java.util.List;

public class CdnDetector extends BaseDetector {
    private CdnListener listener;
    private String cdnUrl;
    private String redirectUrl;
    private int redirectCount = 0;
    private List<NetworkChecker.CheckResult> results = new ArrayList<>();

    @Override
    public String getDetectorName() {
        return "CDN_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }

    protected void startDetect(String input) {
        this.cdnUrl = input;
        detect();
    }

    private void detect() {
        if (listener != null) {
            listener.onStart();
        }
        reportDigCdn(cdnUrl);
        // 获取跳转接口
        boolean shouldDownload = checkRedirects();
        if (shouldDownload) {
            pingRedirectUrl();
        }
        notifyResult();
    }

    private void reportDigCdn(String url) {
        // A fresh buffer on each call, so only this URL's section reaches onProcessDigCdn;
        // appendSection adds nothing when the host is missing or is an IP address.
        StringBuffer output = new StringBuffer();
        DigDetector.appendSection(output, "CDN:", url);
        if (listener != null) {
            listener.onProcessDigCdn(output.toString());
        }
    }

    private boolean checkRedirects() {
        NetworkChecker checker = new NetworkChecker(cdnUrl, 1, getDetectorName());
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
                // Breaks on the eleventh successful hop (11 > 10); that hop's result then carries
                // 50020.
                if (redirectCount > 10) {
                    break;
                }
            } else if (result.errorCode == 50013) {
                redirectUrl = result.url;
                // Removed so that the entry added by pingRedirectUrl is the last one, and
                // notifyResult reports that entry.
                results.remove(results.size() - 1);
                return true;
            } else {
                return false;
            }
        }
        result.errorCode = 50020;
        return false;
    }
    
    private void pingRedirectUrl() {
        NetworkChecker checker = new NetworkChecker(redirectUrl, 2, getDetectorName());
        boolean success = DetectorExecutor.runWithTimeout(checker, 30000);
        if (!success) {
            // A probe that misses the 30000 ms limit is recorded with code 50015 rather than
            // whatever the checker holds.
            checker.setErrorCode(50015);
        }
        NetworkChecker.CheckResult result = checker.getResult();
        results.add(result);
    }

    public void notifyResult() {
        if (listener != null) {
            NetworkChecker.CheckResult result = results.get(results.size() - 1);
            listener.onProcess(result.url, result.headerFields, result.responseCode, result.connectTime, result.elapsed, result.responseBody, results);
            if (StatusCodes.isSuccess(result.errorCode)) {
                listener.onSuccess();
            } else {
                // Classifies the failing hop's URL by pattern; that code goes to onFail alongside
                // the error code and the exception detail.
                int error = ResultChecker.checkUrlPattern(getDetectorName(), result.url);
                listener.onFail(result.errorCode, result.exceptionDetail, error);
                listener.onPingStart();
                // Pings the host of the starting CDN URL, not the failing hop's host, and blocks
                // this thread for up to 30 seconds before onPingEnd.
                PingResult pingResult = pingHost(cdnUrl);
                listener.onPingEnd(pingResult.host, pingResult.reachable, pingResult.pingDetail, pingResult.totalTime);
            }
        }
    }
    
    public void setListener(CdnListener listener) {
        this.listener = listener;
    }
}
