package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

/**
 * Reads fields by name through reflection.
 */
public class ReflectUtil {

    /** The value of the field named fieldName of cls (static, or of obj), as a string. */
    public static String getString(Object obj, Class<?> cls, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object value = field.get(obj);
        return value == null ? null : value.toString();
    }
}
