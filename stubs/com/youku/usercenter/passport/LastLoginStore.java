// Stand-in for the Passport sign-in SDK: remembers how the user last signed in.
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;

public class LastLoginStore {
    private static LastLoginStore sInstance;
    private final SharedPreferences mPrefs;

    private LastLoginStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("passport_last_login", Context.MODE_PRIVATE);
    }

    public static synchronized LastLoginStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LastLoginStore(context);
        }
        return sInstance;
    }

    public void setLastLoginType(String type) {
        mPrefs.edit().putString("type", type).apply();
    }
}
