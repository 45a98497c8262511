// Stand-in for the WindVane hybrid container: URL checks.
package android.taobao.windvane.util;

import android.net.Uri;

public class WVUrlUtil {
    /** True for a web page address (http or https), which the WebView itself should load. */
    public static boolean isCommonUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
