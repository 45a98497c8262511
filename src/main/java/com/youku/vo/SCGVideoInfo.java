package com.youku.vo;

/**
 * An entry of a channel-group card.
 */
public class SCGVideoInfo extends com.youku.detail.vo.Pit {
    public String title;
    public String subtitle;
    public String summary;
    public String img;
    public String codeId;
    public String action;
}
