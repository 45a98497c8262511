/*
 * Divider margins, height (1 by default) and color for the item with mTargetId.
 */
package com.youku.pad.planet.list.data.vo;

public class DividerDecorationVO {
    public long mTargetId = 0;
    public int mMarginLeft = 0;
    public int mMarginRight = 0;
    public int mMarginTop = 0;
    public int mMarginBottom = 0;
    public int mHeight = 1;
    public int mColor = 0;
}
