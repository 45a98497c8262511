package com.youku.YKAnTracker;

import android.content.Context;

import com.youku.YKAnTracker.tool.SessionUnitil;

/**
 * 流量统计的事件入口。事件码：A1001 启动，A1002 退出，A1004 从后台返回，A1005 页面开始，A1006 页面结束，
 * A1007 联网请求，A1008 联网返回，A2010 播放按钮，A3001 自定义事件。
 * 页面、自定义事件各有一个会话id，联网请求和返回共用按地址记下的会话id。
 */
public class TrackerEvent extends BaseTracker {

	/** 开始统计（应用启动时调用一次） */
	public static void startNewSession(Context context, String pid, String guid, String uuid, String appname,
			String appver) {
		startNew(Apptype.YOUKU, context, pid, guid, uuid, appname, appver);
	}

	public static void start(Boolean isLogin) {
		appEvent("A1001", isLogin);
	}

	public static void exit(Boolean isLogin) {
		appEvent("A1002", isLogin);
	}

	public static void stopSession() {
		stopTimer();
	}

	public static void backToFront(Boolean isLogin) {
		appHomeKeyBack("A1004", isLogin);
	}

	public static void pageStart(String pageName, Boolean isLogin) {
		SessionUnitil.pageEvent_session = SessionUnitil.creatSession();
		pageEvent(SessionUnitil.pageEvent_session, "A1005", pageName, isLogin);
	}

	public static void pageExit(String pageName, Boolean isLogin) {
		pageEvent(SessionUnitil.pageEvent_session, "A1006", pageName, isLogin);
	}

	public static void netRequest(String uri, Boolean isLogin) {
		String session = SessionUnitil.creatSession();
		SessionUnitil.http_session.put(uri, session);
		netEvent(session, "A1007", uri, isLogin);
	}

	public static void netResponse(String uri, String result, Boolean isLogin) {
		String session = SessionUnitil.http_session.remove(uri);
		netEvent(session, "A1008", uri, result, isLogin);
	}

	/** 播放器按钮的点击，code为按钮码 */
	public static void playButton(String vid, String code, Boolean isLogin) {
		if (SessionUnitil.playEvent_session == null) {
			SessionUnitil.playEvent_session = SessionUnitil.creatSession();
		}
		playEvent(SessionUnitil.playEvent_session, "A2010", vid, code, isLogin);
	}

	/** 自定义事件：name事件名，pageName所在页面，target目标 */
	public static void tracker(String name, String pageName, String target, Boolean isLogin) {
		SessionUnitil.customEvent_session = SessionUnitil.creatSession();
		tracker(SessionUnitil.customEvent_session, name, "A3001", pageName, target, isLogin);
	}
}
