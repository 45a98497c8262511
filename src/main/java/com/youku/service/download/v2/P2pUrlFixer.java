/*
 * Replaces a URL that points at the local loopback address with the segment's own URL, tagged with
 * a p2p flag.
 */
package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

public class P2pUrlFixer implements IUrlFixer {
    @Override
    public String fix(DownloadInfo.SegmentInfo segment, String url) {
        // Any other URL gives null, and a null url throws here.
        return url.startsWith("http://127.0.0.1") ?
                segment.url + "&f=p2p" :
                null;
    }

    @Override
    public String name() {
        return "FixP2P";
    }
}
