package com.youku.planet.input.plugin.multimediapanel;

/** A picked video of a post with its size, rotation and cover frame. */
public class VideoVo {
    public long duration;
    public long width;
    public long height;
    public int rotate;
    public String videoPicUrl;
    public String videoType;
    public String videoUrl;
}
