package com.youku.config;

import android.content.Context;

/**
 * Who the player says it is in its requests: its name and user agent.
 */
public class PlayerProfile {
    public static String playerName;
    public static String userAgent;

    public static void initProfile(String name, String agent, Context context) {
        playerName = name;
        userAgent = agent;
    }
}
