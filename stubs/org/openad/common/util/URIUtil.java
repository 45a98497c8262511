// Stand-in for the OpenAd SDK's URI helper: tells the scheme of a URL.
package org.openad.common.util;

public class URIUtil {
    public static boolean isHttpProtocol(String url) {
        return hasScheme(url, "http://");
    }

    public static boolean isHttpsProtocol(String url) {
        return hasScheme(url, "https://");
    }

    public static boolean isFileProtocol(String url) {
        return hasScheme(url, "file://");
    }

    private static boolean hasScheme(String url, String prefix) {
        return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
