package com.youku.detail.api;

/**
 * Manages the interaction points of the playing video for the player's plugins; installed through
 * IPluginExtraService.
 */
public interface IPluginInteractPointManager {
}
