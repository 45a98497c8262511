// Stand-in for the ACCS push SDK: a local channel with no push server; it keeps the services registered per service id and delivers to them the messages handed to it.
package com.taobao.accs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ACCSClient {
    private static final Map<String, ACCSClient> sClients = new HashMap<>();
    private static final AtomicLong sNextDataId = new AtomicLong(1);

    private final String mTag;
    private final Map<String, TaoBaseService> mServices = new HashMap<>();
    private final List<ACCSManager.AccsRequest> mSent = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ACCSClient(String tag) {
        mTag = tag;
    }

    /** The client of a configuration tag ("default", "youku", ...). */
    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        if (TextUtils.isEmpty(tag)) {
            throw new AccsException("no accs client tag");
        }
        ACCSClient client = sClients.get(tag);
        if (client == null) {
            client = new ACCSClient(tag);
            sClients.put(tag, client);
        }
        return client;
    }

    /** The service that receives the messages of serviceId; it is told that it is bound. */
    public void registerService(final String serviceId, final TaoBaseService service) {
        synchronized (this) {
            mServices.put(serviceId, service);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                service.onBind(serviceId, 200, extraInfo());
            }
        });
    }

    /** Sends data to the server side of request.serviceId; returns the data id. */
    public String sendData(ACCSManager.AccsRequest request) {
        final String dataId = keep(request);
        final TaoBaseService service = service(request.serviceId);
        if (service != null) {
            final String serviceId = request.serviceId;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.onSendData(serviceId, dataId, 200, extraInfo());
                }
            });
        }
        return dataId;
    }

    /** Like sendData; no server answers, so a registered service gets an empty response. */
    public String sendRequest(ACCSManager.AccsRequest request) {
        final String dataId = keep(request);
        final TaoBaseService service = service(request.serviceId);
        if (service != null) {
            final String serviceId = request.serviceId;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.onResponse(serviceId, dataId, 200, new byte[0], extraInfo());
                }
            });
        }
        return dataId;
    }

    /** Delivers a pushed message to the service registered for serviceId; false if there is none. */
    public boolean deliver(final String serviceId, final String userId, final byte[] data) {
        final TaoBaseService service = service(serviceId);
        if (service == null) {
            return false;
        }
        final String dataId = String.valueOf(sNextDataId.getAndIncrement());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                service.onData(serviceId, userId, dataId, data, extraInfo());
            }
        });
        return true;
    }

    private synchronized String keep(ACCSManager.AccsRequest request) {
        if (request.dataId == null) {
            request.dataId = String.valueOf(sNextDataId.getAndIncrement());
        }
        mSent.add(request);
        return request.dataId;
    }

    private synchronized TaoBaseService service(String serviceId) {
        return mServices.get(serviceId);
    }

    private TaoBaseService.ExtraInfo extraInfo() {
        TaoBaseService.ExtraInfo info = new TaoBaseService.ExtraInfo();
        info.fromHost = "local";
        info.fromPackage = mTag;
        info.connType = 0;
        return info;
    }
}
