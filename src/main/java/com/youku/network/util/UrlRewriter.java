package com.youku.network.util;

import android.net.Uri;

/**
 * Puts a host into a URL, keeping its scheme, port, path and query.
 */
public class UrlRewriter {
    public static String rewrite(String url, String host) {
        Uri uri = Uri.parse(url);
        String authority = uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}
