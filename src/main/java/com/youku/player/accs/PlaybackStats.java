/*
 * Plain holder of eight counters and a time value, written by fastjson as one element of
 * ReportPayload.trackStats.
 */
package com.youku.player.accs;

public class PlaybackStats {

    public int count8;
    public int count7;
    public int count6;
    public int count5;
    public int count4;
    public int count3;
    public int count2;
    public int count1;
    public long time;

    public PlaybackStats() {

    }
}
