package com.youku.upsplayer.module;

/**
 * The special content of a video that the play info may carry.
 */
public class SContent {
}
