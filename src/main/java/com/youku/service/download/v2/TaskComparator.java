package com.youku.service.download.v2;

import com.youku.service.download.DownloadInfo;

import java.util.Comparator;

/**
 * Order in which waiting tasks start: the earliest created first.
 */
public class TaskComparator implements Comparator<DownloadInfo> {
    @Override
    public int compare(DownloadInfo lhs, DownloadInfo rhs) {
        return lhs.createTime < rhs.createTime ? -1 : (lhs.createTime == rhs.createTime ? 0 : 1);
    }
}
