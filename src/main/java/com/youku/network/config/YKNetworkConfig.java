package com.youku.network.config;

/**
 * Which transport a call takes.
 */
public class YKNetworkConfig {
    public enum CallType {
        NETWORKSDK, OKHTTP, MTOP
    }

    /** A call with a URL goes over HTTP; one without a URL names an mtop API. */
    public static CallType getCallType(String url) {
        return url == null || url.isEmpty() ? CallType.MTOP : CallType.OKHTTP;
    }
}
