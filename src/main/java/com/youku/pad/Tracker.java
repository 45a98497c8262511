/*
 * Static helpers that forward analytics page views and events to the shared Youku.tracker. The
 * click and drag helpers fix the category, action and label, so callers pass only an integer
 * value. Session start and stop wrap the same tracker.
 */
package com.youku.pad;

import android.content.Context;

public class Tracker {
	
	public final static String[] tab_button={"首页精选", "电影","电视剧","综艺", 
		"娱乐", "资讯", "视频", "我的优酷"};
	
	public final static String[] i_button={"详情介绍", "立即播放"};
	public final static String[] banner_button={"海报详情", "海报"};
	
	public final static String[] history_play={"本地历史","云端历史"};
	
	public final static String[] Category={"tab导航", "小i窗口","海报","相关视频","播放历史","画中画"};
	
	public final static int VALUE_BTN_DETAIL = 1;
	public final static int VALUE_HOME_THUMBNAIL = 2;
	
	public final static String CATEGORY_CLICKS = "clicks";
	public final static String CATEGORY_DRAGS = "drags";
	
	public final static String ACTION_BUTTON = "button";
	public final static String ACTION_THUMBNAIL = "thumbnail";
	public final static String ACTION_BAR = "bar";
	
	public final static String LABEL_CLICKED = "clicked";
	public final static String LABEL_DRAGGED = "dragged";
	
	/**
	 * Silently drops the event when Youku.tracker is null, so calls made before the tracker is
	 * created are lost rather than failing.
	 */
	public static void trackEvent(String category, String action, String label, int value) {
		if(isTrackerReady()) Youku.tracker.trackEvent(category, action, label, value);
	}
	private static boolean isTrackerReady(){
		return Youku.tracker != null;
	}
	
	public static void trackPageView(String pageName){
		if(isTrackerReady()) Youku.tracker.trackPageView(pageName);
	}
	
	public static void trackBtnClick(int i){
		trackEvent(CATEGORY_CLICKS, ACTION_BUTTON, LABEL_CLICKED, i);
	}
	public static void trackThumbnailClick(int i){
		trackEvent(CATEGORY_CLICKS, ACTION_THUMBNAIL, LABEL_CLICKED, i);
	}
	public static void trackDrag(int p){
		trackEvent(CATEGORY_DRAGS, ACTION_BAR, LABEL_DRAGGED, p);
	}
	
	/**
	 * Period value passed to startNewSession. Unlike the track methods, startNewSession and
	 * stopSession dereference Youku.tracker without the null check, so the tracker must exist
	 * before either is called.
	 */
	private final static int PERIOD_SECOND = 20;
	public static void startNewSession(Context context){
		Youku.tracker.startNewSession("UA-XXXXXXXX-X", PERIOD_SECOND, context);
	}
	
	public static void stopSession(){
		Youku.tracker.stopSession();
	}
}
