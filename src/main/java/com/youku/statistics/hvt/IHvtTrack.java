package com.youku.statistics.hvt;

/**
 * The video measurement report of a play: stage 1 when it begins, 3 when it ends (with the seconds
 * played).
 */
public interface IHvtTrack {
    void send(int stage, String vid, String value);
}
