package com.youku.player2.account;

/**
 * Whether the cache panel is picking episodes (select mode) right now.
 */
public class CacheSelectState {

    private static volatile boolean sSelectMode;

    public static void setSelectMode(boolean selectMode) {
        sSelectMode = selectMode;
    }

    public static boolean isSelectMode() {
        return sSelectMode;
    }
}
