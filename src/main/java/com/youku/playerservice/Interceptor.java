package com.youku.playerservice;

/**
 * One link of a player action (a request, a start, a seek...): it acts and then lets the action
 * go on with {@link Chain#proceed()}, or stops it by not proceeding.
 */
public interface Interceptor<T> {
    void intercept(Chain<T> chain);
}
