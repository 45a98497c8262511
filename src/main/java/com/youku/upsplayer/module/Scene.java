package com.youku.upsplayer.module;

/**
 * A pay scene of a member pay info ("trial_playing", "trial_end"...) with the parts that its
 * page or tip shows.
 */
public class Scene {
    public String scene;
    public Component[] components;
}
