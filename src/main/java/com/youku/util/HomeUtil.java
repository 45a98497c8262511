/*
 * Computes and caches pixel sizes for home page tiles, scaled from a 768-pixel-wide reference
 * design. The first getHeight call measures once and fills the shared static fields that getWidth
 * and getHeight both read. clearData resets the flag so the next getHeight measures again. Until a
 * measure runs, getWidth returns 0.
 */
package com.youku.util;

import android.content.Context;
import android.content.res.Configuration;

import com.youku.pad.R;

public class HomeUtil {
	/**
	 * Reference design sizes in pixels; the real sizes keep the same height-to-width ratios.
	 */
	public static final int PLayoutHeight = 606;
	public static final int PLayoutHeight_HALF = 295;
	public static final int PLayoutHeight_Text = 84;
	public static final int PImageHeight = 522;
	public static final int PImageHeight_HALF = 211;
	public static final int PLayoutWidth = 768;
	public static final int PLayoutWidth_HALF = 376;
	public static final int PImageWidth = PLayoutWidth;
	public static final int PImageWidth_HALF = PLayoutWidth_HALF;
	public static int layout_height;
	public static int layout_height_half;
	public static int layout_height_text;
	public static int image_height;
	public static int image_height_half;
	public static int widthspan;
	public static int heightspan;
	public static int layout_width;
	public static int layout_width_half;
	public static int image_width;
	public static int image_width_half;
	/**
	 * Set before measuring in getHeight, so sizes are computed only once until clearData runs.
	 */
	public static boolean isMeasure = false;

	public static final int LAYOUT1 = 1;
	public static final int LAYOUT2 = 2;
	public static final int LAYOUT3 = 3;
	public static final int LAYOUT4 = 4;
	public static final int LAYOUT5 = 5;
	public static final int LAYOUT6 = 6;

	public static final int IMAGE7 = 7;
	public static final int IMAGE8 = 8;
	public static final int IMAGE9 = 9;
	public static final int IMAGE10 = 10;

	public static void clearData() {
		widthspan = 0;
		layout_height = 0;
		layout_width_half = 0;
		layout_height_half = 0;
		layout_height_text = 0;
		image_height_half = 0;
		image_height = 0;
		isMeasure = false;
	}

	/**
	 * Returns 0 for an unknown id or before any getHeight call has measured.
	 */
	public static int getWidth(int which) {
		int result = 0;
		switch (which) {
		case LAYOUT1: {
			result = layout_width_half;
		}
			break;
		case LAYOUT2: {
			result = layout_width_half;
		}
			break;
		case LAYOUT3: {
			result = layout_width;
		}
			break;
		case LAYOUT4: {
			result = layout_width;
		}
			break;
		case LAYOUT5: {
			result = layout_width_half;
		}
			break;
		case LAYOUT6: {
			result = layout_width;
		}
			break;
		case IMAGE7:
			result = image_width_half;
			break;
		case IMAGE8:
			result = image_width;
			break;
		case IMAGE9:
			result = image_width;
			break;
		case IMAGE10:
			result = image_width_half;
			break;
		default:
			break;
		}
		return result;
	}

	public static int getHeight(Context mContext, int mLayoutWidth, int which) {
		// Only the first call's width and id are used; later calls reuse the cached sizes even
		// when passed another width.
		if (!isMeasure) {
			isMeasure = true;
			Measure(mContext, mLayoutWidth, which);
		}
		int result = 0;
		switch (which) {
		case LAYOUT1: {
			result = layout_height_half + 1;
		}
			break;
		case LAYOUT2: {
			result = layout_height + 1;
		}
			break;
		case LAYOUT3: {
			result = layout_height_half + 1;
		}
			break;
		case LAYOUT4: {
			result = layout_height + 1;// 因为绘制问题，向下多绘制一个象素，否则会有间隙
		}
			break;
		case LAYOUT5: {
			result = layout_height_text - 1;// 重叠一个像素，否则会有缝隙
		}
			break;
		case LAYOUT6: {
			result = layout_height_text - 1;// 重叠一个像素，否则会有缝隙
		}
			break;
		case IMAGE7: {
			result = image_height;
		}
			break;
		case IMAGE8:
			result = image_height_half;
			break;
		case IMAGE9:
			result = image_height;
			break;
		case IMAGE10:
			result = image_height_half;
			break;
		}
		return result;
	}

	private static void Measure(Context mContext, int mLayoutWidth, int which) {
		heightspan = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_item_spacing);
		widthspan = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_item_spacing);
		// Only a LAYOUT4 request with a nonzero width measures directly. Any other id, or a zero
		// width, takes the screen-width fallback.
		boolean b = MeasureVertical(mLayoutWidth, which);
		if (b == false) {
			onError(mContext);// 解决测量不准的bug
		}
		checkData();
	}

	private static void onError(Context mContext) {
		int num = 2;
		// Subtracts 2 spacings in portrait and 3 in landscape from the screen width. For example,
		// a 1280 px landscape screen with 16 px spacing measures 1232.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			num = 3;
		}
		int width = (mContext.getResources().getDisplayMetrics().widthPixels - widthspan * num);
		MeasureVertical(width, LAYOUT4);
	}

	private static boolean MeasureVertical(int layoutWidth, int which) {
		switch (which) {
		case LAYOUT4:
			if (layoutWidth == 0) {
				break;
			}
			layout_width = layoutWidth;
			layout_height = layoutWidth * PLayoutHeight / PLayoutWidth;

			// Two half columns plus one spacing fill the full width; with width 768 and spacing
			// 16, each half is 376.
			layout_width_half = (layoutWidth - widthspan) / 2;
			layout_height_half = layout_width_half * PLayoutHeight_HALF / PLayoutWidth_HALF;
			layout_height_text = layout_width_half * PLayoutHeight_Text / PLayoutWidth_HALF;

			// Images are 2 pixels narrower than their layout: 374 and 766 in the example above.
			image_width_half = layout_width_half - 2;
			image_width = layout_width - 2;

			image_height_half = image_width_half * PImageHeight_HALF / PImageWidth_HALF;
			// Scaled from the half image width, so 374 gives 374*522/376 = 519 after integer
			// division.
			image_height = image_width_half * PImageHeight / PImageWidth_HALF;
			return true;
		default:
			break;
		}
		return false;
	}

	private static void checkData() {
		// Forces the tall image to equal two half images plus a text strip plus one spacing. In
		// the example, 2*209+84+16 = 518, so 519 is cut to 518.
		if (image_height > (image_height_half * 2 + layout_height_text + heightspan)) {
			Logger.e("HomeUtil", "error >");
			image_height = image_height_half * 2 + layout_height_text + heightspan;
		} else if (image_height < (image_height_half * 2 + layout_height_text + heightspan)) {
			Logger.e("HomeUtil", "error <");
			image_height = image_height_half * 2 + layout_height_text + heightspan;
		}
	}

}
