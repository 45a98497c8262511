package com.youku.player.base;

/** The base of the older player's screens. */
public class YoukuBasePlayerActivity extends PermissionCompatActivity {

    /** The device plays through the native player (set once the player starts). */
    public static boolean isHighEnd;
}
