package com.youku.phone.detail.player.data;

/**
 * A video of a play list: its id and title.
 */
public class VideoItem {
    private String vid;
    private String title;

    public VideoItem(String vid, String title) {
        this.vid = vid;
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }
}
