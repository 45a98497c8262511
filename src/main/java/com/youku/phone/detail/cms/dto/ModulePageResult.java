package com.youku.phone.detail.cms.dto;

import java.util.ArrayList;

/**
 * The modules of a detail page, and whether more follow.
 */
public class ModulePageResult {
    private boolean hasNext;
    private ArrayList<ModuleDTO> modules;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<ModuleDTO> getModules() {
        return modules;
    }

    public void setModules(ArrayList<ModuleDTO> modules) {
        this.modules = modules;
    }
}
