// Stand-in for the cross-bundle service locator: hands out the implementation registered for an interface, or null.
package com.taobao.android.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Services {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T implementation) {
        sServices.put(type, implementation);
    }

    public static synchronized <T> T get(Context context, Class<T> type) {
        return type.cast(sServices.get(type));
    }
}
