package com.jalsavan.analytics.common;

import java.io.IOException;

/**
 * Posts a batch of records to the collector, gzip-compressed and encrypted with the app key.
 */
public class NetworkHelper {
    public static boolean post(String url, String body, String tag) {
        try {
            String encoded = GzipStringUtil.compressAndEncode(body);
            if (encoded == null) {
                return false;
            }
            Logger2.log("NetworkHelper", "post " + tag);
            return NetworkUtils.post(url, encoded, "text/plain");
        } catch (IOException e) {
            Logger2.log("NetworkHelper", "post " + tag + " failed: " + e.getMessage());
            return false;
        }
    }
}
