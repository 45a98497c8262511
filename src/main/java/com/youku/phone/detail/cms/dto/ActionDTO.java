package com.youku.phone.detail.cms.dto;

/**
 * What tapping an item or title does: the action type, its target (extra) and its text, with the
 * statistics tags.
 */
public class ActionDTO {
    public String type;
    public String text;
    public String firstText;
    public String secondText;
    public String spm;
    public String scm;
    public String trackInfo;
    public String arg1;
    public Extra extra;

    /** The target of an action: a video, show, topic or page. */
    public static class Extra {
        public String value;
        public String id;
        public String url;
        public String videoId;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public String getSpm() {
        return spm;
    }

    public String getScm() {
        return scm;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public String getArg1() {
        return arg1;
    }

    public Extra getExtra() {
        return extra;
    }
}
