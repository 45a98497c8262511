/*
 * Public static string shared across the app, initialized to empty.
 */
package com.youku.player;

public class SharedState
{
    public static String cachedValue;
    
    static {
        SharedState.cachedValue = "";
    }
}
