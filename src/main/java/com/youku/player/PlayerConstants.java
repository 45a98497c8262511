package com.youku.player;

/**
 * The log tags of the player.
 */
public class PlayerConstants {
    public static final String TAG_PREFIX = "YKPlayer.";
    public static final String LOG_TAG = TAG_PREFIX + "Player";
    public static final String TAG = LOG_TAG;
    public static final String TAG_PLAYER = TAG_PREFIX + "PlayFlow";
    public static final String TAG_BUFFER_MONITOR = TAG_PREFIX + "BufferMonitor";
    public static final String TAG_DANMAKU = TAG_PREFIX + "Danmaku";
    public static final String DANMAKU_TAG = TAG_DANMAKU;
    public static final String TAG_TIME = TAG_PREFIX + "Time";
    public static final String TAG_ORIENTATION = TAG_PREFIX + "Orientation";
    public static final String TAG_FREE_FLOW = TAG_PREFIX + "FreeFlow";
    public static final String TAG_AD = TAG_PREFIX + "Ad";
}
