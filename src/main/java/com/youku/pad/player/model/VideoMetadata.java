/*
 * Plain holder for a video's id, title, uploader name, description and publish time text; all
 * start null.
 */
package com.youku.pad.player.model;

public class VideoMetadata {
    public String mVideoId;
    public String mTitle;
    public String mUploaderName;
    public String mDescription;
    public String mPublishTime;
}
