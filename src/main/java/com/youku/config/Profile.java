/*
 * Holds one shared public constant, the wireless pid value.
 */
package com.youku.config;

/**
 * 包括一些公共变量
 *
 */
public final class Profile{
	
	public final static String Wireless_pid = "YOUR_WIRELESS_PID";
}
