// Stand-in for the WindVane hybrid container: which page addresses may use the trusted bridges (setting wv.trusted.hosts, comma separated).
package android.taobao.windvane.config;

import android.net.Uri;

public class WVServerConfig {

    public static boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String hosts = System.getProperty("wv.trusted.hosts", "localhost,127.0.0.1");
        for (String h : hosts.split(",")) {
            h = h.trim().toLowerCase();
            if (h.length() > 0 && (host.equalsIgnoreCase(h) || host.toLowerCase().endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
