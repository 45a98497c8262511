/*
 * Singleton wrapper over a private SharedPreferences file that stores one boolean, defaulting to
 * false. HistoryInfoHelper reads it to choose between the legacy and new history stores, and
 * nothing here resets it once set.
 */
package com.youku.playhistory.innerdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 */
public class PlayHistoryPreference {

    private static final String SQLITE_SYNCED = "sqlite_synced";
    private static final String PASSPORT_PREFERENCE = "passport_preference";

    private SharedPreferences mPreference;
    private static PlayHistoryPreference sInstance;

    private PlayHistoryPreference(Context context) {
        mPreference = context.getSharedPreferences(PASSPORT_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance, and later contexts are ignored.
     */
    public static synchronized PlayHistoryPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayHistoryPreference(context);
        }
        return sInstance;
    }

    public boolean isSqliteSynced() {
        return mPreference.getBoolean(SQLITE_SYNCED, false);
    }

    public void setSqliteSynced() {
        mPreference.edit().putBoolean(SQLITE_SYNCED, true).apply();
    }

}
