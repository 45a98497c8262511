package com.youku.upsplayer.module;

/**
 * The "fee" part of a UPS play info: the ways the video can be paid for.
 */
public class Fee {
    public String[] paid_type;
}
