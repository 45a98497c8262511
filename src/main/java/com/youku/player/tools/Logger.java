/*
 * Records log calls both to Android's Log and to an in-memory list of LoggerItem objects.
 * InitDebugMode runs at class load; it derives LOGLEVEL from Profile.debugMode and then the five
 * level flags from LOGLEVEL. The d overloads print only when DEBUG is set and the e overloads only
 * when ERROR is set, yet every overload appends an item to the shared list. getLogs filters that
 * list down to global-tag error items, and clear discards it. LoggerItem renders itself as JSON or
 * falls back to plain text.
 */
package com.youku.player.tools;

import android.util.Log;

import com.youku.player.goplay.Profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录日志
 * 
 */
public class Logger {

	/**
	 * d
	 */
	public static final String LEVEL_D = "d";

	/**
	 * e
	 */
	public static final String LEVEL_E = "e";

	/**
	 * 日志级别
	 */
	public static int LOGLEVEL = 5;
	/**
	 * 当LOGLEVEL 大于4时才显示
	 */
	public static boolean VERBOSE = LOGLEVEL > 4;
	/**
	 * 当LOGLEVEL 大于3时才显示
	 */
	public static boolean DEBUG = LOGLEVEL > 3;
	/**
	 * 当LOGLEVEL 大于2时才显示
	 */
	public static boolean INFO = LOGLEVEL > 2;
	/**
	 * 当LOGLEVEL 大于1时才显示
	 */
	public static boolean WARN = LOGLEVEL > 1;
	/**
	 * 当LOGLEVEL 大于0时才显示
	 */
	public static boolean ERROR = LOGLEVEL > 0;

	private static final String REPORT = "@report";

	/**
	 * Holds every LoggerItem created, printed or not; it grows until clear is called, and 100 is
	 * only the initial capacity.
	 */
	private static ArrayList<LoggerItem> logs = new ArrayList<LoggerItem>(100);

	static {
		// Runs after logs is initialised above, so the d call inside InitDebugMode can append
		// safely.
		InitDebugMode();
	}

	/**
	 * 设置LOG是否显示
	 */

	public static void InitDebugMode() {

		// Debug mode gives level 5, turning all five flags on; otherwise level 0 turns each off,
		// for example ERROR = 0 > 0 = false.
		LOGLEVEL = Profile.debugMode == false ? 0 : 5;

		VERBOSE = LOGLEVEL > 4;
		DEBUG = LOGLEVEL > 3;
		INFO = LOGLEVEL > 2;
		WARN = LOGLEVEL > 1;
		ERROR = LOGLEVEL > 0;

		// Guards a null list; clear always assigns a new one, so this only matters if logs is
		// nulled elsewhere.
		if (logs == null) {
			logs = new ArrayList<LoggerItem>(100);
		}

		System.out.println("------------LOGLEVEL--------------LOGLEVEL--------------");
		// Goes through d, so this item is recorded even when DEBUG is false and nothing prints.
		d("flags& ApplicationInfo.FLAG_DEBUGGABLE:" + LOGLEVEL);

	}

