/*
 * Converts connectivity broadcasts into a three-way network state (WIFI, MOBILE or NONE) and
 * passes it to every registered callback in registration order.
 */
package com.youku.pad.player.plugin.playererror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.draralor.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    public enum NetType {
        WIFI,
        MOBILE,
        NONE
    }

    public interface NetWorkCallBack {
        void netWorkChange(NetType netWorkstatus);
    }

    private List<NetWorkCallBack> netWorkCallBacks = new ArrayList<>();

    /**
     * There is no duplicate check and no removal: a callback added twice is notified twice, and
     * callbacks stay registered for the receiver's lifetime.
     */
    public void addNetWorkCallBack(NetWorkCallBack netWorkCallBack) {
        netWorkCallBacks.add(netWorkCallBack);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Internet presence is checked first, so NONE wins. Only with internet does the Wi-Fi
            // check choose WIFI over MOBILE. Other actions are ignored.
            if (Util.hasInternet()) {
                if (Util.isWifi())
                    notifyNetWorkChange(NetType.WIFI);
                else notifyNetWorkChange(NetType.MOBILE);
            } else notifyNetWorkChange(NetType.NONE);
        }
    }

    private void notifyNetWorkChange(NetType netWorkstatus) {
        if (netWorkCallBacks != null) {
            for (NetWorkCallBack netWorkCallBack : netWorkCallBacks) {
                netWorkCallBack.netWorkChange(netWorkstatus);
            }
        }
    }
}
