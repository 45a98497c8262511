package com.youku.oneplayer.api;

/**
 * A service that a plugin offers to the others through the player context, by name.
 */
public interface IPlayerService {
}
