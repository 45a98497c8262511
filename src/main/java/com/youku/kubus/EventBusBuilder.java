package com.youku.kubus;

/**
 * Builds an {@link EventBus}.
 */
public class EventBusBuilder {
    boolean loggable;

    public EventBusBuilder loggable(boolean loggable) {
        this.loggable = loggable;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
