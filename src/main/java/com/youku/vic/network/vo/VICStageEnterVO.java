/*
 * Serializable description of how a stage enters. It holds an enter mode, the enter time as a
 * nullable Float, the stage id, an ack interval, an activation ack mode and an animation name.
 * getTime returns null when unset, unlike the exit time in VICStageExitVO, so callers that unbox
 * it must check first.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;

public class VICStageEnterVO implements Serializable {
    private String mode;
    // 进入时间
    private Float time;
    private Long stageId;
    private Integer ackInterval;
    // 响应模式
    private String activateAckMode;
    private String animation;

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public Integer getAckInterval() {
        return ackInterval;
    }

    public void setAckInterval(Integer ackInterval) {
        this.ackInterval = ackInterval;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Float getTime() {
        return time;
    }

    public void setTime(Float time) {
        this.time = time;
    }

    public Long getStageId() {
        return stageId;
    }

    public void setStageId(Long stageId) {
        this.stageId = stageId;
    }

    public String getActivateAckMode() {
        return activateAckMode;
    }

    public void setActivateAckMode(String activateAckMode) {
        this.activateAckMode = activateAckMode;
    }
}