	/**
	 * 产生一条日志
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 * @return 返回日志item，可以通过LoggerItem的getXXX()来获取日志的信息
	 */
	public static LoggerItem d(String tag, String msg) {
		// Printing depends on DEBUG, but the item is stored regardless; a null msg becomes an
		// empty string for both the print and the item.
		if (DEBUG)
			Log.d(tag, msg == null ? "" : msg);
		LoggerItem item = new LoggerItem(LEVEL_D).setTag(tag).setMsg(msg == null ? "" : msg);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 * @param tr
	 *            异常
	 * @return the item
	 */
	public static LoggerItem d(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.d(tag, msg == null ? "" : msg, tr);
		LoggerItem item = new LoggerItem(LEVEL_D).setTag(tag).setMsg(msg == null ? "" : msg).setTr(tr);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 * @return the item
	 */
	public static LoggerItem e(String tag, String msg) {
		if (ERROR)
			Log.e(tag, msg == null ? "" : msg);
		LoggerItem item = new LoggerItem(LEVEL_E).setTag(tag).setMsg(msg == null ? "" : msg);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 * @param tr
	 *            异常
	 * @return the item
	 */
	public static LoggerItem e(String tag, String msg, Throwable tr) {
		if (ERROR) {
			Log.e(tag, msg == null ? "" : msg, tr);
			// Also records a global-tag error marker before the main item, so one call adds two
			// items when ERROR is on, and the marker itself matches the getLogs filter.
			e(StringNullChecker.TAG_GLOBAL, "Logger.e()");
		}
		LoggerItem item = new LoggerItem(LEVEL_E).setTag(tag).setMsg(msg == null ? "" : msg).setTr(tr);
		logs.add(item);
		return item;
	}

	/**
	 * 全局日志的信息
	 */
	public static LoggerItem d(String msg) {
		if (DEBUG)
			Log.d(StringNullChecker.TAG_GLOBAL, msg == null ? "" : msg);
		LoggerItem item = new LoggerItem(LEVEL_D).setTag(StringNullChecker.TAG_GLOBAL).setMsg(msg == null ? "" : msg);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志，默认日志标记 StringNullChecker.TAG_GLOBAL
	 * 
	 * @param msg
	 * @param tr
	 * @return the item
	 */
	public static LoggerItem d(String msg, Throwable tr) {
		if (DEBUG)
			Log.d(StringNullChecker.TAG_GLOBAL, msg == null ? "" : msg, tr);
		LoggerItem item = new LoggerItem(LEVEL_D).setTag(StringNullChecker.TAG_GLOBAL).setMsg(msg == null ? "" : msg)
				.setTr(tr);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志，默认日志标记 StringNullChecker.TAG_GLOBAL
	 * 
	 * @param msg
	 * @return the item
	 */
	public static LoggerItem e(String msg) {
		if (ERROR)
			Log.e(StringNullChecker.TAG_GLOBAL, msg == null ? "" : msg);
		LoggerItem item = new LoggerItem(LEVEL_E).setTag(StringNullChecker.TAG_GLOBAL).setMsg(msg == null ? "" : msg);
		logs.add(item);
		return item;
	}

	/**
	 * 产生一条日志，默认日志标记 StringNullChecker.TAG_GLOBAL
	 * 
	 * @param msg
	 * @param tr
	 * @return the item
	 */
	public static LoggerItem e(String msg, Throwable tr) {
		if (ERROR)
			Log.e(StringNullChecker.TAG_GLOBAL, msg == null ? "" : msg, tr);
		LoggerItem item = new LoggerItem(LEVEL_E).setTag(StringNullChecker.TAG_GLOBAL).setMsg(msg == null ? "" : msg)
				.setTr(tr);
		logs.add(item);
		return item;
	}

	/**
	 * 清除已有的日志
	 */
	public static void clear() {
		// Swaps in a fresh list with initial capacity 100; lists already returned by getLogs are
		// separate copies and keep their items.
		logs.clear();
		logs = null;
		logs = new ArrayList<LoggerItem>(100);
	}

	/**
	 * 获取日志列表，只返回全局标记的错误日志，tag 和 level 参数不参与过滤
	 * 
	 * @param tag
	 *            未使用
	 * @param level
	 *            未使用
	 * @return 返回ArrayList<LoggerItem>，没有日志时返回null
	 */
	public static List<LoggerItem> getLogs(String tag, String level) {
		List<LoggerItem> log = null;
		// An empty store yields null, but a non-empty store with no matching item yields an empty
		// list, so callers must handle both.
		if (logs.size() < 1) {
			return log;
		}
		log = new ArrayList<LoggerItem>(logs.size());
		Iterator<LoggerItem> iterator = logs.iterator();
		while (iterator.hasNext()) {
			LoggerItem item = iterator.next();
			if (item.getTag().equals(StringNullChecker.TAG_GLOBAL) && item.getLevel().equals(LEVEL_E)) {
				log.add(item);
			}
		}

		return log;
	}

	/**
	 * 获取日志列表的JSONArray，为Logger.getLogs()的返回值的JSONArray
	 * 
	 * @param tag
	 *            未使用
	 * @param level
	 *            未使用
	 * @return 返回JSONArray
	 */
	public static JSONArray getLogJSONArray(String tag, String level) {
		JSONArray jsonArray = new JSONArray(getLogs(tag, level));
		return jsonArray;
	}

	/**
	 * Serializable record of one log call with tag, message, optional throwable and level; the
	 * setters return this so they chain.
	 */
	public static class LoggerItem implements Serializable {

		private static final long serialVersionUID = 5585582405882055305L;
		/**
		 * Defaults used when a setter is never called; the level comes only from the constructor.
		 */
		private String tag = StringNullChecker.TAG_GLOBAL;
		private String msg = "";
		private Throwable tr = null;
		private String mLevel = null;

		public LoggerItem(String level) {
			this.mLevel = level;
		}

		public LoggerItem setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public LoggerItem setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public LoggerItem setTr(Throwable tr) {
			this.tr = tr;
			return this;
		}

		public String getTag() {
			return this.tag;
		}

		public String getMsg() {
			return this.msg;
		}

		public Throwable getTr() {
			return this.tr;
		}

		@Override
		public String toString() {
			// If building the JSON throws, the item falls back to a bracketed text form, and the
			// failure itself is logged through Logger.e, adding another item.
			JSONObject o = null;
			try {
				o = toJSONObject();
			} catch (JSONException e) {
				Logger.e("LoggerItem.toString(),JSONObject = null", e);
			}

			if (o == null) {
				return "[TAG:" + this.tag + ",Message:" + this.msg + ",Throwable:"
						+ (this.tr == null ? "" : this.tr.toString()) + "]";
			} else {
				return o.toString();
			}
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject o = new JSONObject();

			o.put("log_tag", this.getTag());

			o.put("log_level", this.mLevel);

			// The key is written exactly as spelled, so readers of this JSON must match it.
			o.put("log_meaasge", this.getMsg());

			// error_info is present on every item: an empty object when no throwable is attached,
			// otherwise it holds the throwable's toString under error_cause and its stack frames
			// as an array under error_detail.
			JSONObject error = new JSONObject();
			Throwable tr = this.getTr();
			if (tr != null) {
				error.put("error_cause", this.getTr().toString());
				JSONArray a = new JSONArray(Arrays.asList(tr.getStackTrace()));
				error.put("error_detail", a);
			}

			o.put("error_info", error);
			return o;
		}

		public String getLevel() {
			return this.mLevel;
		}

	}
}
