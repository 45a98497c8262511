package com.youku.network.filter;

/**
 * The filters that every call's request passes; the app registers none.
 */
public class FilterChain<T> implements Filter<T> {
    @Override
    public void doFilter(T request) {
    }
}
