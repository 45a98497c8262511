/*
 * Holds a package-visible log tag string, "BlockCanary".
 */
package com.youku.pad.perf;

public class BlockCanaryTag {
    static String TAG = "BlockCanary";
}
