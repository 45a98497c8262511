/*
 * Checks detector responses against rules chosen by detect type. Each check returns -1 when the
 * input is acceptable and otherwise a type-specific error code; isValid turns that into a boolean.
 * Any detect type not named in a method passes that method's check.
 */
package com.youku.player.detect.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultChecker {

    public static int checkContentType(String detectType, int responseCode, String contentType) {
        // The content type is lowercased for case-insensitive matching. Null stays null, and
        // TextUtils.isEmpty catches it before any contains call runs.
        String tmpContentType = contentType != null ? contentType.toLowerCase() : null;
        if ("UPS_DETECTOR".equals(detectType)) {
            if (TextUtils.isEmpty(contentType) || !tmpContentType.contains("text/plain")) {
                return 50017;
            }
        } else if ("K_DETECTOR".equals(detectType)) {
            // This check passes only when responseCode is -1 and the type contains "text/html";
            // any other response code fails, even with HTML.
            if (TextUtils.isEmpty(contentType) || !(responseCode == -1 && tmpContentType.contains("text/html"))) {
                return 50021;
            }
        } else if ("CDN_DETECTOR".equals(detectType)) {
            // One matching substring is enough. Example: "Video/MP4; codecs=avc1" is lowercased,
            // contains "video/mp4" and passes.
            if (TextUtils.isEmpty(contentType) || !(tmpContentType.contains("video/mp4") || tmpContentType.contains("video/x-mpeg-ts") || tmpContentType.contains("video/flv") || tmpContentType.contains("application/octet-stream") || tmpContentType.contains("video/x-flv"))) {

                return 50022;
            }
        }

        return -1;
    }

    /**
     * @param result
     * @return true when the result is not -1
     */
    public static boolean isValid(int result) {

        return result != -1;
    }

    public static int checkUrlPattern(String detectType, String url) {

        if ("K_DETECTOR".equals(detectType)) {
            if (!matchesPattern(url, "^(http|https)://k.vidplay.example/")) {
                return 50021;
            }
        } else if ("CDN_DETECTOR".equals(detectType)) {
            // The URL fails only when none of the three patterns matches. The last pattern has no
            // anchor, so it may appear anywhere in the URL.
            if (!matchesPattern(url, "^(http|https)://[^(/|:)]+/vidplay/")
                && !matchesPattern(url, "^(http|https)://vali.cp\\d+.ott.tvpartner.example/")
                && !matchesPattern(url, "if5ax")) {
                return 50022;
            }
        }

        return -1;
    }

    /**
     * find() looks for a match anywhere in the content, so only patterns that start with "^" are
     * tied to the start. A null content or a bad pattern throws inside the try, and the method
     * returns false.
     */
    private static boolean matchesPattern(String content, String pattern) {
        Pattern patt = null;
        Matcher m = null;
        boolean b = false;
        try {
            patt = Pattern.compile(pattern);
            m = patt.matcher(content);
            b = m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

}
