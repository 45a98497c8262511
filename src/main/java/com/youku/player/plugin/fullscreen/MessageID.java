package com.youku.player.plugin.fullscreen;

/** Marks a plugin of the full-screen player that takes the player's handler messages. */
public interface MessageID {
}
