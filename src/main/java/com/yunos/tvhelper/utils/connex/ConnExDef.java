package com.yunos.tvhelper.utils.connex;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;

/**
 * Definitions of the connection watch: whether the device has a connection that casting can use.
 */
public class ConnExDef {

    public interface IConnExListener {
        /** isFirstTime: the first report to this listener. */
        void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isFirstTime);

        void onConnExUnavailable();
    }
}
