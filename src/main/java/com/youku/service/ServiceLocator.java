/*
 * Static front for service lookup: both getService overloads forward to the protected resolve
 * methods of the shared instance, which a subclass must assign first, or the call dereferences
 * null.
 */
package com.youku.service;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class ServiceLocator {
    protected static ServiceLocator instance;

    public static Context context;

    @NonNull
    public static <T> T getService(Class<T> cls) {
        return instance.resolveService(cls);
    }

    @NonNull
    public static <T> T getService(Class<T> cls, boolean isNew) {
        return instance.resolveServiceOrNew(cls, isNew);
    }

    @NonNull
    protected abstract <T> T resolveService(Class<T> cls);

    @NonNull
    protected abstract <T> T resolveServiceOrNew(Class<T> cls, boolean isNew);
}
