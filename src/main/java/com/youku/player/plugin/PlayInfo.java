/*
 * Empty class with no fields or methods.
 */
package com.youku.player.plugin;

public class PlayInfo {
}
