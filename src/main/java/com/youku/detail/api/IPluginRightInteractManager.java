package com.youku.detail.api;

/**
 * Manages the interaction panel on the right of the player for the player's plugins; installed
 * through IPluginExtraService.
 */
public interface IPluginRightInteractManager {
}
