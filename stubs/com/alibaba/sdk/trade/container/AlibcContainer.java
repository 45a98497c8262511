// Stand-in for the Baichuan trade container: starts the trade SDK and hands out its components; with no trade server, cart and coupon calls fail.
package com.alibaba.sdk.trade.container;

import android.content.Context;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

public class AlibcContainer {
    public static final int EVENT_INIT_SUCCESS = 2;

    /** A trade component: it takes its params and answers the callback. */
    public static class Component {
        private final int type;

        Component(int type) {
            this.type = type;
        }

        public void execute(Object params, AlibcComponentCallback callback) {
            if (callback != null) {
                callback.onError("NO_TRADE_SERVER", "trade component " + type + " not available");
            }
        }
    }

    public static void init(Context context) {
        AlibcTradeSDK.initState.setInitialized(true);
        AlibcContainerEventManager.notifyListeners(EVENT_INIT_SUCCESS, null);
    }

    public static Component getComponentByType(int type) {
        return new Component(type);
    }
}
