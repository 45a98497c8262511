package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.lego.LegoApp;

import java.util.LinkedList;

/**
 * The device's current connectivity (wifi, mobile, ethernet or none), and the listeners told when
 * it changes.
 */
public class ConnectivityMgr {

    public enum ConnectivityType {
        WIFI,
        MOBILE,
        ETHERNET,
        NONE
    }

    public interface IConnectivityListener {
        void onConnectivityChanged(ConnectivityType type);
    }

    private static ConnectivityMgr mInst;

    private final LinkedList<IConnectivityListener> mListeners = new LinkedList<IConnectivityListener>();
    private ConnectivityType mType;

    public static synchronized ConnectivityMgr getInst() {
        if (null == mInst) {
            mInst = new ConnectivityMgr();
        }
        return mInst;
    }

    private ConnectivityMgr() {
        mType = readConnectivity();
        LegoApp.ctx().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public ConnectivityType getCurrentConnectivity() {
        return mType;
    }

    public void registerConnectivityListener(IConnectivityListener listener) {
        AssertEx.logic(null != listener);
        AssertEx.logic(!mListeners.contains(listener));
        mListeners.add(listener);
    }

    public void unregisterConnectivityListenerIf(IConnectivityListener listener) {
        mListeners.remove(listener);
    }

    private ConnectivityType readConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) LegoApp.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectivityType.ETHERNET;
            default:
                return ConnectivityType.MOBILE;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityType type = readConnectivity();
            if (type != mType) {
                mType = type;
                for (Object l : mListeners.toArray()) {
                    ((IConnectivityListener) l).onConnectivityChanged(type);
                }
            }
        }
    };
}
