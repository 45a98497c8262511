package com.youku.network.filter;

/**
 * Edits a request before it is sent.
 */
public interface Filter<T> {
    void doFilter(T request);
}
