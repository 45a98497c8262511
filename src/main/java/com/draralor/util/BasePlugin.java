package com.draralor.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 插件的公共方法。
 */
public class BasePlugin {

	/** 本应用可用的内存上限（MB） */
	public static int getMemoryClass(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am == null ? 0 : am.getMemoryClass();
	}
}
