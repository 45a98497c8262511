/*
 * Immutable event value: an integer type, which EventBus uses to pick the listener, and an
 * optional payload that defaults to null.
 */
package com.youku.lorravio.base.eventbus;

public class EventMessage {
    private int type;
    private Object data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getEventType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
