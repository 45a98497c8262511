/*
 * Holds a case-insensitive pattern for strings ending in ".apk".
 */
package com.youku.lorravio.base.apk;

import java.util.regex.Pattern;

public class ApkFilter {
    //apk的url后缀
    public static final Pattern apkPattern = Pattern.compile("\\.apk$", Pattern.CASE_INSENSITIVE);
}
