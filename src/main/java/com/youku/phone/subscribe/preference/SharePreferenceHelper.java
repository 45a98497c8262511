/*
 * Thin wrapper over one named private SharedPreferences file. Each getter and setter looks the
 * file up again through the context, and each setter opens its own editor and applies one change.
 */
package com.youku.phone.subscribe.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper {
	private final Context mContext;
	private final String mPreferencesFileName;

	public static SharePreferenceHelper newInstance(Context context, String preferencesFileName) {
		return new SharePreferenceHelper(context, preferencesFileName);
	}

	public SharePreferenceHelper(Context context, String preferencesFileName) {
		mContext = context;
		mPreferencesFileName = preferencesFileName;
	}

	private SharedPreferences getPreferences() {
		// MODE_PRIVATE keeps the file to this app, and the context returns the same cached
		// instance for a given name, so repeated lookups are cheap.
		return mContext.getSharedPreferences(mPreferencesFileName, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	public void putInt(String key, int value) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// sees the new value even before the write finishes.
		getEditor().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue){
		// Each getter returns defValue when the key is absent.
		return getPreferences().getInt(key, defValue);
	}

	public void putString(String key, String value) {
		getEditor().putString(key, value).apply();
	}

	public String getString(String key, String defValue){
		return getPreferences().getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue){
		return getPreferences().getBoolean(key, defValue);
	}

	public void putLong(String key, long value){
		getEditor().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue){
		return getPreferences().getLong(key, defValue);
	}

	public boolean contains(String key){
		return getPreferences().contains(key);
	}

	public void remove(String key) {
		getEditor().remove(key).apply();
	}
}
