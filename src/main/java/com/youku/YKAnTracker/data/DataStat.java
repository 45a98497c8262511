package com.youku.YKAnTracker.data;

/**
 * 一条统计事件。type为事件码（A1xxx 应用和页面，A2xxx 播放，A3xxx 自定义），其余字段按事件类型填写。
 */
public class DataStat {
	public String type;
	public String time;
	public String login;
	public String network;
	public String operator;
	public String page;
	public String pagesid;
	public String netsid;
	public String apiurl;
	public String respcode;
	public String playsid;
	public String vid;
	public String playtype;
	public String playcode;
	public String complete;
	public String adurl;
	public String customsid;
	public String name;
	public String target;
}
