package com.youku.analytics.utils;

import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计过程中要传递的状态：上次控件的参数（翻页参数）、当前页面名、vv参数、utparam-cnt。
 */
public class AnalyticsUtils {

	private static final HashMap<String, String> lastControlArgsMap = new HashMap<String, String>();
	private static final HashMap<String, String> vvArgsMap = new HashMap<String, String>();
	private static String pageName = "";
	private static String utParamCnt = "";

	public static HashMap<String, String> getLastControlArgsMap() {
		return lastControlArgsMap;
	}

	public static HashMap<String, String> getVvArgsMap() {
		return vvArgsMap;
	}

	/**
	 * 点击后记录本次控件的参数，供下一个页面和播放使用：spm变为spm-url，utparam变为utparam-url。
	 */
	public static void updateLastControlArgs(Map<String, String> args) {
		lastControlArgsMap.clear();
		if (args == null) {
			return;
		}
		putIfNotEmpty("spm-url", args.get("spm"));
		putIfNotEmpty("scm", args.get("scm"));
		putIfNotEmpty("track_info", args.get("track_info"));
		putIfNotEmpty("scg_id", args.get("scg_id"));
		putIfNotEmpty("utparam-url", args.get("utparam"));
		vvArgsMap.clear();
		vvArgsMap.putAll(lastControlArgsMap);
	}

	private static void putIfNotEmpty(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			lastControlArgsMap.put(key, value);
		}
	}

	/**
	 * 控件的ext参数全部带到控件事件上。
	 */
	public static void applyControlArgs(Map<String, String> args, UTHitBuilders.UTControlHitBuilder builder) {
		if (args == null || builder == null) {
			return;
		}
		for (Map.Entry<String, String> entry : args.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				builder.setProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	public static boolean hasLegacyPage(String legacySpm) {
		return !TextUtils.isEmpty(legacySpm) && (legacySpm.startsWith("y1.") || legacySpm.startsWith("y4."));
	}

	/** "y1.player.skipad" -> "player.skipad" */
	public static String getLegacyPageKey(String legacySpm) {
		return hasLegacyPage(legacySpm) ? legacySpm.substring(3) : legacySpm;
	}

	/**
	 * 旧版打点：ext参数，再加上映射出的新版spm。
	 */
	public static void applyLegacyControlArgs(String legacySpm, Map<String, String> ext,
			UTHitBuilders.UTControlHitBuilder builder) {
		applyControlArgs(ext, builder);
		String spm = LegacyEventMappings.LEGACY_KEYS.get(getLegacyPageKey(legacySpm));
		if (!TextUtils.isEmpty(spm)) {
			builder.setProperty("spm", spm);
		}
	}

	public static void updateLegacyControlArgs(String legacySpm) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("spm", LegacyEventMappings.LEGACY_KEYS.get(getLegacyPageKey(legacySpm)));
		updateLastControlArgs(args);
	}

	public static void setCurrentPageName(String name) {
		pageName = name;
	}

	public static void updateCurrentPageName(String name) {
		if (!TextUtils.isEmpty(name)) {
			pageName = name;
		}
	}

	public static void setPageName(String name) {
		pageName = name;
	}

	public static String getPageName() {
		return pageName;
	}

	public static void setUtparamCnt(String cnt) {
		utParamCnt = cnt;
	}

	public static String getUtParamCnt() {
		return utParamCnt;
	}

	public static void setVvlink(String vvlink) {
		vvArgsMap.put("vvlink", vvlink);
	}

	public static String getUtdid() {
		return Tools.getContext() == null ? "" : Tools.getRGUID(Tools.getContext());
	}

	public static boolean isEqual(double a, double b, double epsilon) {
		return Math.abs(a - b) < epsilon;
	}
}
