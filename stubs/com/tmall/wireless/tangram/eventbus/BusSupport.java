// Stand-in for the Tangram SDK: the page's event bus; post() calls the registered handlers of the event's type.
package com.tmall.wireless.tangram.eventbus;

import java.util.ArrayList;
import java.util.List;

public class BusSupport {
    private final List<EventHandlerWrapper> mHandlers = new ArrayList<>();

    public static Event obtainEvent() {
        return new Event();
    }

    public static EventHandlerWrapper wrapEventHandler(String type, String producer, Object subscriber, String action) {
        return new EventHandlerWrapper(type, producer, subscriber, action);
    }

    public void register(EventHandlerWrapper handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregister(EventHandlerWrapper handler) {
        mHandlers.remove(handler);
    }

    public void post(Event event) {
        for (EventHandlerWrapper handler : new ArrayList<>(mHandlers)) {
            if (handler.accepts(event)) {
                handler.handleEvent(event);
            }
        }
    }
}
