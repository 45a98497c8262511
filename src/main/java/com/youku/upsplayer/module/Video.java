package com.youku.upsplayer.module;

import java.util.List;
import java.util.Map;

/**
 * The "video" part of a UPS play info.
 */
public class Video {
    public long id;
    public String encodeid;
    public String title;
    public double seconds;
    public String[] type;
    public String category_letter_id;
    public String transfer_mode;
    public Subcategory[] subcategories;
    public int category_id;
    public String ctype;
    public String logo;
    public String vrType;
    /**
     * The stream types of the video for each audio language.
     */
    public Map<String, List<String>> stream_types;

    public List<String> getStreamByLanguage(String langCode) {
        return stream_types == null ? null : stream_types.get(langCode);
    }

    /**
     * A subcategory of the video.
     */
    public static class Subcategory {
        public String id;
    }
}
