/*
 * Per-segment download callback that reports an error or completion and tells the worker whether
 * to cancel.
 */
package com.youku.service.download;

public interface IDownloadHandler {
	void onException(DownloadInfo.SegmentInfo info);

	void onCompleted(DownloadInfo.SegmentInfo info);

	boolean isCancel();
}
