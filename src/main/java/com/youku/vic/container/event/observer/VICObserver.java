/*
 * Single callback through which VICEventManager hands each posted event to a receiver.
 */
package com.youku.vic.container.event.observer;

import com.youku.vic.container.event.VICEvent;

public interface VICObserver {
    void receiveEvent(VICEvent event);
}
