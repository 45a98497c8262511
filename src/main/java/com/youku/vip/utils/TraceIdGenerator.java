package com.youku.vip.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A fresh trace id for one request: the package, the time and a random part.
 */
public class TraceIdGenerator {
    public static String generate(Context context) {
        String pkg = context == null ? "" : context.getPackageName();
        return pkg + "-" + System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8);
    }
}
