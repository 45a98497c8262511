/*
 * Turns UI events into analytics calls by fixing a category and a label for each kind of event.
 * Page helpers such as trackHomeBtn call trackBtnClick, which adds the button label.
 * trackThumbnailClick and trackDrag add their own labels, and all of them end in trackEvent with a
 * value of 1. trackEvent and trackPageView act only when isTrackerReady returns true; trackEvent
 * then logs the action on a new thread. startNewSession loads ANALYTICS_ID from the default shared
 * preferences.
 */
package com.youku.player;

import android.content.Context;
import android.preference.PreferenceManager;

import com.youku.player.goplay.Profile;
import com.youku.player.tools.F;
import com.youku.player.tools.Logger;

/**
 * @description PV统计类
 */
public class Tracker {

    /**
     * PV统计ID
     */
    public static String ANALYTICS_ID = "";
    /**
     * 统计间隔
     */
    private static final int PERIOD_SECOND = 20;
    /**
     * 默认每次都计时1
     */
    private static final int TRACKER_VALUE = 1;

    /**
     * Category names are Chinese text and are passed unchanged to trackEvent as the category.
     */
    public static final String CATEGORY_CHANNEL = "频道";
    public static final String CATEGORY_HOME = "首页";
    public static final String CATEGORY_DETAIL = "详情";
    public static final String CATEGORY_UPLOAD = "上传";
    public static final String CATEGORY_PLAY_HISTORY = "播放历史";
    public static final String CATEGORY_PLAYER = "播放器";

    public static final String CATEGORY_PLAY_SKIP_HEAD_AND_TAIL = "跳片头片尾";
    public static final String CATEGORY_PLAY_LANGUAGE = "语言";
    public static final String CATEGORY_ALWAYS_COUTINUE_PLAY = "始终连播";

    // 点击大类
    public static final String CATEGORY_CLICKS = "点击";
    // 拖动大类
    public static final String CATEGORY_DRAGS = "拖动";

    /**
     * Labels tell apart a button press, a thumbnail tap and a drag within one category.
     */
    public static final String LABEL_BUTTON = "按钮";
    public static final String LABEL_THUMBNAIL = "缩略图";
    public static final String LABEL_DRAG = "拖动";

    private static void trackEvent(String category, String action,
	    String label, int value) {
	if (isTrackerReady()) {
            // Logging runs on a new thread so the caller does not wait; only the action reaches
            // the log, under the tag "Tracker".
            Thread trackerThread = new Thread() {
                public void run() {
                    super.run();
                    Logger.d("Tracker", action);
                }
            };
            trackerThread.start();
	}
    }

    public static void trackEvent(String category, String action, String label) {
        // Every public event counts as TRACKER_VALUE, which is 1.
        Tracker.trackEvent(category, action, label, TRACKER_VALUE);
    }

    private static boolean isTrackerReady() {
	// Gate for trackEvent and trackPageView: when it returns false, both do nothing.
	return false;
    }

    /*
     * 记录跳转的页面
     */
    public static void trackPageView(String pageURL) {
	if (isTrackerReady()) {
	}
    }

    /**
     * 统计某某界面某个按钮被点击
     * 
     * @param category
     * @param action
     */
    public static void trackBtnClick(String category, String action) {
	trackEvent(category, action, LABEL_BUTTON);
    }

    /**
     * 首页的按钮被按下
     * 
     * @param action
     */
    public static void trackHomeBtn(String action) {
	trackBtnClick(CATEGORY_HOME, action);
    }

    /**
     * 详情按钮被按下
     * 
     * @param action
     */
    public static void trackDetailBtn(String action) {
	trackBtnClick(CATEGORY_DETAIL, action);
    }

    /**
     * 上传按钮被按下
     * 
     * @param action
     */
    public static void trackUploadBtn(String action) {
	trackBtnClick(CATEGORY_UPLOAD, action);
    }

    /**
     * 播放历史按钮被按下
     * 
     * @param action
     */
    public static void trackPlayHistoryBtn(String action) {
	trackBtnClick(CATEGORY_PLAY_HISTORY, action);
    }

    /**
     * 播放器按钮被按下
     * 
     * @param action
     */
    public static void trackPlayerBtn(String action) {
	trackBtnClick(CATEGORY_PLAYER, action);
    }

    /**
     * 统计缩略图被点击
     * 
     * @param category
     * @param action
     */
    public static void trackThumbnailClick(String category, String action) {
	trackEvent(category, action, LABEL_THUMBNAIL);
    }
    
    /**
     * 统计某某界面某个滑动条被拖动
     * 
     * @param category
     * @param action
     */
    public static void trackDrag(String category, String action) {
	trackEvent(category, action, LABEL_DRAG);
    }
    
    /**
     * 统计播放器滑动条被拖动
     * 
     * @param action
     */
    public static void trackPlayerDrag(String action) {
	trackDrag(CATEGORY_PLAYER, action);
    }

    /**
     * 启动New Session
     */
    public static void startNewSession(Context mContext) {
	try {
	    // Reads the key "ANALYTICS_ID", with an empty default, only when F.isNull(ANALYTICS_ID) is
	    // true; any exception is ignored.
	    if (F.isNull(ANALYTICS_ID)) {
		ANALYTICS_ID = PreferenceManager.getDefaultSharedPreferences(
			mContext).getString("ANALYTICS_ID", "");
	    }
	    F.isNull(ANALYTICS_ID);
	} catch (Exception e) {
	}
    }
    
    /**
     * 停止Session
     */
    public static void stopSession() {
    }

    public static void trackAlwaysCoutinuePlayBtn(Context mContext) {
	// Play mode 1 logs the "always continuous play on" action under the player category; every
	// other mode logs the "off" action.
	if (Profile.getPlayMode(mContext) == 1) {
	    trackBtnClick(CATEGORY_PLAYER, "始终连播打开");
	} else {
	    trackBtnClick(CATEGORY_PLAYER, "始终连播关闭");
	}
    }

    public static void trackPlaySkipHeadAndTailBtn() {
	// Reads the current skip-intro-and-ending setting and logs it as the on or off action.
	if (Profile.isSkipHeadAndTail()) {
	    trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾打开");
	} else {
	    trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾关闭");
	}
    }

    public static void trackPlayLanguageBtn() {
	trackBtnClick(CATEGORY_PLAYER, "语言");
    }
}
