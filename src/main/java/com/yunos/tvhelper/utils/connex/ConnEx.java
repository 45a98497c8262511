package com.yunos.tvhelper.utils.connex;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;

import java.util.LinkedList;

/**
 * Watches connectivity for casting: a listener hears at once whether a connection is there, then
 * each change between available and unavailable.
 */
public class ConnEx {

    private static ConnEx mInst;

    private final LinkedList<ConnExDef.IConnExListener> mListeners = new LinkedList<ConnExDef.IConnExListener>();

    public static synchronized ConnEx getInst() {
        if (null == mInst) {
            mInst = new ConnEx();
        }
        return mInst;
    }

    private ConnEx() {
        ConnectivityMgr.getInst().registerConnectivityListener(mConnectivityListener);
    }

    public boolean isConnExAvailable() {
        return ConnectivityMgr.ConnectivityType.NONE != ConnectivityMgr.getInst().getCurrentConnectivity();
    }

    public void registerListener(ConnExDef.IConnExListener listener) {
        AssertEx.logic(null != listener);
        AssertEx.logic(!mListeners.contains(listener));
        mListeners.add(listener);
        if (isConnExAvailable()) {
            listener.onConnExAvailable(ConnectivityMgr.getInst().getCurrentConnectivity(), true);
        } else {
            listener.onConnExUnavailable();
        }
    }

    public void unregisterListenerIf(ConnExDef.IConnExListener listener) {
        mListeners.remove(listener);
    }

    private final ConnectivityMgr.IConnectivityListener mConnectivityListener = new ConnectivityMgr.IConnectivityListener() {
        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType type) {
            for (Object l : mListeners.toArray()) {
                if (ConnectivityMgr.ConnectivityType.NONE == type) {
                    ((ConnExDef.IConnExListener) l).onConnExUnavailable();
                } else {
                    ((ConnExDef.IConnExListener) l).onConnExAvailable(type, false);
                }
            }
        }
    };
}
