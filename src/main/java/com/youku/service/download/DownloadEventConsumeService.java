/*
 * Handles download task events on an IntentService worker thread, forwarding creation and deletion
 * of a video's task to DanmakuDownloadHelper.
 */
package com.youku.service.download;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.youku.danmaku.download.DanmakuDownloadHelper;

public class DownloadEventConsumeService extends IntentService {

    public DownloadEventConsumeService() {
        // Names the worker thread that processes queued intents one at a time.
        super("download-event-consume-service-worker");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String vid = intent.getStringExtra("vid");
            // Intents lacking an action or a "vid" extra, or carrying any other action, are
            // dropped without notice.
            if (action != null && vid != null) {
                if ("com.youku.service.download.ACTION_TASK_CREATE".equals(action)) {
                    DanmakuDownloadHelper.getInstance().onTaskCreate(vid);
                } else if ("com.youku.service.download.ACTION_TASK_DELETE".equals(action)) {
                    DanmakuDownloadHelper.getInstance().onTaskDelete(vid);
                }
            }
        }
    }
}
