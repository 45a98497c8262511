package com.youku.pad;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 常用方法：日志、URL编码、读取网络流、取JSON字段。
 */
public class F {
	public static final String TAG = "YoukuPad";
	/** 是否打印调试日志 */
	public static boolean DEBUG = true;

	/** 调试日志 */
	public static void out(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/** 临时输出 */
	public static void ot(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	/** UTF-8编码，null为"" */
	public static String URLEncoder(String s) {
		if (s == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 按UTF-8读完流，逐行以换行连接，读完关闭 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		if (is == null) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			out("convertStreamToString " + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/** 取字段的字符串值，没有该字段或为null时为"" */
	public static String getJsonValue(JSONObject object, String name) {
		if (object == null || name == null || object.isNull(name)) {
			return "";
		}
		return object.optString(name, "");
	}
}
