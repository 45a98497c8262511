package com.youku.detail.data;

/**
 * The interaction points of the playing video, as the detail data hands them to the player.
 */
public class InteractPointInfo {
}
