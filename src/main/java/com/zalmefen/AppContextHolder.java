/*
 * Lazily creates one shared holder of the application Context, taken from AppHolder on the first
 * getInstance call; the synchronized method keeps concurrent first calls from building two
 * holders.
 */
package com.zalmefen;

import android.content.Context;

import com.youku.util.AppHolder;

public class AppContextHolder {
    private static AppContextHolder instant;

    public boolean enabled = true;;

    public Context mApplicationContext;

    public AppContextHolder(Context context) {
        mApplicationContext = context;
        enabled = true;
    }

    public static synchronized AppContextHolder getInstance() {
        if (instant == null) {
            instant = new AppContextHolder(AppHolder.getApplication());
        }
        return instant;
    }
}
