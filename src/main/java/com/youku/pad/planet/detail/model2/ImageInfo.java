/*
 * Public mutable holder pairing a cover URL with width and height.
 */
package com.youku.pad.planet.detail.model2;

public class ImageInfo {
    public String coverUrl;
    public int mWidth;
    public int mHeight;
}
