/*
 * Plain data for a system danmaku: its start and end times, text, link, display settings and
 * priority, plus a show task attached through setShowTask and read back with getShowTask.
 */
package com.youku.danmaku.info;

import com.youku.danmaku.model.SysDanmakuModel;

public class SysDanmakuInfo {
    public long startTime;
    public long endTime;
    public String text;
    public String url;
    public boolean enabled;
    public int displayMethod;
    public int repeatCount;
    public int priority;
    public int duration;
    public String title;
    public int id;
    private SysDanmakuModel.SysDanmakuShowTask showTask;

    public SysDanmakuModel.SysDanmakuShowTask getShowTask() {
        return showTask;
    }

    public void setShowTask(SysDanmakuModel.SysDanmakuShowTask showTask) {
        this.showTask = showTask;
    }
}
