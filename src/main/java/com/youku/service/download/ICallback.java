package com.youku.service.download;

import android.os.RemoteException;

/**
 * What the download engine reports to the app: a task changed, a task finished, or the whole list
 * must be reloaded.
 */
public interface ICallback {
    void onChanged(DownloadInfo info) throws RemoteException;

    void onFinish(DownloadInfo info) throws RemoteException;

    void refresh() throws RemoteException;
}
