package com.youku.oneplayer.api.constants;

/**
 * The root of the interfaces that name the event types of the bus.
 */
public interface IEvent {
}
