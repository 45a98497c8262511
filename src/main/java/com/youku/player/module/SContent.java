package com.youku.player.module;

/**
 * The special content of a video, as the older player's detail data names it.
 */
public class SContent extends com.youku.upsplayer.module.SContent {
}
