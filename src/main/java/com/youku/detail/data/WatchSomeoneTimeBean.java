package com.youku.detail.data;

/**
 * One section of a "watch someone" snippet: where it starts and ends in the video, in ms.
 */
public class WatchSomeoneTimeBean {

    public int startTime;
    public int endTime;

    public WatchSomeoneTimeBean() {
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
