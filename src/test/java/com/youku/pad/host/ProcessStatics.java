package com.youku.pad.host;

import java.lang.reflect.Field;

/**
 * The test classes share one JVM, so a static that the app sets once per process may still hold
 * what an earlier test's application left. A test sets such a static back before it starts.
 */
public final class ProcessStatics {

    private ProcessStatics() {
    }

    public static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
