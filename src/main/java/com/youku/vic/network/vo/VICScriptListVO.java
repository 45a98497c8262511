/*
 * Serializable top of the script-list object graph. It holds the global settings, a list of
 * resource materials to preload, and the scripts, each a VICScriptStageListVO with its own stages.
 * Getters return the fields as stored, so null checks fall to the callers.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;
import java.util.List;

public class VICScriptListVO implements Serializable {
    private VICGlobalSetupVO globalSetup;
    private List<VICResourceMaterialVO> preloadResourceList;
    private List<VICScriptStageListVO> scriptList;

    public VICGlobalSetupVO getGlobalSetup() {
        return globalSetup;
    }

    public void setGlobalSetup(VICGlobalSetupVO globalSetup) {
        this.globalSetup = globalSetup;
    }

    public List<VICScriptStageListVO> getScriptList() {
        return scriptList;
    }

    public void setScriptList(List<VICScriptStageListVO> scriptList) {
        this.scriptList = scriptList;
    }

    public List<VICResourceMaterialVO> getPreloadResourceList() {
        return preloadResourceList;
    }

    public void setPreloadResourceList(List<VICResourceMaterialVO> preloadResourceList) {
        this.preloadResourceList = preloadResourceList;
    }
}
