package com.lib.business.interfaces;

public interface DownloadStateNotifier {
    void addDownloadSateListener(OnDownloadSateListener listener);

    void removeDownloadSateListener(OnDownloadSateListener listener);
}
