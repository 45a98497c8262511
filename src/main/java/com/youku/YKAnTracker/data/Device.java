package com.youku.YKAnTracker.data;

/**
 * 设备和应用的信息：启动时由BaseTracker.startNew填写，网络和运营商在每个事件前刷新。
 */
public class Device {
	public static String pid;
	public static String guid;
	public static String gdid;
	public static String UUID;
	public static String appname;
	public static String appver;
	public static String BRAND;
	public static String BTYPE;
	public static String OS = "Android";
	public static String OS_VER;
	public static int HT;
	public static int WT;
	public static String IMEI;
	public static String IMSI;
	public static String DEVICEID;
	public static String MAC;
	public static String NETWORK;
	public static String OPERATOR;
	public static String longitude = "";
	public static String latitude = "";
}
