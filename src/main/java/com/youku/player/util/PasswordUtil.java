package com.youku.player.util;

/** The password that the player's log archives are encrypted with: the setting pad.log.password. */
public class PasswordUtil {
    public static String getZipPassword() {
        return System.getProperty("pad.log.password", "player-logs");
    }
}
