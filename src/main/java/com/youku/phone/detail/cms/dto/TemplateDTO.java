package com.youku.phone.detail.cms.dto;

/**
 * The template of a detail-page component: its tag (the card type the page draws it as) and the
 * priority tag that picks a variant of that card.
 */
public class TemplateDTO {
    public String tag;
    public String priorityTag;

    public String getTag() {
        return tag;
    }

    public String getPriorityTag() {
        return priorityTag;
    }
}
