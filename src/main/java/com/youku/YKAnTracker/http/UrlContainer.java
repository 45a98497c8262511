package com.youku.YKAnTracker.http;

/**
 * 统计服务的地址：实时事件和批量文件。
 */
public class UrlContainer {
	public static String DOMAIN = "http://tracker.video.example";
	public static String POSTDATA = DOMAIN + "/postdata";
	public static String POSTFILE = DOMAIN + "/postfile";
}
