/*
 * A mutable pair of a resource file name and an integer download status, which SplashAdStore keeps
 * in a list and persists under the name as the preference key.
 */
package com.youku.lorravio.bootad.download;

import javax.annotation.NonNull;

public class RsDownloadStatus {
    private int mStatus;
    private String mFileName;

    public RsDownloadStatus(@NonNull String fileName, int status) {
        mStatus = -1;
        mFileName = fileName;
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getFileName() {
        return mFileName;
    }

    public String toString() {
        return "{RsDownloadStatus: name = " + mFileName + ",mStatus = " + mStatus + "}";
    }
}
