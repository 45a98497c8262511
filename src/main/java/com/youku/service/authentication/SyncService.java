package com.youku.service.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    //实例之前先同步操作
    private static final Object lock = new Object();

    /**
     * The system calls onCreate() when it creates the service. If
     * the service is already running, it isn't restarted and onCreate() is
     * not called.
     * 如果服务还没有启动则启动一个服务，此方法只执行一次
     */
    @Override
    public void onCreate() {
        synchronized (lock) {
            if (null == syncAdapter) {
                // The application context is passed so the shared static adapter does not keep
                // this service instance alive.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }


    /*
        返回  SyncAdapter 对象的Binder对象给Android系统，Android系统通过这个代理对象,
        完成对象SyncAdapter里的onPerformSync的方法调用
    */
    @Override
    public IBinder onBind(Intent unused) {
        return syncAdapter.getSyncAdapterBinder();
    }

    /**
     * Shared by every instance of this service in the process, so one adapter serves all binds. It
     * is created in onCreate under the lock and read in onBind, which the system calls only after
     * onCreate.
     */
    private static SyncAdapter syncAdapter = null;
}
