package com.youku.upsplayer.module;

/**
 * 描述信息
 */
public class DescriptionInfo {
    /**
     * Both fields stay null until assigned, because the constructor sets nothing.
     */
    public DescriptionInfo() {
    }

    // 视频描述, desc
    public String desc;
    // 视频短描述, shortDesc
    public String shortDesc;
}
