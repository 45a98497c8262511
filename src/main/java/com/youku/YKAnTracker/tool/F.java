package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 统计SDK的常用方法：编码、屏幕尺寸、本地存储、摘要、时间。
 */
public class F {
	private static final String PREF_NAME = "ykantracker";

	public static String URLEncoder(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static String getPreference(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 当前时间（毫秒） */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
