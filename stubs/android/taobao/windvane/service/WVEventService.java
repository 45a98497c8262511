// Stand-in for the WindVane hybrid container: hands the container's events to the app's listeners.
package android.taobao.windvane.service;

import java.util.ArrayList;
import java.util.List;

public class WVEventService {
    /** A page's WVStandardEventCenter.postNotificationToNative; params[0] is its JSON text. */
    public static final int WV_FORWARD_EVENT = 3005;
    private static final int ALL = -1;

    private static final WVEventService INSTANCE = new WVEventService();

    private final List<Object[]> listeners = new ArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventListener(WVEventListener listener) {
        addEventListener(listener, ALL);
    }

    /** The listener hears only the events with this id. */
    public synchronized void addEventListener(WVEventListener listener, int eventId) {
        if (listener != null) {
            listeners.add(new Object[]{listener, eventId});
        }
    }

    public synchronized void removeEventListener(WVEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0] == listener) {
                listeners.remove(i);
            }
        }
    }

    public WVEventResult onEvent(int id, WVEventContext context, Object... params) {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Object[] entry : copy) {
            int filter = (Integer) entry[1];
            if (filter != ALL && filter != id) continue;
            WVEventResult r = ((WVEventListener) entry[0]).onEvent(id, context, params);
            if (r != null && r.isSuccess) {
                return r;
            }
        }
        return new WVEventResult(false);
    }
}
