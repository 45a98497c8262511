/*
 * Serializable description of how a stage leaves: exit mode, close mode, exit time and animation
 * name.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;

public class VICStageExitVO implements Serializable {
    private String exitMode;

    private String closeMode;

    // 离开时间
    private Float exitTime;

    private String animation;

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getCloseMode() {
        return closeMode;
    }

    public void setCloseMode(String closeMode) {
        this.closeMode = closeMode;
    }

    public String getExitMode() {
        return exitMode;
    }

    public void setExitMode(String exitMode) {
        this.exitMode = exitMode;
    }

    public Float getExitTime() {
        // A missing exitTime reads as 0, so callers can unbox it without a null check. An explicit
        // 0 and an absent value look the same.
        return exitTime == null ? 0 : exitTime;
    }

    public void setExitTime(Float exitTime) {
        this.exitTime = exitTime;
    }
}
