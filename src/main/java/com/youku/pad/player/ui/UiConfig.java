/*
 * Holds one public, mutable, static count that starts at 4.
 */
package com.youku.pad.player.ui;

public class UiConfig {

    public static int defaultCount = 4;

}
