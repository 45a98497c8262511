package com.youku.service.download.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draralor.utils.Util;
import com.youku.service.download.PlayErrorReporter;

/**
 * Stops and restarts downloads when storage is mounted or removed and when the network changes;
 * hands play errors of cached videos to the reporter.
 */
public class DownloadInterruptor extends BroadcastReceiver {
    private final V2DownloadManager manager;

    public DownloadInterruptor(V2DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            manager.stopAllTask();
            manager.refresh();
        } else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
            manager.refresh();
            manager.startNewTask();
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            NetworkState.wifi = Util.isWifi();
            NetworkState.internet = !NetworkState.wifi && Util.hasInternet();
            if (!NetworkState.hasInternet() || (!NetworkState.wifi && !manager.canUse3GDownload())) {
                manager.stopAllTask();
            } else {
                manager.startNewTask();
            }
        } else if ("com.youku.phone.app.monitor.play.error.action".equals(action)) {
            PlayErrorReporter.reportPlayErrorAsync(context, intent);
        }
    }
}
