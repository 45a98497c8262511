package com.youku.phone.detail.cms.dto;

/**
 * One subtitle line of an item, such as a rating ("DOUBAN_SCORE").
 */
public class SubtitlesDTO {
    public String subtitle;
    public String subtitleType;
}
