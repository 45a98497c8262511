/*
 * Receives one data item of type T from a plugin.
 */
package com.youku.planet.input.plugin.softpanel;

public interface DataNotifyObservers<T> {
    public void notifyObservers(final T t);
}
