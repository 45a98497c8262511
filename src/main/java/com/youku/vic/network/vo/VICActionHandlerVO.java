/*
 * Serializable holder for one stage action handler. It says whether to stop the player and remove
 * the hint, gives a response type string, and holds a detail object for jumping to a native page.
 * Both Boolean getters map a null field to false, so callers can unbox their results without a
 * null check.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;

public class VICActionHandlerVO implements Serializable {
    // 是否暂停播放器
    private Boolean stopPlay;
    // 是否移除引导条
    private Boolean removeHint;
    // 跳转业务类型
    private String actionResponseType;
    // 跳转到native页面的vo
    private VICJumpToNativeDetailVO detailDTO;

    public Boolean getStopPlay() {
        return stopPlay == null ? false : stopPlay;
    }

    public void setStopPlay(Boolean stopPlay) {
        this.stopPlay = stopPlay;
    }

    public Boolean getRemoveHint() {
        return removeHint == null ? false : removeHint;
    }

    public void setRemoveHint(Boolean removeHint) {
        this.removeHint = removeHint;
    }

    public String getActionResponseType() {
        return actionResponseType;
    }

    public void setActionResponseType(String actionResponseType) {
        this.actionResponseType = actionResponseType;
    }

    public VICJumpToNativeDetailVO getDetailDTO() {
        return detailDTO;
    }

    public void setDetailDTO(VICJumpToNativeDetailVO detailDTO) {
        this.detailDTO = detailDTO;
    }
}
