package com.youku.danmaku.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The links that system danmaku carry: a web page (1000), a video to play ("youku://play?id=VID",
 * 1001) or a comment to open ("youku://comment?url=URL", 1002).
 */
public class UrlUtils {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WEB = 1000;
    public static final int TYPE_VIDEO = 1001;
    public static final int TYPE_COMMENT = 1002;

    public static int getUrlType(String url) {
        if (TextUtils.isEmpty(url)) {
            return TYPE_UNKNOWN;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return TYPE_WEB;
        }
        if ("youku".equalsIgnoreCase(scheme)) {
            if ("play".equals(uri.getHost())) {
                return TYPE_VIDEO;
            }
            if ("comment".equals(uri.getHost())) {
                return TYPE_COMMENT;
            }
        }
        return TYPE_UNKNOWN;
    }

    public static String getQueryParam(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** The comment page that a comment link points at. */
    public static String extractCommentUrl(String url) {
        return getUrlType(url) == TYPE_COMMENT ? getQueryParam(url, "url") : null;
    }
}
