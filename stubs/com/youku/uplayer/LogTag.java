// Stand-in for the native player SDK (uplayer): the log tags of the player.
package com.youku.uplayer;

public class LogTag {
    public static final String TAG_PREFIX = "YKPlayer.";
    public static final String TAG_PLAYER = TAG_PREFIX + "Player";
}
