package com.weldanix;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录启动、结束和自定义事件；统计脚本通过TGStatisticsControllerBridge的takeEvents取走并上报。
 */
public class StatisticsController {
	private final Context context;
	private final Map<String, Long> startedEvents = new HashMap<String, Long>();
	private JSONArray events = new JSONArray();
	private String appKey;

	public StatisticsController(Context context) {
		this.context = context;
	}

	public synchronized void onAppLaunch(String appKey) {
		this.appKey = appKey;
		add("launch", null, null, 0);
	}

	public synchronized void onAppTerminate() {
		add("terminate", null, null, 0);
	}

	public synchronized void eventStart(String eventID, String eventPrimaryKey, Map<String, String> actionProperty) {
		startedEvents.put(eventID + "#" + eventPrimaryKey, System.currentTimeMillis());
		add(eventID, eventPrimaryKey, actionProperty, 0);
	}

	/** 没有对应的开始事件时不记录 */
	public synchronized void eventEnd(String eventID, String eventPrimaryKey) {
		Long start = startedEvents.remove(eventID + "#" + eventPrimaryKey);
		if (start != null) {
			add(eventID, eventPrimaryKey, null, System.currentTimeMillis() - start);
		}
	}

	public synchronized void event(String eventID, Map<String, String> actionProperty) {
		add(eventID, null, actionProperty, 0);
	}

	/** 取走积累的事件（JSON数组） */
	@JavascriptInterface
	public synchronized String takeEvents() {
		String result = events.toString();
		events = new JSONArray();
		return result;
	}

	private void add(String id, String key, Map<String, String> props, long duration) {
		try {
			JSONObject o = new JSONObject();
			o.put("app_key", appKey);
			o.put("event_id", id);
			if (key != null) {
				o.put("primary_key", key);
			}
			if (props != null) {
				o.put("props", new JSONObject(props));
			}
			if (duration > 0) {
				o.put("duration", duration);
			}
			o.put("time", TimeUtil.currentTime());
			events.put(o);
		} catch (Exception e) {
			com.weldanix.log.Logger2.log(e);
		}
	}
}
