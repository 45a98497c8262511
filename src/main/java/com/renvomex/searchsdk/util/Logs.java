/*
 * Writes error logs through Log.e only when AppContext.isShowLog is set, replacing a null message
 * with "" and using the tag "soku_search" when none is given.
 */
package com.renvomex.searchsdk.util;

import android.util.Log;

public class Logs {

	public static void error(String tag, String str, Throwable throwable) {
		if (AppContext.isShowLog) {
			if (str == null) {
				str = "";
			}
			Log.e(tag, str, throwable);
		}
	}

	public static void error(String str, Throwable throwable) {
		if (AppContext.isShowLog) {
			if (str == null) {
				str = "";
			}
			Log.e("soku_search", str, throwable);
		}
	}
}
