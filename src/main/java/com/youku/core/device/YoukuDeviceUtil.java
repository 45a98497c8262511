/*
 * Holds zero-initialized static model code, brand code and timestamp fields plus a source-only
 * DEVICE_BRAND annotation.
 */
package com.youku.core.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YoukuDeviceUtil {

    private static int cachedModelCode = 0;
    private static int cachedBrandCode = 0;
    private static long cachedTimestamp = 0;
    @Retention(RetentionPolicy.SOURCE)
    @interface DEVICE_BRAND {
    }
}
