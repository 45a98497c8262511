/*
 * Plain mutable holder for a video's id, title, subtitle and show id; all fields start null.
 */
package com.youku.pad.player.model;

public class ShowVideoInfo {
    public String mVideoId;
    public String mTitle;
    public String mSubtitle;
    public String mShowId;
}
