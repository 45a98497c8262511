package com.youku.vic.network.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Where a click handler goes: the stages it opens, or a url.
 */
public class VICJumpToNativeDetailVO implements Serializable {
    private List<String> stageIdList;
    private String url;

    public List<String> getStageIdList() {
        return stageIdList;
    }

    public void setStageIdList(List<String> stageIdList) {
        this.stageIdList = stageIdList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
