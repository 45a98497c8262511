/*
 * Adds show, video and playlist ids to the base action; each starts as an empty string rather than
 * null.
 */
package com.youku.pad.home.domain.model.action;

public class VideoAction extends BaseAction {
    public String mShowId = "";
    public String mVideoId = "";
    public String mPlayListId = "";
}
