/*
 * Exposes a DEBUG constant parsed from the literal "true", so it is always true.
 */
package com.youku.danmaku;

public final class DanmakuDebugFlags {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
