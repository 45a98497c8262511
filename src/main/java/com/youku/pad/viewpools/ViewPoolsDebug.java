/*
 * Reports debug mode only when the system property debug.viewpools is exactly "1"; an unset
 * property reads as empty and gives false.
 */
package com.youku.pad.viewpools;

import com.alibaba.analytics.utils.SystemProperties;

public class ViewPoolsDebug {

    public static boolean isDebugEnabled() {
        return "1".equals(SystemProperties.get("debug.viewpools", ""));
    }
}
