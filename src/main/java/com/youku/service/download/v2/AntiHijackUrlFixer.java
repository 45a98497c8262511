package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

/**
 * After a failure on a plain http URL, the segment is tried once more over https, which a
 * carrier cannot rewrite.
 */
public class AntiHijackUrlFixer implements IUrlFixer {
    @Override
    public String name() {
        return "AntiHijack";
    }

    @Override
    public String fix(DownloadInfo.SegmentInfo segment, String usedUrl) {
        if (usedUrl != null && usedUrl.startsWith("http://") && segment.url != null && segment.url.startsWith("http://")) {
            return "https://" + segment.url.substring("http://".length());
        }
        return null;
    }
}
