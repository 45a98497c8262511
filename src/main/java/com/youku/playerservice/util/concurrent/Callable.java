package com.youku.playerservice.util.concurrent;

/**
 * Gives a value by its key when it is asked for, such as the user's current token.
 */
public interface Callable<V> {
    V call(String key);
}
