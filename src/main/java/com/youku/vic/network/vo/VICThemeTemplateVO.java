package com.youku.vic.network.vo;

import java.io.Serializable;

/**
 * A stage's theme template, by id.
 */
public class VICThemeTemplateVO implements Serializable {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
