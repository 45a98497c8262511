package com.youku.upsplayer.module;

/**
 * A video played after the feature, by its streams (as a video before it).
 */
public class AfterVideoInfo extends PreVideoInfo {
}
