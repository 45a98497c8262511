package com.youku.player.tools;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放器常用方法：空串判断、日志、URL编码、读取网络流、时长格式化、跳转后的地址。
 */
public class F {
	public static final String TAG_GLOBAL = "YoukuPlayer";

	/** null、空白或 "null" 都算空 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static void out(String msg) {
		Log.d(TAG_GLOBAL, String.valueOf(msg));
	}

	/** 按级别输出：1为调试，其它为错误 */
	public static void out(int level, String msg) {
		if (level == 1) {
			Log.d(TAG_GLOBAL, String.valueOf(msg));
		} else {
			Log.e(TAG_GLOBAL, String.valueOf(msg));
		}
	}

	public static String URLEncoder(String s) {
		return com.youku.pad.F.URLEncoder(s);
	}

	public static String convertStreamToString(InputStream is) {
		return com.youku.pad.F.convertStreamToString(is);
	}

	/** 毫秒 -> "mm:ss"，满一小时为 "hh:mm:ss" */
	public static String formatTime(long millis) {
		return com.youku.player.F.formatTime(millis / 1000.0);
	}

	/**
	 * 跟随HTTP跳转，返回最后的地址；userAgent不为空时带上。出错时返回已得到的地址。
	 */
	public static String getFinnalUrl(String url, String userAgent) {
		String current = url;
		try {
			for (int i = 0; i < 5 && !isNull(current) && current.startsWith("http"); i++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
				conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (!isNull(userAgent)) {
					conn.setRequestProperty("User-Agent", userAgent);
				}
				int code = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (code < 300 || code >= 400 || isNull(location)) {
					break;
				}
				current = new URL(new URL(current), location).toString();
			}
		} catch (Exception e) {
			Log.e(TAG_GLOBAL, "F.getFinnalUrl()", e);
		}
		return current;
	}
}
