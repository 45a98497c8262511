/*
 * Extends the download record with an upsBody string and a file status, where status 2 means
 * missing.
 */
package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

public class DownloadTask extends DownloadInfo {
    public String upsBody;
    public int fileStatus;

    public boolean isMissing() {
        return fileStatus == 2;
    }
}
