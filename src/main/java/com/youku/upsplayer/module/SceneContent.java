package com.youku.upsplayer.module;

/**
 * A scene of the video that the UPS play info describes.
 */
public class SceneContent {
}
