package com.youku.xadsdk.base.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youku.util.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the network type (ConnectivityManager.TYPE_*, -1 for none) whenever the
 * connection changes, while at least one listener is registered.
 */
public class NetworkStateObserver {

    public interface NetworkChangeListener {
        void onNetworkChanged(int type);
    }

    private static final NetworkStateObserver INSTANCE = new NetworkStateObserver();

    private final List<NetworkChangeListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    public static NetworkStateObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkChangeListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyListeners(currentType(context));
                }
            };
            AppHolder.getApplication().registerReceiver(mReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetworkChangeListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mReceiver != null) {
            AppHolder.getApplication().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void notifyListeners(int type) {
        List<NetworkChangeListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }

    private static int currentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
