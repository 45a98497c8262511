/*
 * Base for preference classes backed by a file named "prefs_app_" plus the subclass's suffix,
 * which subclasses reach through mPreferencesHelper.
 */
package com.youku.phone.subscribe.preference;

import android.content.Context;

public abstract class BaseSharePreference {
	private static final String PREFERENCES_NAME_PREFIX = "prefs_app_";
	protected final Context mContext;
	protected SharePreferenceHelper mPreferencesHelper;

	public BaseSharePreference(Context context) {
		mContext = context;
		// getPreferencesSuffix runs here before the subclass constructor body, so it must not
		// depend on subclass instance fields.
		mPreferencesHelper = SharePreferenceHelper.newInstance(mContext, getFullPreferenceFileName());
	}

	public String getFullPreferenceFileName() {
		return PREFERENCES_NAME_PREFIX + getPreferencesSuffix();
	}

	public abstract String getPreferencesSuffix();
}
