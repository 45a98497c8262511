/*
 * Builds parameter maps for danmaku user actions and sends them through AnalyticsApi. Most reports
 * start from buildBaseParams, add an spm string, and go through trackPageEvent, which stamps the
 * static mAbTest value on every control event. trackEvent sends custom events without that stamp.
 * The user id comes from the IYoukuDataSource service, looked up at each call.
 */
package com.youku.danmaku.stats;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuTracker {

	/**
	 * Copied as the "abtest" parameter into every event sent through trackPageEvent.
	 */
	public static int mAbTest = 0;

	// 设置页退出事件追踪
	public static void reportDanmuSettings(String videoId, String extra, Map<String, Float> settings, List<Boolean> blockList, boolean blockColor) {
		// Only a null map is checked: each of the four keys must be present, because unboxing a
		// missing Float throws, and blockList needs at least three entries.
		if (null == settings) {
			return;
		}
		float danmu_alpha = settings.get("danmaku_alpha");
		float danmu_density = settings.get("danmaku_density");
		float danmu_speed = settings.get("danmaku_speed");
		float danmu_text_scale = settings.get("danmaku_text_scale");
		boolean showSpecialMode = blockList.get(0);
		boolean showMvip = blockList.get(1);
		boolean showSpecialWord = blockList.get(2);
		String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("uid", uid);
		params.put("alpha", String.valueOf(danmu_alpha));
		params.put("num", String.valueOf(danmu_density));
		params.put("speed", String.valueOf(danmu_speed));
		params.put("size", String.valueOf(danmu_text_scale));
		// The keys follow a fixed order: list index 1 goes to block1, index 0 to block2 and index
		// 2 to block3.
		params.put("block1", String.valueOf(showMvip));
		params.put("block2", String.valueOf(showSpecialMode));
		params.put("block3", String.valueOf(showSpecialWord));
		params.put("block4", String.valueOf(blockColor));
		params.put("spm", "a2h08.8165823.fullplayer.danmusetting2finish");
		trackPageEvent("page_playpage", "danmusetting2finish", params);
	}
	
	public static void reportSend(String videoId, String title, String content, boolean single, boolean isSmallScreen, int count) {
		reportSendWithEvent(videoId, title, content, single, isSmallScreen, count, "danmusend");
	}
	
	public static void reportSendWithEvent(String videoId, String title, String content, boolean single, boolean isSmallScreen, int count, String event) {
		String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("uid", uid);
		params.put("keyword", content);
		params.put("send", String.valueOf(count));
		// A single send is tagged type "2" and any other "1".
		params.put("type", single ? "2" : "1");
		String spm = "a2h08.8165823";
		// For example, event "danmusend" on the small screen gives spm
		// "a2h08.8165823.smallplayer.danmusend".
		if (isSmallScreen) {
			spm += ".smallplayer." + event;
		} else {
			spm += ".fullplayer." + event;
		}
		params.put("spm", spm);
		trackPageEvent("page_playpage", event, params);
	}
	
	public static void trackPageEvent(String label, String pageName, HashMap<String, String> params) {
		// Writes into the caller's map and replaces any abtest value already in it.
		putParam(params, "abtest", String.valueOf(mAbTest));
		AnalyticsApi.sendControlEvent(label, pageName, params);
	}

	public static void trackEvent(String label, int controlName, String arg1, String arg2, String arg3, HashMap<String, String> params) {
		AnalyticsApi.sendCustomEvent(label, controlName, arg1, arg2, arg3, params);
	}

	/**
	 * Sends custom event id 19999 with an empty label and empty arguments.
	 */
	public static void trackDefault(HashMap<String, String> params) {
		trackEvent("", 19999, "", "", "", params);
	}

	public static HashMap<String, String> buildBaseParams(String videoId) {
		String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		// Null or empty ids are left out, not stored as empty values; this map uses the key "UID",
		// while the report methods above use "uid".
		if (!TextUtils.isEmpty(videoId)) {
			params.put("vid", videoId);
		}
		if (!TextUtils.isEmpty(uid)) {
			params.put("UID", uid);
		}
		return params;
	}

	/**
	 * Returns the same map it was given; on null it creates a new one, which reaches the caller
	 * only through the return value.
	 */
	public static HashMap<String, String> putParam(HashMap<String, String> params, String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
		return params;
	}

	public static void reportSpm(String spm, String event, String videoId) {
		HashMap<String, String> params = buildBaseParams(videoId);
		putParam(params, "spm", spm);
		trackPageEvent("page_playpage", event, params);
	}
	
	public static void reportWithExtras(String spm, String event, String videoId, Map<String, String> extras) {
		HashMap<String, String> params = buildBaseParams(videoId);
		if (extras != null) {
			// Extras are added before spm, so an spm key in extras is overwritten.
			params.putAll(extras);
		}
		putParam(params, "spm", spm);
		trackPageEvent("page_playpage", event, params);
	}

	public static void reportPlayPage(String spm, String event, String videoId) {
		HashMap<String, String> params = buildBaseParams(videoId);
		putParam(params, "spm", spm);
		// Goes out as custom event 2201 with arg1 "page_playpage_" plus the event, so no abtest
		// value is added.
		trackEvent("page_playpage", 2201, "page_playpage_" + event, "", "", params);
	}

}
