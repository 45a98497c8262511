/*
 * Declares a named rewrite of a value for a given segment.
 */
package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

public interface IUrlFixer {
    public String name();
    public String fix(DownloadInfo.SegmentInfo segment, String value);
}
