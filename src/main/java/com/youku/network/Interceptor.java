package com.youku.network;

/**
 * A hook that a call request may carry; nothing in the app sets one.
 */
public interface Interceptor {
}
