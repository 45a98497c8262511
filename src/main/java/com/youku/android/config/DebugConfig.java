/*
 * Holds one global debug flag, parsed from text when the class loads.
 */
package com.youku.android.config;

public final class DebugConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
}
