/*
 * Static settings shared by the analytics code; the fields aren't final, so other code can change
 * endpoints, names and limits at runtime.
 */
package com.jalsavan.analytics.common;

public class HvtConstants {

    public static String postUrl = "https://irs01.com/hvt?_t=i&_z=m";

    public static String configUrl = "https://v.irs01.com/hvt-cfg/";

    public static String cacheFileName = "hvtInfo";

    public static String sdkVersion = "1.7.2";

    public static String dataVersion = "1.0.10";

    /**
     * getSendUrl appends this after a URL that already has a query.
     */
    public static String uaParam = "&_ua=";

    public static boolean started = false;

    public static final Object lock = new Object();

    public static int maxBatchCount = 50;

    public static int maxRecordCount = 1000;
}
