package com.youku.analytics.utils;

import java.util.HashMap;

/**
 * 旧版点击打点（y1./y4.开头的spm）到新版控件事件的映射，key为去掉前缀后的spm。
 */
public class LegacyEventMappings {
	/** key -> 新版spm */
	public static final HashMap<String, String> LEGACY_KEYS = new HashMap<String, String>();
	/** key -> 控件事件所在页面 */
	public static final HashMap<String, String> CONTROL_PAGE_NAMES = new HashMap<String, String>();
	/** key -> 控件名 */
	public static final HashMap<String, String> CONTROL_NAMES = new HashMap<String, String>();

	static {
		put("player.skipad", "a2h08.8165823.fullplayer.skipad", "page_playpage", "fullplayerskipad");
		put("detail.skipad", "a2h08.8165823.smallplayer.skipad", "page_playpage", "smallplayerskipad");
	}

	private static void put(String key, String spm, String pageName, String controlName) {
		LEGACY_KEYS.put(key, spm);
		CONTROL_PAGE_NAMES.put(key, pageName);
		CONTROL_NAMES.put(key, controlName);
	}
}
