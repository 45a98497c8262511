/*
 * Persists an accumulated log text and boolean flags in one private SharedPreferences file (mode
 * 0). The static user and editor are created lazily by initSharedPreferences from the first
 * Context passed in. ReadSharedPreferences, setSharedPreferences and clear reuse them, while
 * WriteSharedPreferences and getBooleanSharedPreferences open their own. Log_State caches the
 * stored log text, so the file is read only when StringNullChecker.isNull reports the cache unset.
 * Reads and writes catch their own exceptions, returning an empty string or false.
 */
package com.youku.player.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {

	public static final String SHARD_TAG = "com.youku.player";

	public static SharedPreferences user;
	public static SharedPreferences.Editor editor;

	/**
	 * Log_State 保存日志状态
	 */
	public static String Log_State;
	/**
	 * Log_Exception 日志异常状态
	 */
	public static String Log_Exception;

	public static void initSharedPreferences(Context con) {

		if (user == null) {
			user = con.getSharedPreferences(SHARD_TAG, 0);
		}

		if (editor == null) {
			editor = user.edit();
		}
	}

	/**
	 * clear 清除日志状态
	 */
	public static void clear(Context con) {
		try {
			// Resets the memory cache before wiping the file, so the next getLogState rereads the
			// now-empty store.
			Log_State = "";
			Log_Exception = "";
			initSharedPreferences(con);
			editor.clear();
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * getLogState 获取日志
	 */
	public static String getLogState(Context con) {
		// When the cache is unset the stored value is read; otherwise the cached text wins without
		// touching the file.
		return StringNullChecker.isNull(Log_State) ? ReadSharedPreferences(con, "Log_State") : Log_State;
	}

	/**
	 * addLogState 添加日志
	 */
	public static void addLogState(Context con, String log) {

		StringNullChecker.out(log);

		if (StringNullChecker.isNull(Log_State)) {
			Log_State = ReadSharedPreferences(con, "Log_State");
		}

		// Appends with a newline and rewrites the whole accumulated text on every call; for
		// example, a cache of "a" plus log "b" stores "a\nb".
		Log_State = Log_State + "\n" + log;

		WriteSharedPreferences(con, "Log_State", Log_State);
	}

	/**
	 * WriteSharedPreferences 写入事件
	 */
	public static void WriteSharedPreferences(Context con, String key, String value) {
		try {
			// Uses a new editor rather than the shared one and commits synchronously on the
			// calling thread.
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG, 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * ReadSharedPreferences 读取事件
	 */

	public static String ReadSharedPreferences(Context con, String key) {
		String result = "";
		try {
			initSharedPreferences(con);
			// A missing key reads as an empty string, as does any exception.
			result = user.getString(key, "");

		} catch (Exception e) {
		}
		return result;
	}

	public static void setSharedPreferences(Context con, String key, boolean value) {
		try {
			initSharedPreferences(con);
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static boolean getBooleanSharedPreferences(Context con, String key) {
		boolean data = false;
		try {
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG, 0);
			// A missing key or a failure reads as false.
			data = user.getBoolean(key, false);
		} catch (Exception e) {
		}
		return data;
	}
}
