/*
 * Holds process-wide static settings for the player plugin: context, tag, user agent, data path
 * and flags. initProfile sets the tag, user agent and context and marks isInited before running
 * PlayerSettings' initData, so those fields are already set when that call runs.
 */
package com.youku.config;

import android.content.Context;

import com.youku.player.util.PlayerSettings;

public class BasePlugin {
	public static Context mContext;
	public static boolean isInited = false;
	public static boolean isDebug = false;
	/** user agent */
	public static String USER_AGENT = "";
	public static String TAG;
	public static String DATA_PATH = "/data/data/";
	public static boolean LOG = true;

	BasePlugin() {}

	/**
	 * plugin初始化
	 */
	public static void initProfile(String TAG, String USER_AGENT, Context mContext) {
		BasePlugin.isInited = true;
		BasePlugin.TAG = TAG;
		BasePlugin.USER_AGENT = USER_AGENT;
		BasePlugin.mContext = mContext;

		PlayerSettings.getInstance().initData();
	}

}
