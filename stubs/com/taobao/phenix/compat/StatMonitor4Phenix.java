// Stand-in for the Phenix statistics adapter: counts image traffic and sorts failures with the app's analyzer, in memory.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class StatMonitor4Phenix {
    private static NetworkAnalyzer sAnalyzer;
    private static int sSampling;
    private static int sMinFlowSize;
    private static long sBytes;
    private static int sLoads;
    private static final Map<String, Integer> sErrors = new HashMap<>();

    public static synchronized void setupFlowMonitor(Context context, NetworkAnalyzer analyzer, int sampling, int minFlowSize) {
        sAnalyzer = analyzer;
        sSampling = sampling;
        sMinFlowSize = minFlowSize;
    }

    /** Called by the loader for each image that came over the network. */
    public static synchronized void onLoaded(int bytes) {
        sLoads++;
        sBytes += bytes;
    }

    /** Called by the loader for each failed network load. */
    public static synchronized void onFailed(Throwable t) {
        String kind = classify(t);
        Integer n = sErrors.get(kind);
        sErrors.put(kind, n == null ? 1 : n + 1);
    }

    static String classify(Throwable t) {
        NetworkAnalyzer a = sAnalyzer;
        if (a == null) return "other";
        if (a.isNoNetworkException(t)) return "no_network";
        if (a.isConnectTimeoutException(t)) return "connect_timeout";
        if (a.isReadTimeoutException(t)) return "read_timeout";
        if (a.isCertificateException(t)) return "certificate";
        if (a.isInvalidHostException(t)) return "invalid_host";
        if (a.isInvalidUrlException(t)) return "invalid_url";
        if (a.isIndifferentException(t)) return "indifferent";
        return "other";
    }
}
