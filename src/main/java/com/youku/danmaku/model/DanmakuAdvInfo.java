/*
 * Holds one ad's id, start time, display duration and start-time offset, with plain getters and
 * setters and no validation. The no-argument constructor leaves the id null and all three times at
 * zero.
 */
package com.youku.danmaku.model;

import com.youku.danmaku.util.DanmakuUtils2;

/**
 * 广告信息类
 */
public class DanmakuAdvInfo {

    private String advId;//广告id

    private long advStartTime;//广告展示的时间

    private long advDuration;//广告展示的时长

    private long advOffsetStartTime;//广告开始时间的偏移量

    public DanmakuAdvInfo() {

    }

    public void setAdvId(String id) {
        this.advId = id;
    }

    public void setAdvStartTime(long startTime) {
        this.advStartTime = startTime;
    }

    public void setAdvDuration(long duration) {
        this.advDuration = duration;
    }

    public void setAdvOffsetStartTime(long offsetStartTime) {
        this.advOffsetStartTime = offsetStartTime;
    }

    public String getAdvId() {
        return this.advId;
    }

    public long getAdvStartTime() {
        return this.advStartTime;
    }

    public long getAdvDuration() {
        return this.advDuration;
    }

    public long getAdvOffsetStartTime() {
        return this.advOffsetStartTime;
    }

    @Override
    public String toString() {
        // The start time and the offset are rendered through DanmakuUtils2.formatTime, while the
        // duration is printed as its raw long value, so the output mixes two formats.
        return "DanmakuAdvInfo{ advId=" + this.advId + ", advStartTime=" + DanmakuUtils2.formatTime(this.advStartTime) + ", advDuration=" + this.advDuration + ", advOffsetStartTime=" + DanmakuUtils2.formatTime(this.advOffsetStartTime) + " }";
    }
}
