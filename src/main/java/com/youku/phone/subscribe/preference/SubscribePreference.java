/*
 * Keeps one boolean flag under KEY_SHARE_PREFERENCE_FIRST_SUBSCRIBE in the
 * prefs_app_offline_subscribe file, through a single shared instance.
 */
package com.youku.phone.subscribe.preference;

import android.content.Context;

public class SubscribePreference extends BaseSharePreference {

	public static final String KEY_SHARE_PREFERENCE_SUFFIX = "offline_subscribe";

	public static final String KEY_SHARE_PREFERENCE_FIRST_SUBSCRIBE = "share_preference_first_subscribe";

	private static SubscribePreference mInstance;

	public static SubscribePreference getInstance(Context context){
		if(mInstance == null){
			// The application context is stored, so the singleton does not hold on to the caller's
			// context.
			mInstance = new SubscribePreference(context.getApplicationContext());
		}
		return mInstance;
	}

	private SubscribePreference(Context context) {
		super(context);
	}

	@Override
	public String getPreferencesSuffix() {
		return KEY_SHARE_PREFERENCE_SUFFIX;
	}

	public boolean isFirstSubscribe() {
		// Returns true until setFirstSubscribe stores a value; MtopManager stores false after a
		// successful follow.
		return mPreferencesHelper.getBoolean(KEY_SHARE_PREFERENCE_FIRST_SUBSCRIBE, true);
	}

	public void setFirstSubscribe(boolean hasShowed) {
		mPreferencesHelper.putBoolean(KEY_SHARE_PREFERENCE_FIRST_SUBSCRIBE, hasShowed);
	}
}
