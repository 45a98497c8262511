package com.youku.util;

import com.youku.pad.BuildConfig;

/**
 * 是否为调试包。
 */
public class Debuggable {
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
