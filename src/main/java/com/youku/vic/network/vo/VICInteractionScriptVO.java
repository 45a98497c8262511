/*
 * Plain holder for one interaction script: its script id, activity id and list of stages. It does
 * not implement Serializable, unlike the other VO classes here.
 */
package com.youku.vic.network.vo;

import java.util.List;

public class VICInteractionScriptVO {
    private Long scriptId;
    private Long activityId;
    private List<VICInteractionScriptStageVO> stageList;

    public Long getScriptId() {
        return scriptId;
    }

    public void setScriptId(Long scriptId) {
        this.scriptId = scriptId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public List<VICInteractionScriptStageVO> getStageList() {
        return stageList;
    }

    public void setStageList(List<VICInteractionScriptStageVO> stageList) {
        this.stageList = stageList;
    }
}
