package com.youku.upsplayer.module;

/**
 * The "trial" part of a UPS play info: how much of a paid video may be watched.
 */
public class Trial {
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
    public int look_ten_type;
}
