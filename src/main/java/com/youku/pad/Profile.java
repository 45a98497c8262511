/*
 * Holds global client and device descriptors as public static strings; the non-final ones start
 * empty or with defaults and can be reassigned anywhere in the app.
 */
package com.youku.pad;

public class Profile {
	public static final String VER = "2.1";
	public static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";

	// 优酷 Wireless的PID
	public static final String Wireless_pid = "YOUR_WIRELESS_PID";

	public static String VER_KEY = "android_general";

	public static String BRAND = ""; // 名称
	public static String BTYPE = ""; // 型号
	public static String OS = "android";
	public static String OS_VER = ""; // API报的版本
	public static String WT = ""; // 宽度
	public static String HT = ""; // 高度
	public static String IMEI = ""; // IMEI
	public static String IMSI = ""; // IMSI
	public static String OPERATOR = ""; // 当前运营商
	public static String DEVICEID = "";
	public static String NETWORK = ""; // 网络类型
	public static String UUID = "";
	public static String User_Agent = "Youku HD";
}
