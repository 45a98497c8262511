/*
 * Builds a text report of DNS dig queries and hands it to a DigListener; CdnDetector also calls
 * the static appendSection to report a single URL.
 */
package com.youku.player.detect.core;

import android.text.TextUtils;

import com.youku.player.detect.listener.DigListener;
import com.youku.player.detect.tools.DigQuery;
import com.youku.player.detect.util.DetectUtils;
import com.youku.player2.util.LoginUtils;

import java.net.URI;

/**
 * Runs dig queries for the UPS and K hosts (each the setting pad.detect.url where it is set) and
 * passes the whole text to onFinish.
 */
public class DigDetector extends BaseDetector {
    private DigListener listener;
    /**
     * Shared by every run of this detector and never cleared, so each run's report follows the
     * previous one in the text passed to onFinish.
     */
    private StringBuffer output = new StringBuffer();

    @Override
    public String getDetectorName() {
        return "DIG_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }
    
    protected void startDetect(String input) {
        // The submitted input is ignored; the hosts come from buildDigReport.
        detect();
    }

    private void detect() {
        if (listener != null) {
            listener.onStart();
        }
        buildDigReport();
        if (listener != null) {
            listener.onFinish(output.toString());
        }
    }

    private void buildDigReport() {
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append("----------------------------------------");
        output.append(LoginUtils.LINE_SEPARATOR);
        output.append("Dig检测:");
        
        appendSection(output, "UPS服务:", System.getProperty("pad.detect.url", "https://ups.video.example"));
        appendSection(output, "K服务:", System.getProperty("pad.detect.url", "http://k.video.example"));
    }

    public static void appendSection(StringBuffer output, String title, String next) {
        String host = resolveHost(title, next);
        // A null host, from a URL that fails to parse, has no host or names an IP address, leaves
        // the buffer untouched.
        if(!TextUtils.isEmpty(host)) {
            output.append(LoginUtils.LINE_SEPARATOR);
            output.append("----------------------------------------");
            output.append(LoginUtils.LINE_SEPARATOR);
            output.append(title);
            output.append(LoginUtils.LINE_SEPARATOR);
            // Exceptions and Errors from the query are printed and swallowed, so the title and
            // separators are still written with no query text between them.
            try {
                DigQuery query = new DigQuery(host);
                query.query();
                output.append(query.getOutput());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            output.append(LoginUtils.LINE_SEPARATOR);
        }
    }

    /**
     * Returns null rather than throwing; hosts that DetectUtils.isIP accepts also give null.
     */
    private static String resolveHost(String title, String next) {
        String host = null;
        try {
            host = new URI(next).getHost();
            if(DetectUtils.isIP(host)) {
                host = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    public void setListener(DigListener listener) {
        this.listener = listener;
    }
}
