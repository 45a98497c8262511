// Stand-in for the OpenAd SDK: calls the listeners registered for an event's type, in the order they were added.
package org.openad.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYDEventDispatcher implements IXYDEventDispatcher {
    private final Map<String, List<IXYDEventListener>> mListeners = new HashMap<>();

    @Override
    public synchronized void addEventListener(String type, IXYDEventListener listener) {
        if (type == null || listener == null) {
            return;
        }
        List<IXYDEventListener> list = mListeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void dispatchEvent(IXYDEvent event) {
        if (event == null) {
            return;
        }
        List<IXYDEventListener> listeners;
        synchronized (this) {
            List<IXYDEventListener> list = mListeners.get(event.getType());
            listeners = list == null ? new ArrayList<IXYDEventListener>() : new ArrayList<>(list);
        }
        for (IXYDEventListener listener : listeners) {
            listener.run(event);
        }
    }

    /** Drops every listener: no event reaches them afterwards. */
    public synchronized void dispose() {
        mListeners.clear();
    }
}
