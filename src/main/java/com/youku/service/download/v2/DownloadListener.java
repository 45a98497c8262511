package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

/**
 * Progress of one segment request: bytes received (tagged by kind), failures, and the end of
 * the request.
 */
public interface DownloadListener {
    void onReceived(int size, int type);

    void onException(DownloadInfo.SegmentInfo segment, Throwable throwable);

    void onRequestFinish(DownloadInfo.SegmentInfo segment);
}
