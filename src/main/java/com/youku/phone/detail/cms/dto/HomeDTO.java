package com.youku.phone.detail.cms.dto;

/**
 * A detail page answer: its module result.
 */
public class HomeDTO {
    private ModulePageResult moduleResult;

    public ModulePageResult getModuleResult() {
        return moduleResult;
    }

    public void setModuleResult(ModulePageResult moduleResult) {
        this.moduleResult = moduleResult;
    }
}
