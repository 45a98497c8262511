// Stand-in for the native player SDK's network cache: there is no cache to fill, so every source is accepted and nothing is fetched ahead.
package com.youku.uplayer;

public class NetCache {
    /** Starts caching a source from the given offset; 0 means accepted. */
    public static int start(String url, long offset) {
        return 0;
    }

    public static void DNSPreParse() {
    }

    public static void SetUserAgent(String agent) {
    }
}
