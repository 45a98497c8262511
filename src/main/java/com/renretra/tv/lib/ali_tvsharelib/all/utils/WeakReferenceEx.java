package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.ref.WeakReference;

/**
 * A weak reference to an object that may go away, such as the last resumed activity.
 */
public class WeakReferenceEx<T> extends WeakReference<T> {

    public WeakReferenceEx(T referent) {
        super(referent);
    }
}
