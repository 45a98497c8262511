package com.youku.player.module;

/**
 * Where the user left a video: its id, title and show, the episode (stage, when the show has
 * episodes), its length and the point (s) reached, and when it was last played.
 */
public class VideoHistoryInfo {
    public String vid;
    public String showid;
    public String title;
    public int duration;
    public int playTime;
    public int stage;
    public int isStage;
    public long lastPlayTime;
}
