/*
 * Carries one counting window's totals from DanmakuMonitor.commit to TimeReporter.commitTime;
 * openingTime equals visibleTime plus invisibleTime plus errorTime, and errorCode is the error bit
 * mask as a decimal string.
 */
package com.youku.danmaku.monitor;

public class PerformanceData {
    /**
     * 播放的秒数
     */
    public int openingTime;
    /**
     * visibleTime:正常弹幕显示的秒数
     */
    public int visibleTime;
    /**
     * errorTime:非正常状态的弹幕秒数
     */
    public int errorTime;
    /**
     * 累计总消耗
     */
    public int performance;
    /**
     * 弹幕不可见秒数
     */
    public int invisibleTime;
    /**
     * 异常码
     */
    public String errorCode;
    /**
     * 离线缓存
     */
    public boolean offlineVideo;

    /**
     * Used for debug logging of each committed window.
     */
    @Override
    public String toString() {
        return "performance{" +
                "openingTime=" + openingTime +
                ", visibleTime=" + visibleTime +
                ", errorTime=" + errorTime +
                ", performance=" + performance +
                ", invisibleTime=" + invisibleTime +
                ", errorCode='" + errorCode + '\'' +
                ", offlineVideo=" + offlineVideo +
                '}';
    }
}
