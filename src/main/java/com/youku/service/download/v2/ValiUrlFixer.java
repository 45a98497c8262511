/*
 * Rewrites a segment's URL to a fixed alternate host when the URL last tried used a bare IPv4 host
 * over http or that host's domain; otherwise returns null to decline.
 */
package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

import java.net.URL;
import java.util.regex.Pattern;

public class ValiUrlFixer implements IUrlFixer {

    final Pattern ipHostPattern = Pattern.compile("^http://(\\d+\\.){3}\\d+/.*");
    final Pattern cibnHostPattern = Pattern.compile("^https?://.*?cp31.ott.cibntv.net/.*");

    @Override
    public String fix(DownloadInfo.SegmentInfo segInfo, String usedUrl) {
        if (ipHostPattern.matcher(usedUrl).matches() || cibnHostPattern.matcher(usedUrl).matches()) {
            try {
                URL url = new URL(segInfo.url);
                // Keeps segInfo.url's path and query and appends f=vali: path "/a" with query
                // "k=1" gives "/a?k=1&f=vali", and no query gives "/a?f=vali". A malformed URL
                // yields null.
                return String.format("http://vali.cp31.ott.cibntv.net%s?%sf=vali", url.getPath(),
                        url.getQuery() == null ? "" : url.getQuery() + "&");
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public String name() {
        return "TryVali";
    }
}
