// Stand-in for the ACCS push SDK: the service that receives a service id's messages and the answers to what it sent.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public abstract class TaoBaseService extends Service {

    /** Where a message came from. */
    public static class ExtraInfo {
        public String fromHost;
        public String fromPackage;
        public int connType;
        public Map<Integer, String> oriExtHeader;
        public Map<String, String> extHeader;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo info);
}
