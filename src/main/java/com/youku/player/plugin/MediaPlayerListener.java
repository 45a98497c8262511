/*
 * Interface that declares no methods.
 */
package com.youku.player.plugin;

public interface MediaPlayerListener {
}
