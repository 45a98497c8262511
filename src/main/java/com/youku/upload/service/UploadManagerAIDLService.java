package com.youku.upload.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.youku.pad.ActivityUploadMain;
import com.youku.upload.aidl.UploadManagerAIDL;

/**
 * The upload manager, bound by the action com.youku.action.UploadManagerAIDLService
 * (UploadNotificationCanceller): it cancels the upload notifications, which ActivityUploadMain
 * posts under each queued task's id.
 */
public class UploadManagerAIDLService extends Service {

    private final UploadManagerAIDL.Stub mBinder = new UploadManagerAIDL.Stub() {
        @Override
        public void cancelUploadNotifaction() {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            for (String taskId : ActivityUploadMain.getQUEUE().keySet()) {
                nm.cancel(Integer.parseInt(taskId));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
