package com.youku.vic.network.vo;

import java.io.Serializable;

/**
 * One point of a stage's path: where the target is (position) at a video time in ms.
 */
public class VICResourcePathPointVO implements Serializable {
    private long time;
    private VICResourcePositionVO position;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public VICResourcePositionVO getPosition() {
        return position;
    }

    public void setPosition(VICResourcePositionVO position) {
        this.position = position;
    }
}
