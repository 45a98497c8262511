package com.youku.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.youku.service.download.v2.V2DownloadManager;

/**
 * The service that runs the download engine (IActions.CLASS_DOWNLOAD). DownloadManager and the cache
 * pages send it their commands as intent actions; the engine's task changes go back through
 * DownloadManager.dispatchChanged.
 */
public class DownloadService extends Service {

    private V2DownloadManager engine;

    private final ICallback callback = new ICallback() {
        @Override
        public void onChanged(DownloadInfo info) {
            DownloadManager.getInstance().dispatchChanged(info);
        }

        @Override
        public void onFinish(DownloadInfo info) {
            DownloadManager.getInstance().dispatchChanged(info);
        }

        @Override
        public void refresh() {
            DownloadManager manager = DownloadManager.getInstance();
            for (DownloadInfo info : manager.getDownloadingData().values()) {
                manager.dispatchChanged(info);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        engine = V2DownloadManager.getInstance(this);
        engine.registerCallback(callback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case IActions.ACTION_CREATE:
                String source = intent.getStringExtra("source");
                engine.createDownloads(TextUtils.isEmpty(source) ? "default" : source,
                        intent.getStringExtra("showId"), null,
                        new String[]{intent.getStringExtra("videoId")},
                        new String[]{intent.getStringExtra("videoName")},
                        intent.getBooleanExtra("isPush", false));
                break;
            case IActions.ACTION_START_ALL_TASK:
                engine.startAllTask();
                break;
            case IActions.ACTION_PAUSE_ALL_TASK:
                engine.pauseAllTask();
                break;
            case IActions.ACTION_STOP_ALLTASK:
                engine.stopAllTask();
                break;
            case IActions.ACTION_STAER_NEWTASK:
                engine.startNewTask();
                break;
            case DownloadManager.ACTION_START_DOWNLOAD:
                engine.startDownload(intent.getStringExtra("taskId"));
                break;
            case DownloadManager.ACTION_PAUSE_DOWNLOAD:
                engine.pauseDownload(intent.getStringExtra("taskId"));
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        engine.unregister();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
