// Stand-in for the Baichuan trade SDK: its version and debug switch.
package com.alibaba.baichuan.android.trade;

public class AlibcContext {
    public static String sdkVersion = "stand-in";
    public static boolean isDebugMode;
}
