package com.youku.kubus;

/**
 * A message on the bus: its type (a kubus:// uri), an optional payload and a text.
 */
@NoProguard
public class Event {
    public String type;
    public Object data;
    public String message;

    public Event() {
    }

    public Event(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", data=" + data + ", message=" + message + "}";
    }
}
