/*
 * Runs a list of interceptors in order: each proceed hands the interceptor at the current index a
 * new chain one position further on, carrying the current param.
 */
package com.youku.playerservice;

import java.util.List;

public class RealInterceptorChain<T> implements Chain<T> {
    private final List<? extends Interceptor<T>> interceptors;
    private final int mIndex;
    private T param;

    public RealInterceptorChain(List<? extends Interceptor<T>> interceptors, int index, T param) {
        this.interceptors = interceptors;
        this.mIndex = index;
        this.param = param;
    }

    public RealInterceptorChain(List<? extends Interceptor<T>> interceptors, int index) {
        this.interceptors = interceptors;
        this.mIndex = index;
    }

    @Override
    public void proceed() {
        // The last interceptor must not call proceed: with two interceptors, index 0 runs the
        // first, index 1 runs the second, and proceed at index 2 throws.
        if (mIndex >= interceptors.size()) throw new AssertionError();

        Interceptor<T> interceptor = interceptors.get(mIndex);
        // param is read here, so setParam must come before proceed for later interceptors to see
        // it.
        RealInterceptorChain<T> next = new RealInterceptorChain<>(interceptors, mIndex + 1, param);
        interceptor.intercept(next);
    }

    @Override
    public void setParam(T param) {
        this.param = param;
    }

    @Override
    public T getParam() {
        return param;
    }


}
