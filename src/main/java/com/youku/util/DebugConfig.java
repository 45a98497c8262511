/*
 * Exposes a fixed debug switch that is false, read through isDebug.
 */
package com.youku.util;

public class DebugConfig {
	private static boolean DEBUG = false;
	
	public static boolean isDebug() {
		return DEBUG;
	}
}
