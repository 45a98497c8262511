/*
 * Holds timing and advert data for a video; toString prints the start and offset times through
 * DanmakuUtils2.formatTime, the duration as a raw number, and the next advert as null when absent.
 */
package com.youku.danmaku.info;

import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.danmaku.util.DanmakuUtils2;

public class DanmakuVideoInfo {
    public DanmakuAdvInfo nextAdvert;
    public long mStartTime;
    public long mDuration;
    public long offsetStartTime;
    public int vid;

    @Override
    public String toString() {
        return "DanmakuVideoInfo{" +
                " mVid=" + vid +
                ", mStartTime=" + DanmakuUtils2.formatTime(mStartTime) +
                ", mDuration=" + mDuration +
                ", mOffsetStartTime=" + DanmakuUtils2.formatTime(offsetStartTime) +
                ", mNextAdv="+(nextAdvert==null?"null":nextAdvert.toString())+" }";
    }
}
