/*
 * Plain mutable holder pairing a video id with a source name; both start null.
 */
package com.youku.pad.player.model;

public class VideoIdentity {
    public String mVideoId;
    public String mSourceName;
}
