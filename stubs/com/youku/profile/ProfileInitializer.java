// Stand-in for the native player's profile setup: keeps the log tag, user agent and context it is given.
package com.youku.profile;

import android.content.Context;

public class ProfileInitializer {
    public static String tag;
    public static String userAgent;
    public static Context context;

    public static void initProfile(String logTag, String agent, Context appContext) {
        tag = logTag;
        userAgent = agent;
        context = appContext;
    }
}
