/*
 * One subtitle text and the inclusive span during which it shows.
 */
package com.youku.player2.plugin.subtitle;

public class SubtitleCue {
    public long start;
    public long end;
    public String text;
}
