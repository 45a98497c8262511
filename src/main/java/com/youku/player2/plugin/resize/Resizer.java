/*
 * Declares the contract for sizing a view to a video aspect ratio: setAspectRatio supplies the
 * ratio and resize applies it, returning an implementation-defined code. The constants name cut
 * modes and size percentages.
 */
package com.youku.player2.plugin.resize;

public interface Resizer {
	public static final int VIEW_CUT_MODE_NONE = 0; //不裁剪
	public static final int VIEW_CUT_MODE_FITXY = 1; //距离上下左右均为0
	public static final int VIEW_CUT_MODE_WIDTH = 2;// 按照宽进行裁剪
	public static final int VIEW_CUT_MODE_HEIGHT = 3;// 按照高进行裁剪
	public static final int VIEW_CUT_MODE_CENTER_CROP = 4;// 按照中心裁剪

	public static final int VIEW_PERCENT_FULL = -1; // fill to parent view
	public static final int VIEW_PERCENT_100 = 100;
	public static final int VIEW_PERCENT_75 = 75;
	public static final int VIEW_PERCENT_50 = 50;

	int resize();

	void setAspectRatio(float aspectRatio);
}
