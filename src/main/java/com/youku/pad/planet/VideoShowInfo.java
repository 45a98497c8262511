/*
 * Plain holder for a video id and a show id, both stored as strings.
 */
package com.youku.pad.planet;

public class VideoShowInfo {

    public String mVideoId;

    public String mShowId;

}
