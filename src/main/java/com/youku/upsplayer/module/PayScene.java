package com.youku.upsplayer.module;

/**
 * The pay scenes of a member pay info: the offers shown on the pay page.
 */
public class PayScene {
    public Scene[] scenes;
}
