package com.youku.player;

import android.util.Log;

/**
 * 播放器常用方法：日志、时长格式化。
 */
public class F {
	public static final String TAG = "YoukuPlayer";

	public static void out(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** 秒数 -> "mm:ss"，满一小时为 "hh:mm:ss" */
	public static String formatTime(double seconds) {
		long total = (long) Math.max(0, seconds);
		long h = total / 3600;
		long m = total % 3600 / 60;
		long s = total % 60;
		if (h > 0) {
			return String.format("%02d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}

	/** 秒数字符串（可带小数）-> 时长文字；不是数字时原样返回 */
	public static String formatTime(String seconds) {
		try {
			return formatTime(Double.parseDouble(seconds.trim()));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/** "hh:mm:ss" 或 "mm:ss" -> 秒数字符串 */
	public static String getSecond(String time) {
		long total = 0;
		for (String part : time.trim().split(":")) {
			total = total * 60 + Long.parseLong(part.trim());
		}
		return String.valueOf(total);
	}
}
