package com.youku.planet.input.plugin.multimediapanel;

/** A finished audio recording of a post. */
public class AudioVo {
    public long duration;
    public String audioUrl;
}
