// Stand-in for the Tangram SDK: calls a subscriber's method, by name, for the events of one type.
package com.tmall.wireless.tangram.eventbus;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class EventHandlerWrapper {
    public final String type;
    public final String producer;
    public final Object subscriber;
    public final String action;

    public EventHandlerWrapper(String type, String producer, Object subscriber, String action) {
        this.type = type;
        this.producer = producer;
        this.subscriber = subscriber;
        this.action = action;
    }

    /** True for an event of this type from this producer (any producer when it is empty). */
    public boolean accepts(Event event) {
        return TextUtils.equals(type, event.type)
                && (TextUtils.isEmpty(producer) || TextUtils.equals(producer, event.sourceId));
    }

    public void handleEvent(Event event) {
        try {
            Method method = subscriber.getClass().getMethod(action, Event.class);
            method.invoke(subscriber, event);
        } catch (Exception e) {
            Log.e("EventHandlerWrapper", "cannot call " + action, e);
        }
    }
}
