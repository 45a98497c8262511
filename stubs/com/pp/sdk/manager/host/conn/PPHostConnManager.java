// Stand-in for the app-store host SDK: keeps the app-action listeners and tells them of the actions reported to it.
package com.pp.sdk.manager.host.conn;

import java.util.ArrayList;
import java.util.List;

public class PPHostConnManager {
    private static final List<OnAppActionListener> sListeners = new ArrayList<>();

    public static synchronized void addAppActionListener(OnAppActionListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeAppActionListener(OnAppActionListener listener) {
        sListeners.remove(listener);
    }
}
