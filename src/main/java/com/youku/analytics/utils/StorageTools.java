/*
 * Stores and reads strings in one private SharedPreferences file named by ANALYTICS_AGENT_HEADER;
 * Tools uses it to keep generated identifiers across restarts.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class StorageTools {	
	private static final String ANALYTICS_AGENT_HEADER = "analytics_agent_header_";	
	
	public static void savePreference(Context context, String key, String value){
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(key, value);
			// commit writes synchronously, so the caller waits until the value is stored; a null
			// context skips the save without any log.
			editor.commit();			
		}		
	}
	
	public static String getHeaderPreference(Context context, String key){
		// Returns "" when the context is null, the key is empty, or the key was never saved.
		String value = "";
		if (context != null & !TextUtils.isEmpty(key)) {
			SharedPreferences preferences = context.getSharedPreferences(ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE);
			value = preferences.getString(key, "");
		}
		return value;
	}
}
