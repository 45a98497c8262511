package com.youku.phone.detail.cms.dto.component;

import com.youku.phone.detail.cms.dto.TemplateDTO;
import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import com.youku.phone.detail.cms.dto.ItemPageResult;

/**
 * One component (card) of a detail-page module: its id, title and action, its items, and how it
 * is laid out and loaded.
 */
public class ComponentDTO {
    public long componentId;
    public long parentCompId;
    public String title;
    public ActionDTO titleAction;
    public ActionDTO actionDTO;
    public ItemPageResult<ItemDTO> itemResult;
    public boolean asyncLoad;
    public String backgroundImg;
    public int line;
    public boolean embedded;
    public int allowPlay;
    public int allowRefresh;
    public TemplateDTO template;

    public TemplateDTO getTemplate() {
        return template;
    }

    public long getComponentId() {
        return componentId;
    }

    public long getParentCompId() {
        return parentCompId;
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

    public ActionDTO getActionDTO() {
        return actionDTO;
    }

    public ItemPageResult<ItemDTO> getItemResult() {
        return itemResult;
    }

    public boolean getAsyncLoad() {
        return asyncLoad;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public int getLine() {
        return line;
    }

    public boolean isEmbedded() {
        return embedded;
    }
}
