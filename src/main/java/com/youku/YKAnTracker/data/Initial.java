package com.youku.YKAnTracker.data;

/**
 * 上报数据头里的设备信息，创建时取Device的当前值。
 */
public class Initial {
	public String pid = Device.pid;
	public String guid = Device.guid;
	public String gdid = Device.gdid;
	public String uuid = Device.UUID;
	public String appname = Device.appname;
	public String appver = Device.appver;
	public String brand = Device.BRAND;
	public String btype = Device.BTYPE;
	public String os = Device.OS;
	public String os_ver = Device.OS_VER;
	public int ht = Device.HT;
	public int wt = Device.WT;
	public String imei = Device.IMEI;
	public String imsi = Device.IMSI;
	public String deviceid = Device.DEVICEID;
	public String mac = Device.MAC;
	public String network = Device.NETWORK;
	public String operator = Device.OPERATOR;
	public String longitude = Device.longitude;
	public String latitude = Device.latitude;
}
