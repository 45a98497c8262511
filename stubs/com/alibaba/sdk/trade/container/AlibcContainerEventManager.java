// Stand-in for the Baichuan trade container: the listeners of its events.
package com.alibaba.sdk.trade.container;

import java.util.ArrayList;
import java.util.List;

public class AlibcContainerEventManager {
    private static final List<AlibcContainerEventListener> sListeners = new ArrayList<>();

    public static synchronized void registListener(AlibcContainerEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregistListener(AlibcContainerEventListener listener) {
        sListeners.remove(listener);
    }

    public static void notifyListeners(int code, Object data) {
        List<AlibcContainerEventListener> copy;
        synchronized (AlibcContainerEventManager.class) {
            copy = new ArrayList<>(sListeners);
        }
        for (AlibcContainerEventListener l : copy) {
            l.onEvent(code, data);
        }
    }
}
