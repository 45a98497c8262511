package com.youku.player2.util;

/**
 * Constants of the player's reports.
 */
public class Constants {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
}
