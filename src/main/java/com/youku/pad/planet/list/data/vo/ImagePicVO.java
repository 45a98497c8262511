/*
 * One image for display: URL, length, width, type and an animated flag.
 */
package com.youku.pad.planet.list.data.vo;

public class ImagePicVO {
    public String mPicUrl = "";
    public int mLength;
    public int mWidth;
    public int mType;
    public boolean isAnimated;
}
