/*
 * Asks this app's upload service to cancel its upload notification by binding to it, making one
 * remote call once connected, then unbinding, so the binding lasts only for that call.
 */
package com.youku.upload.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.youku.upload.aidl.UploadManagerAIDL;

public class UploadNotificationCanceller {
    public static String serviceAction = "com.youku.action.UploadManagerAIDLService";

    public static void cancelUploadNotifaction() {
        final Context context = RuntimeVariables.androidApplication;
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface turns the raw binder into the AIDL interface for the remote service.
                UploadManagerAIDL mUploadService = UploadManagerAIDL.Stub.asInterface(binder);
                try {
                    mUploadService.cancelUploadNotifaction();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Unbinding sits after the try, so it runs whether or not the remote call threw.
                context.unbindService(this);
            }
        };

        try {
            Intent service = new Intent(serviceAction);
            // Restricting the intent to this package makes it explicit, which newer Android
            // releases require for bindService.
            service.setPackage(context.getPackageName());
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
