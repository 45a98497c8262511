package com.youku.detail.vo;

/**
 * A slot of a detail-page card that the user can tap: its statistics tags and what a tap opens.
 */
public class Pit {
    public String arg1;
    public String spm;
    public String scm;
    public String trackInfo;
    public ActionInfo actionInfo;

    /** What a tap on the slot opens, with the title to show there. */
    public static class ActionInfo {
        public String title;
    }
}
