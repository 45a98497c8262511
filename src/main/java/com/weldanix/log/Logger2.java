package com.weldanix.log;

import android.util.Log;

/**
 * 统计SDK的日志，enabled为false时不输出。
 */
public class Logger2 {
	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(Throwable e) {
		if (enabled) {
			Log.e("TG", "", e);
		}
	}

	public static void log(Object obj) {
		if (enabled) {
			Log.d("TG", String.valueOf(obj));
		}
	}
}
