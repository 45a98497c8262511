/*
 * Process-wide static holder for device and app attributes; Tools.getInitInfoForDevice fills most
 * fields, and Tools' connectivity receiver later overwrites network and operator, so readers see
 * whatever was last written.
 */
package com.youku.analytics.core;

@Deprecated
public class DeviceParams {
	public static int wt;
	public static int ht;
	public static String pid = "";
	public static String btype;
	public static String os = "Android";
	public static String os_ver;
	public static String network;
	public static String operator;
	public static String brand;
	public static String deviceid;
	public static String imei;	
	public static String guid;
	public static String mac;
	public static String appname;
	public static String appver;
	public static String gdid;
	public static String rguid;
}
