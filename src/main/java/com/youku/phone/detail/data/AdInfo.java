package com.youku.phone.detail.data;

/**
 * An ad link shown in a function card.
 */
public class AdInfo {
    public int adStart;
    public int adEnd;
    public int adType;
    public String content_id;
    public String title;
    public String url;
}
