/*
 * Holds two public, mutable static strings that start out null.
 */
package com.youku.config2;

public class StringConstants {
    public static String cacheKeyPrimary;
    public static String cacheKeySecondary;
}
