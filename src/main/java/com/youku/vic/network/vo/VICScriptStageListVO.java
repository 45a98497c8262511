/*
 * Serializable holder for one script within a script list: its activity id, script id, the screen
 * modes it shows in, and its stage list. It carries the same ids and stages as
 * VICInteractionScriptVO, plus the screen modes.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;
import java.util.List;

public class VICScriptStageListVO implements Serializable {

    // 展示的屏幕模式
    private List<String> screenModeList;
    private Long activityId;
    private Long scriptId;
    private List<VICInteractionScriptStageVO> stageList;

    public List<String> getScreenModeList() {
        return screenModeList;
    }

    public void setScreenModeList(List<String> screenModeList) {
        this.screenModeList = screenModeList;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getScriptId() {
        return scriptId;
    }

    public void setScriptId(Long scriptId) {
        this.scriptId = scriptId;
    }

    public List<VICInteractionScriptStageVO> getStageList() {
        return stageList;
    }

    public void setStageList(List<VICInteractionScriptStageVO> stageList) {
        this.stageList = stageList;
    }


}
