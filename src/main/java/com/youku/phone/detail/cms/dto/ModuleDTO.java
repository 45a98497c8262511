package com.youku.phone.detail.cms.dto;

import com.youku.phone.detail.cms.dto.component.ComponentDTO;

import java.util.ArrayList;

/**
 * One module of the detail page: its title and action, its components, and the raw JSON it came
 * from.
 */
public class ModuleDTO {
    public String jsonContent;
    private long moduleId;
    private String title;
    private ActionDTO titleAction;
    private ArrayList<ComponentDTO> components;
    private String feed;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActionDTO getTitleAction() {
        return titleAction;
    }

    public void setTitleAction(ActionDTO titleAction) {
        this.titleAction = titleAction;
    }

    public ArrayList<ComponentDTO> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<ComponentDTO> components) {
        this.components = components;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }
}
