/*
 * Receives callbacks from the TaoBaseService framework and only writes each one to the error log
 * under the YKAccs.init tag. No payload is parsed, stored or answered, and the framework decides
 * when each callback runs.
 */
package com.youku.pad.accs;

import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

public class TaobaoAccsService extends TaoBaseService {
    /**
     * Same tag value as YoukuAccsService, so the output of both services filters together.
     */
    static String TAG = "YKAccs.init";

    @Override
    public void onData(String serviceId, String dataId, String tag, byte[] data, ExtraInfo info) {
        // Joins the service id, data id and tag with the ExtraInfo sender host, package,
        // connection type and both extension headers into one line. The byte payload is never
        // logged.
        Log.e(TAG, this.getClass().getSimpleName() + " onData: s=" + serviceId + " s1=" + dataId + " s2=" + tag + " extraInfo=" + info.fromHost + " " + info.fromPackage + " " + info.connType + " " + info.oriExtHeader + " " + info.extHeader);
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo info) {
        // Logs only the service id and error code; the ExtraInfo argument is not read.
        Log.e(TAG, this.getClass().getSimpleName() + " onUnbind: s=" + serviceId + " errorcode=" + errorCode);
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo info) {
        Log.e(TAG, this.getClass().getSimpleName() + " onUnbind: s=" + serviceId + " errorcode=" + errorCode);

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info) {
        // Logs the send outcome code with the same ExtraInfo fields as onData.
        Log.e(TAG, this.getClass().getSimpleName() + "s onSendData: =" + serviceId + " s1=" + dataId + " i=" + errorCode + " extraInfo=" + info.fromHost + " " + info.fromPackage + " " + info.connType + " " + info.oriExtHeader + " " + info.extHeader);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data, ExtraInfo info) {
        // The response body bytes are ignored; only the code and metadata reach the log.
        Log.e(TAG, this.getClass().getSimpleName() + "s onResponse: =" + serviceId + " dataId=" + dataId + " errorCode=" + code + " extraInfo=" + info.fromHost + " " + info.fromPackage + " " + info.connType + " " + info.oriExtHeader + " " + info.extHeader);
    }
}
